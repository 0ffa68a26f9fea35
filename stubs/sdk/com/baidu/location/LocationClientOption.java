// Stand-in for the Baidu location SDK's LocationClientOption: what a location request asks for.
package com.baidu.location;

public class LocationClientOption {
	boolean mIsNeedAddress;

	/** The stand-in's place is given in one system only, so the type is ignored. */
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
