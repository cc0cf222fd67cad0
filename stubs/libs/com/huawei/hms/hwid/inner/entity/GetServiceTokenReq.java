package com.huawei.hms.hwid.inner.entity;

/**
 * Stand-in for com.huawei.hms.hwid.inner.entity.GetServiceTokenReq (HMS Huawei ID, not served by the registry):
 * a service token request for an app package; the stand-in account serves every package alike.
 */
public class GetServiceTokenReq {
    public GetServiceTokenReq(String packageName) {
    }
}
