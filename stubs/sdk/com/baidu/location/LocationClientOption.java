// Stand-in for the Baidu location SDK's LocationClientOption: what a location request asks for.
package com.baidu.location;

public class LocationClientOption {
	String mCoorType = "gcj02";
	boolean mIsNeedAddress;

	/** The stand-in's place is given in one system only, so the type is only kept. */
	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
