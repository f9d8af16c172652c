/*
 * Base for module requests. It supplies per-request identity headers read from the IGGCRM delegate
 * and unwraps a ResultData envelope, returning its data only when the status is 200.
 */
package com.syvitia.crm.model;

import android.content.Context;
import android.content.Intent;

import com.syvitia.crm.IGGCRM;
import com.syvitia.crm.common.utils.IGGLogUtils;
import com.syvitia.crm.model.bean.ResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 构建模块请求前的统一请求
 * <p/>
 */
public class IGGModuleBaseRequest {

    protected static final String API_VERSION = "/v1";



    /**
     * 发送http请求时需要的动态参数
     */
    protected Map<String, String> getDynamicCommonHeadParam() {
        // Read afresh on every call, so changes to game, session or device in the delegate apply
        // to the next request. Null values are sent as empty strings.
        Map<String, String> headerMap = new HashMap<>();
        String gameId = IGGCRM.getIGGCRMDelegate().getGameId();
        String session = IGGCRM.getIGGCRMDelegate().getAccesskey();
        String deviceId = IGGCRM.getIGGCRMDelegate().getDeviceRegisterId();
        IGGLogUtils.printInfo("gameId:" + gameId + " ,deviceId:" + deviceId);
        headerMap.put(IGGCRMRequestService.IGGCRM_GAMEID_KEY, gameId == null ? "" : gameId);
        headerMap.put(IGGCRMRequestService.IGGCRM_SESSION_KEY, session == null ? "" : session);
        headerMap.put(IGGCRMRequestService.IGGCRM_DEVICEID_KEY, deviceId == null ? "" : deviceId);
        return headerMap;
    }


    protected <T> T getResultDataContent(ResultData<T> resultData) {
        T t = null;
        if (resultData != null) {
            if (resultData.getStatus() == 200) {
                t = resultData.getData();
            } else {
                // A null envelope yields null. Error code 4003 also broadcasts the
                // Show_Error_Dialog_FAQContainerActivity action with the code, when an application
                // context exists. Every non-200 result is logged and returns null.
                if (resultData.getError().getCode() == 4003) {
                    Context context = IGGCRM.getApplicationContext();
                    if (context != null) {
                        Intent intent = new Intent();
                        intent.setAction("Show_Error_Dialog_FAQContainerActivity");
                        intent.putExtra("error_code", resultData.getError().getCode());
                        context.sendBroadcast(intent);
                    }
                }
                IGGLogUtils.logRelease("error code:" + resultData.getError().getCode() + ",error message:" + resultData.getError().getMessage());
            }
        }
        return t;
    }
}
