/*
 * Serializable value holder for an ad delivery policy; its public int fields are set directly, and
 * toString prints them all for logging.
 */
package com.letv.ads.bean;

import java.io.Serializable;

/**
 * 投放策略
 */
public class AdPolicy implements Serializable {
    public int cuePonintId;
    public int type;
    public int startTime;
    public int duration;
    public int timeType;

    @Override
    public String toString() {
        return "AdPolicy{" +
                "cuePonintId=" + cuePonintId +
                ", type=" + type +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", timeType=" + timeType +
                '}';
    }
}
