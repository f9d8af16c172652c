/*
 * Shows a non-cancelable tip dialog with a title, body and link text and a single OK control that
 * closes it. create builds the dialog with the tip style and layout, and showTip stores the three
 * strings, shows the dialog and writes them into the views. onCreate runs on the first show, looks
 * up the views and applies the stored strings. The text is therefore correct whether or not the
 * views existed before show was called.
 */
package com.syvitia.crm.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvitia.crm.R;

public class TipDialog extends Dialog implements View.OnClickListener {

    private TextView okView,titleView,contentView,linkView;

    private String titleText,contentText,linkText;

    public TipDialog(Context context) {
        super(context);
    }

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static TipDialog create(Context context) {
        TipDialog dialog = new TipDialog(context, R.style.tip_dialog);
        dialog.setContentView(R.layout.tip_dialog);
        dialog.setCancelable(false);// 用户不能取消
        return dialog;
    }

    /**
     * 显示
     */
    public void showTip(String title,String content,String link) {
        this.titleText = title;
        this.contentText= content;
        this.linkText = link;
        // show() must come before the setText calls, because on first display it runs onCreate,
        // which assigns the view fields. Before that call the fields are still null.
        show();
        titleView.setText(titleText);
        contentView.setText(contentText);
        linkView.setText(linkText);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        okView  = (TextView) findViewById(R.id.tv_ok);
        titleView = (TextView)findViewById(R.id.tv_title);
        contentView = (TextView)findViewById(R.id.tv_content);
        linkView = (TextView) findViewById(R.id.tv_link);
        okView.setOnClickListener(this);
        titleView.setText(titleText);
        contentView.setText(contentText);
        linkView.setText(linkText);
    }


}
