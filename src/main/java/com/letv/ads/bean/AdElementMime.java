package com.letv.ads.bean;

import java.io.Serializable;

/**
 * 单个广告素材，由广告插件填充并返回
 */
public class AdElementMime implements Serializable {
}
