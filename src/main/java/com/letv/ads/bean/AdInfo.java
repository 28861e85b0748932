package com.letv.ads.bean;

import java.io.Serializable;

/**
 * 广告数据，由广告插件填充并返回
 */
public class AdInfo implements Serializable {
}
