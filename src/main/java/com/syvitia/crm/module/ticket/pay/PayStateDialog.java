/*
 * Shows one of three layouts for a purchase: in progress, succeeded or failed. The layout views
 * are looked up in onCreate, which runs on the first show, so show must be called before any of
 * the show methods. Each show method makes exactly one layout visible.
 */
package com.syvitia.crm.module.ticket.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvitia.crm.R;

public class PayStateDialog extends Dialog {
    
    private RelativeLayout progressLayout;
    private RelativeLayout successLayout;
    private RelativeLayout failLayout;

    /**
     * The constructors are private, so create is the only way in; it applies the pay_state_dialog
     * style and layout.
     */
    private PayStateDialog(Context context) {
        super(context);
    }

    private PayStateDialog(Context context, int theme) {
        super(context, theme);
    }

    private PayStateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public static PayStateDialog create(Context context) {
        PayStateDialog dialog = new PayStateDialog(context, R.style.pay_state_dialog);
        dialog.setContentView(R.layout.pay_state);
        return dialog;
    }
    
    public void showProgress() {
        // The dialog cannot be dismissed while a payment is running; showSuccess and showFailure
        // make it cancelable again.
        setCancelable(false);
        progressLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }
    
    public void showSuccess() {
        setCancelable(true);
        progressLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
    }
    
    public void showFailure() {
        setCancelable(true);
        progressLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressLayout = (RelativeLayout)findViewById(R.id.rl_progress);
        successLayout = (RelativeLayout)findViewById(R.id.rl_success);
        failLayout = (RelativeLayout)findViewById(R.id.rl_fail);
    }
}
