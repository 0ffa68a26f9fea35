package com.cysanix.lib_v1.misc.loc;

/**
 * 一个定位结果: 纬度 lat, 经度 lng
 */
public class AppLocation {
	public double lat = 0;
	public double lng = 0;

	public AppLocation() {
	}
}
