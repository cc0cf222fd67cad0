package com.huawei.hms.framework.network.grs;

/**
 * Stand-in for com.huawei.hms.framework.network.grs.IQueryUrlCallBack (HMS GRS SDK, not served by the registry):
 * the answer of a url lookup.
 */
public interface IQueryUrlCallBack {
    void onCallBackSuccess(String url);

    void onCallBackFail(int errorCode);
}
