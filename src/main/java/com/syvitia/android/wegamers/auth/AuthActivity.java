/*
 * Runs an on-screen authorization prompt. It fills its labels from intent extras, shows a wait
 * dialog, registers a response callback with WeGamersIMAuth and broadcasts a start request inside
 * its own package. The answer comes back through WeGamersIMAuth.responseAuthResult into that
 * callback. A failure result closes the screen at once, while success shows the user id and waits
 * for the user. Every exit path (authorize, cancel or back) reports a result through sendAuthInfo
 * before finishing, with -1 used for cancel and back.
 */
package com.syvitia.android.wegamers.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AuthActivity
extends Activity {
    private AuthInfo mAuthInfo;
    private Button btn_auth;
    private Button btn_cancel;
    private Handler handler;
    private String resIggId;
    private TextView tv_content;
    private TextView tv_igg_id;
    private TextView tv_label;
    /**
     * Starts at -1, so pressing authorize before any response arrives reports the same code as
     * cancel. The callback overwrites it with the response code.
     */
    private int mRet;
    protected ProgressDialog mDlgWait;
    private View.OnClickListener onClickListener;

    public AuthActivity() {
        this.mRet = -1;
        // Starts as an empty AuthInfo. The callback may replace it with null when a failed
        // response carries no info.
        this.mAuthInfo = new AuthInfo();
        this.handler = new Handler(Looper.getMainLooper());
        this.mDlgWait = null;
        this.onClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Authorize reports whatever code and info the last response left, or -1 with the
                // empty AuthInfo if no response has arrived yet.
                if (id == R.id.btn_auth) {
                    if (AuthActivity.this.mAuthInfo != null) {
                        WeGamersIMAuth.sendAuthInfo(AuthActivity.this, AuthActivity.this.mRet, AuthActivity.this.mAuthInfo);
                    }
                    AuthActivity.this.finish();
                } else if (id == R.id.btn_cancel) {
                    // Cancel always reports -1, whatever response has arrived.
                    WeGamersIMAuth.sendAuthInfo(AuthActivity.this, -1, AuthActivity.this.mAuthInfo);
                    AuthActivity.this.finish();
                }
            }
        };
    }

    private void initData() {
        // The callback may be invoked on a background thread, so every field and view update is
        // posted to the UI thread.
        WeGamersIMAuth.setAuthResponse(new IAuthResponse(){

            @Override
            public void onComplete(final int iRet, final AuthInfo authInfo) {
                AuthActivity.this.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Log.d("AuthActivity", "iRet = " + iRet);
                        AuthActivity.this.mAuthInfo = authInfo;
                        AuthActivity.this.mRet = iRet;
                        // The wait dialog is hidden on both success and failure. Passing
                        // show=false only dismisses it.
                        AuthActivity.this.showWaitDlg("", false);
                        // A nonzero code or missing info ends the flow immediately, forwarding the
                        // failure without waiting for a tap.
                        if (iRet != 0 || authInfo == null) {
                            WeGamersIMAuth.sendAuthInfo(AuthActivity.this, iRet, AuthActivity.this.mAuthInfo);
                            AuthActivity.this.finish();
                            return;
                        }
                        // The user id is appended to the label text read from RES_IGG_ID. For
                        // example, a label "ID: " and id 42 display "ID: 42".
                        AuthActivity.this.tv_igg_id.setText(AuthActivity.this.resIggId + AuthActivity.this.mAuthInfo.getUserIggId());
                    }
                });
            }

        });
        // The callback is set before the broadcast goes out, so a fast reply still finds a
        // listener. setPackage keeps the broadcast within this app's package.
        Intent intent = new Intent();
        intent.setAction("com.syvitia.android.game.authreceiver");
        intent.setPackage(this.getPackageName());
        intent.putExtra("START_AUTH", "START_AUTH");
        this.sendBroadcast(intent);
    }

    private void initView() {
        this.tv_igg_id = (TextView)this.findViewById(R.id.tv_igg_id);
        this.tv_label = (TextView)this.findViewById(R.id.tv_label);
        this.tv_content = (TextView)this.findViewById(R.id.tv_content);
        this.btn_auth = (Button)this.findViewById(R.id.btn_auth);
        this.btn_cancel = (Button)this.findViewById(R.id.btn_cancel);
        this.btn_auth.setOnClickListener(this.onClickListener);
        this.btn_cancel.setOnClickListener(this.onClickListener);
        Intent intent = this.getIntent();
        this.resIggId = intent.getStringExtra("RES_IGG_ID");
        String label = intent.getStringExtra("RES_AUTH_LABEL");
        String content = intent.getStringExtra("RES_AUTH_CONTENT");
        String authButtonText = intent.getStringExtra("RES_AUTH_BUTTON");
        String waitingText = intent.getStringExtra("RES_AUTH_WAITTING");
        String cancelButtonText = intent.getStringExtra("RES_AUTH_CANCEL");
        // Until a response arrives, this view shows only the label text.
        this.tv_igg_id.setText(this.resIggId);
        this.tv_label.setText(label);
        this.tv_content.setText(content);
        this.btn_auth.setText(authButtonText);
        this.btn_cancel.setText(cancelButtonText);
        // The dialog is cancelable, so the user can dismiss it and reach the buttons before any
        // response arrives.
        this.showWaitDlg(waitingText, true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_auth);
        this.initView();
        // initView must run first because it reads resIggId and binds the views that the callback
        // registered in initData writes to.
        this.initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // back key pressed: report cancellation
        if (4 == keyCode && keyEvent.getAction() == 0) {
            // Acting only on action 0 (ACTION_DOWN) sends the result once per press rather than on
            // both down and up.
            WeGamersIMAuth.sendAuthInfo(this, -1, this.mAuthInfo);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void showWaitDlg(String message, boolean show) {
        // A finishing activity never shows the dialog. The dialog object is reused across calls
        // and is only dismissed, never set back to null.
        if (!show || this.isFinishing()) {
            if (this.mDlgWait != null) {
                this.mDlgWait.dismiss();
            }
            return;
        }
        if (this.mDlgWait == null) {
            this.mDlgWait = new ProgressDialog(this);
        }
        this.mDlgWait.setMessage(message);
        this.mDlgWait.setCancelable(true);
        this.mDlgWait.setCanceledOnTouchOutside(false);
        this.mDlgWait.show();
    }

}
