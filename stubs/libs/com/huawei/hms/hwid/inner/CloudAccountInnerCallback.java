package com.huawei.hms.hwid.inner;

/**
 * Stand-in for com.huawei.hms.hwid.inner.CloudAccountInnerCallback (HMS Huawei ID, not served by the registry):
 * the answer of an account request, a negative code on failure.
 */
public interface CloudAccountInnerCallback<T> {
    void onResult(int returnCode, T result);
}
