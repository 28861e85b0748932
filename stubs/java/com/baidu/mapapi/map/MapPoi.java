/*
 * Plain stand-in for Baidu map (com.baidu.mapapi.map), these machines having no map renderer:
 * a point of interest on the map; with no map drawn there is none to tap.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
