/*
 * Shows the unpaid repayment orders for one record and lets the user buy each one through
 * IGGPayment. Callers get the dialog from create and open it with showPayOrder, which stores
 * price, subject and rmid before the first show. onCreate reads those values to build the tip, the
 * adapter and the payment, then starts loadRepayment. Loaded PayItems become Order rows in a list
 * shared with the adapter. A row click starts a purchase once preparation has succeeded, and the
 * purchase callbacks update a PayStateDialog and mark the chosen order paid.
 */
package com.syvitia.crm.module.ticket.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.trivialdrives.util.Purchase;
import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.common.utils.IGGToast;
import com.syvitia.crm.model.CrmModels;
import com.syvitia.crm.model.ticket.bean.Order;
import com.syvitia.crm.model.ticket.bean.PayItem;
import com.syvitia.crm.model.ticket.bean.RepaymentInfo;
import com.syvitia.crm.model.ticket.callback.RepaymentCallback;
import com.syvitia.crm.module.IGGContainerActivity;
import com.syvitia.crm.module.ticket.adapter.OrderAdapter;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.google.IGGPayment;
import com.syvitia.sdk.payment.google.IGGPayment.IGGPurchaseFailureType;
import com.syvitia.sdk.payment.google.IGGPayment.IGGPurchaseListener;

import java.util.ArrayList;
import java.util.List;

