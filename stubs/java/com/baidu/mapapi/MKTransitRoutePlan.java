/* 百度地图SDK的替身(stand-in): 公交路线方案 */
package com.baidu.mapapi;

public class MKTransitRoutePlan {
}
