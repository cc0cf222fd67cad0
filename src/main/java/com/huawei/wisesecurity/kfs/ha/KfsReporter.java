package com.huawei.wisesecurity.kfs.ha;

import android.content.Context;

import com.huawei.wisesecurity.kfs.ha.message.ReportMsgBuilder;

/**
 * Kfs Reporter
 */
public interface KfsReporter {
    /**
     * Event
     *
     * @param appInfo app info
     * @param builder report msg builder
     */
    void onEvent(Context appInfo, ReportMsgBuilder builder);
}
