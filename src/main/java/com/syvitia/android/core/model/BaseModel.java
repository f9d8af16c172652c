/*
 * Gson fills these fields by reflection from the JSON, so they must keep these names, and they
 * have no setters.
 */
package com.syvitia.android.core.model;

/** Every answer of the community API: {"code":1,"msg":"...","obj":{...}}; code 1 is success. */
public class BaseModel<T> {
    private int code;
    private String msg;
    private T obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }
}
