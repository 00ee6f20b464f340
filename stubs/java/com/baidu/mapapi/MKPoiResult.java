/* 百度地图SDK的替身(stand-in): POI搜索结果 */
package com.baidu.mapapi;

public class MKPoiResult {
}