public class PayOrderDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PayOrderDialog";

    private TextView tipView;
    private GridView ordersGrid;
    private TextView cancelView;
    /**
     * price, subject and rmid come from showPayOrder. rmid identifies the repayment record sent to
     * loadRepaymentInfo and is passed as a string to fraudPay.
     */
    private float price;
    private String subject = "";
    private OrderAdapter orderAdapter;
    /**
     * Backing list shared with orderAdapter. It is created only in onCreate, so rows are added in
     * place and followed by notifyDataSetChanged.
     */
    private List<Order> orders;
    private ProgressBar progressBar;
    private TextView loadFailView;
    private int rmid;
    protected IGGPayment payment;
    private PayStateDialog payStateDialog;
    /**
     * Row of the purchase in flight. onIGGPurchaseFinished marks this index paid, so it is set
     * before fraudPay starts.
     */
    private int selectedIndex = 0;
    /**
     * Becomes true only when onIGGPurchasePreparingFinished reports success; until then, row
     * clicks just show a wait toast.
     */
    private boolean payReady = false;
    private Activity activity;

    public PayOrderDialog(Context context) {
        super(context);
        // The cast requires an Activity context, because runOnUiThread and the
        // IGGContainerActivity cast in onCreate depend on it. Any other Context throws
        // ClassCastException.
        activity = (Activity)context;
    }

    public PayOrderDialog(Context context, int theme) {
        super(context, theme);
        activity = (Activity)context;
    }

    public PayOrderDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = (Activity)context;
    }

    /**
     * The dialog ignores back presses, so it closes only through the cancel view or the no-info
     * branch of loadRepayment.
     */
    public static PayOrderDialog create(Activity activity) {
        PayOrderDialog dialog = new PayOrderDialog(activity, R.style.pay_order_dialog);
        dialog.setContentView(R.layout.pay_order_layout);
        dialog.setCancelable(false);
        return dialog;
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        ordersGrid.setVisibility(View.INVISIBLE);
        loadFailView.setVisibility(View.GONE);
    }

    private void showContent() {
        progressBar.setVisibility(View.INVISIBLE);
        ordersGrid.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        progressBar.setVisibility(View.INVISIBLE);
        ordersGrid.setVisibility(View.INVISIBLE);
        loadFailView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true at the first order not yet paid. An empty list, as before loading finishes,
     * gives false.
     */
    private boolean hasUnpaid() {
        for (Order order : orders) {
            if (!order.isPay()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the spinner, then asks the ticket model for the record's repayment info. View changes
     * in the callbacks go through runOnUiThread.
     */
    private void loadRepayment() {
        showLoading();
        CrmModels.getInstance().getTicketModel().loadRepaymentInfo(rmid, new RepaymentCallback() {

            @Override
            public void onResult(IGGException exception, final RepaymentInfo repaymentInfo) {
                if (exception != null) {
                    IGGLogUtils.printInfo("resultCode:" + exception.getCode());
                }
                if (repaymentInfo != null) {
                    // Each PayItem in the paylist's Android list is wrapped in a new Order and
                    // appended before the UI is refreshed.
                    for (PayItem payItem : repaymentInfo.getPaylist().getAndroid()) {
                        Order order = new Order();
                        order.setPayItem(payItem);
                        orders.add(order);
                    }
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showContent();
                            // Replaces the initial tip, which showed 0 unpaid, with the price, the
                            // server's unpaid amount and the subject.
                            tipView.setText(String.format(getContext().getString(R.string.pay_order_tip), price, repaymentInfo.getUnpay(), subject));
                            orderAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // With no repayment info, a matching server code gets its toast, and
                            // any other code or no exception shows nothing. In every case the
                            // payment is finalized and the dialog closed.
                            showContent();
                            String errorcode = "";
                            if (exception != null) {
                                errorcode = exception.getCode();
                            }
                            // server codes for a completed, canceled or missing repayment record
                            if ("2053111006".equals(errorcode)) {
                                IGGToast.sharedInstance(activity).show(R.string.repayment_completed);
                            }
                            if ("2053111007".equals(errorcode)) {
                                IGGToast.sharedInstance(activity).show(R.string.repayment_canceled);
                            }
                            if ("2053111008".equals(errorcode)) {
                                IGGToast.sharedInstance(activity).show(R.string.record_not_exist);
                            }
                            payment.finalize();
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onError(IGGException exception, Exception e) {
                // A load error keeps the dialog open and shows the retry view, whose click calls
                // loadRepayment again.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showLoadFailed();
                    }
                });
            }
        });
    }

    /**
     * Use this instead of a plain show. The values are stored before show triggers onCreate, which
     * formats them into the tip and the adapter.
     */
    public void showPayOrder(float price, String subject, int rmid) {
        this.price = price;
        this.subject = subject;
        this.rmid = rmid;
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // With unpaid orders, a confirmation dialog is shown whose cancel choice opens a fresh
            // PayOrderDialog for the same price, subject and record. This dialog is finalized and
            // dismissed either way.
            if (hasUnpaid()) {
                final UnpayTipDialog cancelDialog = UnpayTipDialog.create(getContext());
                cancelDialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        create(activity).showPayOrder(price, subject, rmid);
                    }
                });
                cancelDialog.show();
            }
            payment.finalize();
            dismiss();
        }
        // The fail tip is visible only after showLoadFailed, so this is the retry path.
        if (id == R.id.tv_load_fail_tip) {
            loadRepayment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tipView = (TextView)findViewById(R.id.tv_tip);
        ordersGrid = (GridView)findViewById(R.id.sahgv_orders);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        progressBar = (ProgressBar)findViewById(android.R.id.progress);
        loadFailView = (TextView)findViewById(R.id.tv_load_fail_tip);
        loadFailView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        tipView.setText(String.format(getContext().getString(R.string.pay_order_tip), price, 0f, subject));
        orders = new ArrayList<Order>();
        orderAdapter = new OrderAdapter(getContext(), orders, subject);
        ordersGrid.setAdapter(orderAdapter);
        ordersGrid.setOnItemClickListener(this);
        // The payment is built with the game id and IGG id from the CRM delegate. It is handed to
        // the container activity via setPayment after its listener is registered.
        payment = new IGGPayment(activity, IGGCRM.getIGGCRMDelegate().getGameId(), IGGCRM.getIGGCRMDelegate().getIGGId());
        payment.initialize(new IGGPurchaseListener() {

            @Override
            public void onIGGPurchaseFailed(IGGPurchaseFailureType failure_type, Purchase failure_response) {
                // A gateway failure and a store purchase failure get different toasts; any other
                // failure type shows only the failure state.
                if (failure_type == IGGPurchaseFailureType.IGG_GATEWAY) {
                    IGGToast.sharedInstance(getContext()).show(R.string.purchase_success_but_fail_tip);
                } else if(failure_type == IGGPurchaseFailureType.IAB_PURCHASE){
                    IGGToast.sharedInstance(getContext()).show(R.string.purchase_fail_tip);
                }
                payStateDialog.showFailure();
            }

            @Override
            public void onIGGPurchaseFinished(Purchase verifyResult, IGGPaymentGatewayResult gateway_response) {
                IGGToast.sharedInstance(getContext()).show(R.string.pay_success_tip);
                payStateDialog.showSuccess();
                // Marks the order chosen at click time as paid and refreshes the grid.
                orders.get(selectedIndex).setPay(true);
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onIGGPurchasePreparingFinished(boolean success, String error) {
                Log.d(TAG, "onIGGPurchasePreparingFinished with " + Boolean.toString(success));
                if (!success) {
                    Log.d(TAG, "onIGGPurchasePreparingFinished error: " + error);
                    IGGToast.sharedInstance(getContext()).show(R.string.pay_init_error_tip);
                } else {
                    payReady = true;
                }
            }

            @Override
            public void onIGGPurchaseStartingFinished(boolean initiated) {
                if(!initiated){
                    IGGToast.sharedInstance(getContext()).show(R.string.pay_progress_error_tip);
                    payStateDialog.showFailure();
                }
            }
        });
        ((IGGContainerActivity)activity).setPayment(payment);
        loadRepayment();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IGGLogUtils.printInfo("sum:" + String.format(getContext().getString(R.string.sum), orders.get(position).getPayItem().getPrice()));
        IGGLogUtils.printInfo("id:" + orders.get(position).getPayItem().getId());
        // Each click creates a new state dialog and shows it before calling showProgress, because
        // its layouts are looked up in its onCreate, which runs on show.
        if (payReady) {
            payStateDialog = PayStateDialog.create(getContext());
            payStateDialog.show();
            payStateDialog.showProgress();
            selectedIndex = position;
            payment.fraudPay(orders.get(position).getPayItem().getId(), String.valueOf(rmid));
        } else {
            IGGToast.sharedInstance(getContext()).show(R.string.wait_pay_init_finish);
        }

    }
}
