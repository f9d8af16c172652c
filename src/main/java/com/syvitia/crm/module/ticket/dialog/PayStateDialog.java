/*
 * Shows a small dialog with three panels for a payment in progress, succeeded or failed, with one
 * panel visible at a time. The factory sets the style and layout. The panel fields are found in
 * onCreate, so the show*State methods are called only after show().
 */
package com.syvitia.crm.module.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvitia.crm.R;

/**
 * Description: 支付状态对话框  <br>
 */
public class PayStateDialog extends Dialog {
    private RelativeLayout progress;
    private RelativeLayout success;
    private RelativeLayout fail;

    /**
     * All three constructors are private, so instances come only from createPayStateDialog with
     * its style and layout.
     */
    private PayStateDialog(Context context) {
        super(context);
    }

    private PayStateDialog(Context context, int style) {
        super(context, style);
    }

    private PayStateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static PayStateDialog createPayStateDialog(Context context) {
        PayStateDialog dialog = new PayStateDialog(context, R.style.pay_state_dialog);
        dialog.setContentView(R.layout.pay_state);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = (RelativeLayout) findViewById(R.id.rl_progress);
        success = (RelativeLayout) findViewById(R.id.rl_success);
        fail = (RelativeLayout) findViewById(R.id.rl_fail);
    }

    /**
     * Failure and success make the dialog cancelable so the user can close it.
     */
    public void showFailState() {
        setCancelable(true);
        progress.setVisibility(View.GONE);
        success.setVisibility(View.GONE);
        fail.setVisibility(View.VISIBLE);
    }

    /**
     * While a payment is in progress the dialog cannot be cancelled, so it stays up until a result
     * panel replaces this one.
     */
    public void showProgressState() {
        setCancelable(false);
        progress.setVisibility(View.VISIBLE);
        success.setVisibility(View.GONE);
        fail.setVisibility(View.GONE);
    }

    public void showSuccessState() {
        setCancelable(true);
        progress.setVisibility(View.GONE);
        success.setVisibility(View.VISIBLE);
        fail.setVisibility(View.GONE);
    }
}
