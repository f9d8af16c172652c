/*
 * Shows a non-cancelable reminder about unpaid items, with a confirm button and a cancel button.
 * Confirm only dismisses the reminder, while cancel runs the listener supplied through
 * setCancelOnClickListener.
 */
package com.syvitia.crm.module.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.crm.R;

/**
 * Description: 未支付项提示对话框  <br>
 */
public class UnPayDialog extends Dialog implements View.OnClickListener {
    private TextView ok;
    private TextView cancel;
    private View.OnClickListener cancelOnClickListener;

    public UnPayDialog(Context context) {
        super(context);
    }

    public UnPayDialog(Context context, int theme) {
        super(context, theme);
    }

    public UnPayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static UnPayDialog createUnPayDialog(Context context) {
        UnPayDialog dialog = new UnPayDialog(context, R.style.unpay_tip_dialog);
        dialog.setContentView(R.layout.unpay_tip);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm closes only this dialog; clicks with any other id are ignored here.
        if (id == R.id.tv_confirm) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ok = (TextView) findViewById(R.id.tv_confirm);
        cancel = (TextView) findViewById(R.id.tv_cancel);

        ok.setOnClickListener(this);
        // The listener field is read here, when the dialog is first created, so
        // setCancelOnClickListener must be called before show(). A null listener leaves cancel
        // with no action.
        cancel.setOnClickListener(cancelOnClickListener);
    }

    public void setCancelOnClickListener(View.OnClickListener cancelOnClickListener) {
        this.cancelOnClickListener = cancelOnClickListener;
    }
}
