package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

/**
 * 表情包使用统计的请求体
 */
public class EmoticionUsageRequest {
    private final String packageId;
    private final List<EmoticionUsage> usages;

    public EmoticionUsageRequest(String packageId, List<EmoticionUsage> usages) {
        this.packageId = packageId;
        this.usages = usages;
    }

    public String getPackageId() {
        return packageId;
    }

    public List<EmoticionUsage> getUsages() {
        return usages;
    }
}
