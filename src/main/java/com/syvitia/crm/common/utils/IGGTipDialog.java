/*
 * A non-cancelable tip dialog showing a title, content and link text, with one OK view that closes
 * it. createTipDialog applies the tip_dialog style and layout, onCreate looks up the views, and
 * show(String, String, String) fills them in.
 */
package com.syvitia.crm.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.crm.R;

public class IGGTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so that onCreate can read them when the views are first built.
     */
    private String titleTxt, contentTxt, linkTxt;

    private TextView ok, title, content, link;

    public IGGTipDialog(Context context) {
        super(context);
    }

    public IGGTipDialog(Context context, int theme) {
        super(context, theme);
    }

    public IGGTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Create dialogs through this factory: the views that onCreate looks up come from the content
     * layout set here.
     */
    public static IGGTipDialog createTipDialog(Context context) {
        IGGTipDialog tipDialog = new IGGTipDialog(context, R.style.tip_dialog);
        tipDialog.setContentView(R.layout.tip_dialog);
        // Back presses and outside taps do not close it; only the OK view dismisses it.
        tipDialog.setCancelable(false);
        return tipDialog;
    }

    @Override
    public void onClick(View view) {
        // Only the OK view is registered with this listener, so the id check picks it out.
        if (view.getId() == R.id.tv_ok) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ok = (TextView) findViewById(R.id.tv_ok);

        title = (TextView) findViewById(R.id.tv_title);

        content = (TextView) findViewById(R.id.tv_content);

        link = (TextView) findViewById(R.id.tv_link);

        ok.setOnClickListener(this);

        // onCreate runs on the first show() only, so show(String, String, String) stores the
        // texts before calling show() to have them in place here, and sets them again after it.
        title.setText(titleTxt);
        content.setText(contentTxt);
        link.setText(linkTxt);
    }

    public void show(String titleTxt, String contentTxt, String linkTxt) {

        this.titleTxt = titleTxt;
        this.contentTxt = contentTxt;
        this.linkTxt = linkTxt;

        show();
        title.setText(titleTxt);
        content.setText(contentTxt);
        link.setText(linkTxt);
    }
}
