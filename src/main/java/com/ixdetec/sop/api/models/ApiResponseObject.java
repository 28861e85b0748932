package com.ixdetec.sop.api.models;

import java.util.List;

/**
 * 接口返回结果：错误码、消息、单个数据或数据列表
 */
public class ApiResponseObject<T> {
    private int errorCode;
    private String message;
    private T data;
    private List<T> dataList;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
