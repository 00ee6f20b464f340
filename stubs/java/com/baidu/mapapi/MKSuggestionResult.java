/* 百度地图SDK的替身(stand-in): 联想词搜索结果 */
package com.baidu.mapapi;

public class MKSuggestionResult {
}
