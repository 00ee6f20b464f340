/* 百度地图SDK的替身(stand-in): 公交线路详情 */
package com.baidu.mapapi;

public class MKBusLineResult {
}
