package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;

/**
 * 实名认证状态回调接口
 */
public interface IGGVerificationStateListener {
    /**
     * 请求结果回调
     * @param verificationResult 请求实名认证成功时，该参数不为空。当该参数不为空时，error参数没有意义。
     * @param error 请求实名认证错误时，该参数不为空。当error错误不为空时，verificationResult参数没有意义。
     */
    public void onResult(IGGRealNameVerificationResult verificationResult, IGGError error);
}
