package com.huawei.wisesecurity.kfs.base;

public final class R {
}
