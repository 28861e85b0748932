/*
 * Plain stand-in for Baidu map (com.baidu.mapapi.map), these machines having no map renderer:
 * what an overlay is made from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay newOverlay(BaiduMap map);
}
