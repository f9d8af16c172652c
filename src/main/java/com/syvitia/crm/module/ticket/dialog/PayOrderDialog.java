/*
 * Shows a dialog that loads the repayment items for a record id, lists them in a grid and starts a
 * purchase for the item the user taps. show(sum, curr, rmid) stores the amount, currency and id,
 * and onCreate then uses them to format the tip, create the payment manager and request the list.
 * The request callback fills the shared orders list and switches the views between loading, list
 * and retry states on the UI thread. A purchase can start only after the payment manager reports
 * it is prepared. The purchase callbacks then update a state dialog and mark the tapped order as
 * paid.
 */
package com.syvitia.crm.module.ticket.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.payment.Purchase;
import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.model.IGGRequestServiceManager;
import com.syvitia.crm.model.ticket.bean.Order;
import com.syvitia.crm.model.ticket.bean.PayItem;
import com.syvitia.crm.model.ticket.bean.RepaymentInfo;
import com.syvitia.crm.model.ticket.response.RepaymentCallback;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.ticket.adapter.OrdersAdapter;
import com.syvitia.sdk.payment.IGGPayment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 支付订单  <br>
 */
public class PayOrderDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PayOrderDialog";

    private TextView tip;
    private GridView orderItem;
    private TextView cancel;
    private ProgressBar loading;
    private TextView retryLoad;

    private Activity activity;
    private List<Order> orders;

    private OrdersAdapter ordersAdapter;

    /**
     * Amount, currency and record id come from show(float, String, int). They must be set before
     * the first show, because onCreate formats the tip and requests the list with them.
     */
    private float      sum;
    private String     curr = "";
    private PayStateDialog payStateDialog;
    private int        rmid;
    /**
     * Index in orders of the item whose purchase was started last; the finish callback marks that
     * order as paid.
     */
    private int currentPayItemPosition = 0;
    /**
     * Becomes true only when the payment manager reports successful preparation; item taps are
     * refused until then.
     */
    private boolean paymentReady = false;

    protected IGGPayment paymentManager;

    public PayOrderDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public PayOrderDialog(Context context, int theme) {
        super(context, theme);
        activity = (Activity) context;
    }

    public PayOrderDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = (Activity) context;
    }

    /**
     * Applies the dialog style and layout. Because setCancelable(false) is set, the back key does
     * not close the dialog.
     */
    public static PayOrderDialog createPayOrderDialog(Activity activity) {
        PayOrderDialog dialog = new PayOrderDialog(activity, R.style.pay_order_dialog);
        dialog.setContentView(R.layout.pay_order_layout);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Stops at the first unpaid order; an empty list gives false.
     */
    private boolean hasUnPayItem() {
        boolean aim = false;
        for (Order order : orders) {
            if (!order.isPay()) {
                aim = true;
                break;
            }
        }
        return aim;
    }

    private void hideProgressBar() {
        loading.setVisibility(View.INVISIBLE);
        orderItem.setVisibility(View.VISIBLE);
        retryLoad.setVisibility(View.GONE);
    }

    private void requestPayList() {
        showProgressBar();
        // Every view change from this callback is posted through runOnUiThread, because views may
        // only be touched on the UI thread.
        IGGRequestServiceManager.sharedInstance().getTicketRequestService().requestVerifyPay(rmid, new RepaymentCallback() {
            @Override
            public void onFailure(Exception e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRetryLoad();
                    }
                });
            }

            @Override
            public void onResponse(final RepaymentInfo repaymentInfo, final int resultCode) {
                IGGLogUtils.printInfo("resultCode:" + resultCode);
                if (repaymentInfo != null) {
                    // Each Android pay item becomes a new Order added to the list the adapter
                    // already holds, so notifying the adapter shows them.
                    for (PayItem payItem : repaymentInfo.getPaylist().getAndroid()) {
                        Order order = new Order();
                        order.setPayItem(payItem);
                        orders.add(order);
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            // The tip is filled with the stored sum, the unpaid amount from the
                            // response and the currency.
                            tip.setText(String.format(getContext().getString(R.string.pay_order_tip), sum, repaymentInfo.getUnpay(), curr));
                            ordersAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                            // With no info returned, result codes 0, 3 and 5 each choose a
                            // message. Any other code closes the dialog without one.
                            switch (resultCode) {
                                case 0:
                                    IGGToast.sharedInstance(activity).show(R.string.record_not_exist);
                                    break;
                                case 3:
                                    IGGToast.sharedInstance(activity).show(R.string.repayment_completed);
                                    break;
                                case 5:
                                    IGGToast.sharedInstance(activity).show(R.string.repayment_canceled);
                                    break;
                            }
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    private void showProgressBar() {
        loading.setVisibility(View.VISIBLE);
        orderItem.setVisibility(View.INVISIBLE);
        retryLoad.setVisibility(View.GONE);
    }

    private void showRetryLoad() {
        loading.setVisibility(View.INVISIBLE);
        orderItem.setVisibility(View.INVISIBLE);
        retryLoad.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With unpaid items, cancel opens the reminder dialog, whose own cancel button closes it
        // and shows this dialog again. This dialog is dismissed either way.
        if (id == R.id.tv_cancel) {
            if (hasUnPayItem()) {
                final UnPayDialog unPayDialog = UnPayDialog.createUnPayDialog(getContext());
                unPayDialog.setCancelOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unPayDialog.dismiss();
                        show();
                    }
                });
                unPayDialog.show();
            }
            dismiss();
        }

        // Tapping the load-failure text sends the list request again.
        if (id == R.id.tv_load_fail_tip) {
            requestPayList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tip = (TextView) findViewById(R.id.tv_tip);
        orderItem = (GridView) findViewById(R.id.sahgv_orders);
        cancel = (TextView) findViewById(R.id.tv_cancel);
        loading = (ProgressBar) findViewById(android.R.id.progress);
        retryLoad = (TextView) findViewById(R.id.tv_load_fail_tip);
        retryLoad.setOnClickListener(this);

        cancel.setOnClickListener(this);
        tip.setText(String.format(getContext().getString(R.string.pay_order_tip), sum, 0.0f, curr));

        // The adapter and the request callback share this list instance, so it must exist before
        // requestPayList runs.
        orders = new ArrayList<>();
        ordersAdapter = new OrdersAdapter(getContext(), orders, curr);
        orderItem.setAdapter(ordersAdapter);
        orderItem.setOnItemClickListener(this);

        paymentManager = new IGGPayment(activity, IGGCRM.getIGGCRMDelegate().getGameId(), IGGCRM.getIGGCRMDelegate().getIGGId());
        paymentManager.initialize(new IGGPayment.IGGPurchaseListener() {
            @Override
            public void onIGGPurchaseFailed(IGGPayment.IGGPurchaseFailureType failureType, Purchase info) {
                // Gateway failures and in-app purchase failures show different messages; every
                // failure type switches the state dialog to its fail panel.
                if (failureType == IGGPayment.IGGPurchaseFailureType.IGG_GATEWAY) {
                    IGGToast.sharedInstance(getContext()).show(R.string.purchase_success_but_fail_tip);
                } else if (failureType == IGGPayment.IGGPurchaseFailureType.IAB_PURCHASE) {
                    IGGToast.sharedInstance(getContext()).show(R.string.purchase_fail_tip);
                }
                payStateDialog.showFailState();
            }

            @Override
            public void onIGGPurchaseFinished(Purchase info, Boolean purchaseSucceeded) {
                IGGToast.sharedInstance(getContext()).show(R.string.pay_success_tip);
                payStateDialog.showSuccessState();
                // Marks the order at the stored position as paid and refreshes the grid.
                orders.get(currentPayItemPosition).setPay(true);
                ordersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onIGGPurchasePreparingFinished(boolean success, String error) {
                Log.d(TAG, "onIGGPurchasePreparingFinished with "+Boolean.toString(success));
                if (!success) {
                    Log.d(TAG, "onIGGPurchasePreparingFinished error: " + error);
                    IGGToast.sharedInstance(getContext()).show(R.string.pay_init_error_tip);
                } else {
                    paymentReady = true;
                }
            }

            @Override
            public void onIGGPurchaseStartingFinished(boolean started) {
                if (!started) {
                    IGGToast.sharedInstance(getContext()).show(R.string.pay_progress_error_tip);
                    payStateDialog.showFailState();
                }
            }
        });
        ((IGGContainerActivity) activity).setIGGPayment(paymentManager);
        // The list request is sent only after the views, adapter and list exist, because its
        // callback uses all of them.
        requestPayList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IGGLogUtils.printInfo("sum:" + String.format(getContext().getString(R.string.sum), orders.get(position).getPayItem().getPrice()));
        IGGLogUtils.printInfo("id:" + orders.get(position).getPayItem().getId());
        // A tap before preparation only shows a wait message. Otherwise a new state dialog shows
        // progress, the position is stored for the finish callback, and the purchase starts with
        // the item id and the record id as a string.
        if (!paymentReady) {
            IGGToast.sharedInstance(getContext()).show(R.string.wait_pay_init_finish);
        } else {
            payStateDialog = PayStateDialog.createPayStateDialog(getContext());
            payStateDialog.show();
            payStateDialog.showProgressState();
            currentPayItemPosition = position;
            paymentManager.fraudPay(orders.get(position).getPayItem().getId(), String.valueOf(rmid));
        }
    }

    /**
     * Stores the values that onCreate and the request read, then shows the dialog.
     */
    public void show(float sum, String curr, int rmid) {
        this.sum = sum;
        this.curr = curr;
        this.rmid = rmid;
        show();
    }
}
