/*
 * Records one channel entry (ID, name, enabled flag, resource and URL), all kept as raw XML text.
 * XmlColumnResHandler fills one per ChannelSet element. XmlColumnResSet writes these as a typed
 * list and rebuilds them through CREATOR.
 */
package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlChannelSet implements Parcelable {
	
	private String mStrChannelID;
	private String mStrChannelName;
	private String mStrChannelEnabled;
	private String mStrChannelRes;
	private String mStrChannelURL;
	
	public XmlChannelSet(){
		
	}
	
	public XmlChannelSet(Parcel parcel){
		readFromParcel(parcel);
	}
	
	/**
	 * XmlColumnResSet passes this CREATOR to readTypedList, so it must remain a public static
	 * field named CREATOR.
	 */
	public static final Parcelable.Creator<XmlChannelSet> CREATOR = new Parcelable.Creator<XmlChannelSet>() {

		public XmlChannelSet createFromParcel(Parcel in){
			return new XmlChannelSet(in);
		}
		
		public XmlChannelSet[] newArray(int size){
			return new XmlChannelSet[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public String getChannelEnabled(){
		// The enabled value is the element text unchanged; nothing here turns it into a boolean.
		return mStrChannelEnabled;
	}
	
	public String getChannelID(){
		return mStrChannelID;
	}
	
	public String getChannelName(){
		return mStrChannelName;
	}
	
	public String getChannelRes(){
		return mStrChannelRes;
	}
	
	public String getChannelURL(){
		return mStrChannelURL;
	}

	/**
	 * The read order (ID, name, enabled, res, URL) must match writeToParcel field for field.
	 */
	protected void readFromParcel(Parcel parcel){
		mStrChannelID 		= parcel.readString();
		mStrChannelName 	= parcel.readString();
		mStrChannelEnabled 	= parcel.readString();
		mStrChannelRes 		= parcel.readString();
		mStrChannelURL 		= parcel.readString();
	}
	
	public void setChannelEnabled(String mStrChannelEnabled) {
		this.mStrChannelEnabled = mStrChannelEnabled;
	}

	public void setChannelID(String mStrChannelID) {
		this.mStrChannelID = mStrChannelID;
	}
	
	public void setChannelName(String mStrChannelName) {
		this.mStrChannelName = mStrChannelName;
	}
	
	public void setChannelRes(String mStrChannelRes) {
		this.mStrChannelRes = mStrChannelRes;
	}
	
	public void setChannelURL(String mStrChannelURL) {
		this.mStrChannelURL = mStrChannelURL;
	}

	public void writeToParcel(Parcel parcel, int arg1) {
		// Written in the same order readFromParcel reads: ID, name, enabled, res, URL.
		parcel.writeString(mStrChannelID);
		parcel.writeString(mStrChannelName);
		parcel.writeString(mStrChannelEnabled);
		parcel.writeString(mStrChannelRes);
		parcel.writeString(mStrChannelURL);
	}
	
}
