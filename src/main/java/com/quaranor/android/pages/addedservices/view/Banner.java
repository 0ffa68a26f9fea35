/*
 * Holds the string fields of one ad banner: ids, jump type, start and end dates, service and
 * product names and ids, promotion, url and image. Each field has its own getter and setter, with
 * no validation or parsing, so dates and ids keep whatever form the caller passes in. Fields that
 * are never set stay null.
 */
package com.quaranor.android.pages.addedservices.view;

public class Banner {
	private String mAdid;
	private String mJumptype;
	private String mStartdate;
	private String mEndtdate;
	private String mServiceName;
	private String mServiceId;
	private String mProductname;
	private String mProductid;
	private String mPromotion;
	private String mUrl;
	private String mImage;
	
	/**
	 * Setters store the reference as given; null and empty strings are accepted.
	 */
	public void setmAdid(String string){
		mAdid = string;
	}
	public void setmJumptype(String string){
		mJumptype = string;
	}
	
	public void setmStartdate(String string){
		mStartdate = string;
	}
	public void setmEndtdate(String string){
		mEndtdate = string;
	}
	/**
	 * Getters return the stored reference, or null if the matching setter was never called.
	 */
	public String getmAdid(){
		return 	mAdid;
	}
	public String getmJumptype(){
		return 	mJumptype;
	}
	public String getmStartdate(){
		return mStartdate;
	}
	public String getmEndtdate(){
		return mEndtdate;
	}
	public String getmServiceName() {
		return mServiceName;
	}
	public void setmServiceName(String mServiceName) {
		this.mServiceName = mServiceName;
	}
	public String getmServiceId() {
		return mServiceId;
	}
	public void setmServiceId(String mServiceId) {
		this.mServiceId = mServiceId;
	}
	public String getmProductname() {
		return mProductname;
	}
	public void setmProductname(String mProductname) {
		this.mProductname = mProductname;
	}
	public String getmProductid() {
		return mProductid;
	}
	public void setmProductid(String mProductid) {
		this.mProductid = mProductid;
	}
	
	public String getmPromotion() {
		return mPromotion;
	}
	public void setmPromotion(String mPromotion) {
		this.mPromotion = mPromotion;
	}
	
	public String getmUrl() {
		return mUrl;
	}
	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	public String getmImage() {
		return mImage;
	}
	public void setmImage(String mImage) {
		this.mImage = mImage;
	}
}
