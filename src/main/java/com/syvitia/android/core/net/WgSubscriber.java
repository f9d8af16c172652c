/*
 * Adapts Runner's two outcomes to the single result method of ApiCallBack.
 */
package com.syvitia.android.core.net;

import com.syvitia.android.core.model.BaseModel;

/** Hands a community API answer, or the failure of the call, to its ApiCallBack on the UI thread. */
public class WgSubscriber<T> {
    private final ApiCallBack<T> callBack;

    public WgSubscriber(ApiCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public void onNext(BaseModel<T> model) {
        // A null model, such as one from an empty body, is reported as code -1 with no object.
        if (model == null) {
            callBack.onResult(-1, "empty answer");
            return;
        }
        callBack.onResult(model.getCode(), model.getMsg(), model.getObj());
    }

    public void onError(Throwable e) {
        // A failure gets code -1, with the exception's text as the message.
        callBack.onResult(-1, String.valueOf(e));
    }
}
