/*
 * Records one column entry as six strings (ID, name, enabled flag, URL, resource and request
 * interval) and moves them through a Parcel. Unlike XmlChannelSet, the URL is parcelled before the
 * resource.
 */
package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlColumnSet implements Parcelable {
	
	private String mStrColumnID;
	private String mStrColumnName;
	private String mStrColumnEnabled;
	private String mStrColumnURL;
	private String mStrColumnRes;
	/**
	 * The interval is kept as raw text; anyone who needs a number must parse it and handle text
	 * that is not a number.
	 */
	private String mStrReqInterval;
	
	public XmlColumnSet(){
		
	}
	
	public XmlColumnSet(Parcel parcel){
		readFromParcel(parcel);
	}
	
	/**
	 * The Parcelable machinery rebuilds instances through this field, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<XmlColumnSet> CREATOR = new Parcelable.Creator<XmlColumnSet>() {

		public XmlColumnSet createFromParcel(Parcel in){
			return new XmlColumnSet(in);
		}
		
		public XmlColumnSet[] newArray(int size){
			return new XmlColumnSet[size];
		}
	};

	private void readFromParcel(Parcel parcel){
		// The read order (ID, name, enabled, URL, res, interval) must match writeToParcel; note
		// that URL comes before res here.
		mStrColumnID 		= parcel.readString();
		mStrColumnName 		= parcel.readString();
		mStrColumnEnabled 	= parcel.readString();
		mStrColumnURL 		= parcel.readString();
		mStrColumnRes 		= parcel.readString();
		mStrReqInterval 	= parcel.readString();
	}
	
	public int describeContents() {
		// Zero means no file descriptors are written.
		return 0;
	}

	public String getColumnEnabled(){
		return mStrColumnEnabled;
	}
	
	public String getColumnID(){
		return mStrColumnID;
	}
	
	public String getColumnName(){
		return mStrColumnName;
	}
	
	public String getColumnRes(){
		return mStrColumnRes;
	}
	
	public String getColumnURL(){
		return mStrColumnURL;
	}

	public String getReqInterval(){
		// Returns the interval text exactly as it was stored, or null if it was never set.
		return mStrReqInterval;
	}
	
	public void setColumnEnabled(String mStrColumnEnabled) {
		this.mStrColumnEnabled = mStrColumnEnabled;
	}

	public void setColumnID(String mStrColumnID) {
		this.mStrColumnID = mStrColumnID;
	}
	
	public void setColumnName(String mStrColumnName) {
		this.mStrColumnName = mStrColumnName;
	}
	
	public void setColumnRes(String mStrColumnRes) {
		this.mStrColumnRes = mStrColumnRes;
	}
	
	public void setColumnURL(String mStrColumnURL) {
		this.mStrColumnURL = mStrColumnURL;
	}

	public void setReqInterval(String mStrReqInterval) {
		this.mStrReqInterval = mStrReqInterval;
	}

	public void writeToParcel(Parcel parcel, int arg1) {
		// Written in the same order readFromParcel reads; changing one side alone would mix up the
		// fields.
		parcel.writeString(mStrColumnID);
		parcel.writeString(mStrColumnName);
		parcel.writeString(mStrColumnEnabled);
		parcel.writeString(mStrColumnURL);
		parcel.writeString(mStrColumnRes);
		parcel.writeString(mStrReqInterval);
	}
	
}
