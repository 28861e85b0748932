package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

/**
 * 按表情编码批量查询的请求体
 */
public class BatchQueryRequest {
    private final List<String> codes;

    public BatchQueryRequest(List<String> codes) {
        this.codes = codes;
    }

    public List<String> getCodes() {
        return codes;
    }
}
