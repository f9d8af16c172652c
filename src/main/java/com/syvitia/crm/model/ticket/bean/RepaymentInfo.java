/*
 * Holds a refund summary: the unpay total as a float and a Repayment with the per-platform items.
 */
package com.syvitia.crm.model.ticket.bean;

/**
 * 退款信息
 */
public class RepaymentInfo {

    /**
     * Status codes that this class declares but does not read: 3 completed, 5 canceled, 0 no
     * record.
     */
    public static final int REPAYMENT_COMPLETED = 3;
    public static final int REPAYMENT_CANCELED = 5;
    public static final int RECORD_NOT_EXIST = 0;

    // 总额
    private float unpay;
    //退款的商品
    private Repayment paylist;

    public Repayment getPaylist() {
        return paylist;
    }

    public float getUnpay() {
        return unpay;
    }

    public void setPaylist(Repayment paylist) {
        this.paylist = paylist;
    }

    public void setUnpay(float unpay) {
        this.unpay = unpay;
    }

}
