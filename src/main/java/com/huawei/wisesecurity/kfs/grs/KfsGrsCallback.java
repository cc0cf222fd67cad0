package com.huawei.wisesecurity.kfs.grs;

/**
 * Kfs Grs Callback
 */
public interface KfsGrsCallback {
    /**
     * Query Url OnSuccess
     *
     * @param url the value of query url
     */
    void onSuccess(String url);

    /**
     * Query Url OnFail
     *
     * @param responseCode error code
     */
    void onFail(int responseCode);
}
