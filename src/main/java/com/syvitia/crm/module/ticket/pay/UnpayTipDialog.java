/*
 * Warns about unpaid orders and offers a confirm choice and a cancel choice. Confirm just
 * dismisses. Cancel runs the listener given through setCancelListener, which onCreate binds, so
 * the listener must be set before the first show.
 */
package com.syvitia.crm.module.ticket.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.crm.R;

public class UnpayTipDialog extends Dialog implements View.OnClickListener {

    private TextView confirmView;
    private TextView cancelView;
    private View.OnClickListener cancelListener;

    public UnpayTipDialog(Context context) {
        super(context);
    }

    public UnpayTipDialog(Context context, int theme) {
        super(context, theme);
    }

    public UnpayTipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The dialog ignores back presses, so the user must pick one of the two views.
     */
    public static UnpayTipDialog create(Context context) {
        UnpayTipDialog dialog = new UnpayTipDialog(context, R.style.unpay_tip_dialog);
        dialog.setContentView(R.layout.unpay_tip);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Read only in onCreate; setting it after the dialog was first shown does not reach the cancel
     * view.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        confirmView = (TextView)findViewById(R.id.tv_confirm);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(cancelListener);
    }
}
