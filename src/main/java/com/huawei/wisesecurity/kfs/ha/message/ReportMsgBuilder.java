/*
 * Collects key/value report fields in insertion order through chained put calls; build returns a
 * read-only copy, so later puts never change maps already built.
 */
package com.huawei.wisesecurity.kfs.ha.message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder of the key/value fields of a report message
 */
public class ReportMsgBuilder {
    private final Map<String, String> fields = new LinkedHashMap<>();

    /**
     * A repeated key keeps its first position in the order but takes the new value.
     */
    public ReportMsgBuilder put(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public Map<String, String> build() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }
}
