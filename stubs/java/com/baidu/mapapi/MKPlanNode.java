/* 百度地图SDK的替身(stand-in): 路线的起点或终点 */
package com.baidu.mapapi;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
