/*
 * The base class for result handlers; subclasses get the code, the message and the object in one
 * call.
 */
package com.syvitia.android.core.net;

import com.syvitia.a.b.a.a;

/** The result of one community API call: code 1 is success; a failed call gives no object. */
public abstract class ApiCallBack<T> {

    /**
     * The recycler argument is not kept, so null is accepted, which is what SimpleImageLoader
     * passes.
     */
    public ApiCallBack(a recycler) {
    }

    public abstract void onResult(int code, String message, T t);

    public void onResult(int code, String message) {
        onResult(code, message, null);
    }
}
