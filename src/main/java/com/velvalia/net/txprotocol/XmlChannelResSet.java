/*
 * Holds the three text fields of a channel response and moves them through a Parcel in the fixed
 * order code, message, URL.
 */
package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlChannelResSet implements Parcelable {
	
	private String mStrResCode;
	private String mStrResMessage;
	private String mStrChannelURL;
	
	public XmlChannelResSet(){
		
	}
	
	public XmlChannelResSet(Parcel parcel){
		// Fields are read in the same order writeToParcel writes them.
		readFromParcel(parcel);
	}
	
	public static final Parcelable.Creator<XmlChannelResSet> CREATOR = new Parcelable.Creator<XmlChannelResSet>() {
		
		public XmlChannelResSet createFromParcel(Parcel in){
			return new XmlChannelResSet(in);
		}
		
		public XmlChannelResSet[] newArray(int size){
			return new XmlChannelResSet[size];
		}
	};
	
	private void readFromParcel(Parcel parcel){
		// This order must match writeToParcel exactly; swapping a line on either side silently
		// puts values into the wrong fields.
		mStrResCode 		= parcel.readString();
		mStrResMessage 		= parcel.readString();
		mStrChannelURL 		= parcel.readString();
	}
	
	public int describeContents(){
		// Zero means the parcel holds no file descriptors.
		return 0;
	}
	
	public String getChannelURL(){
		return mStrChannelURL;
	}
	
	public String getResCode(){
		return mStrResCode;
	}
	
	public String getResMessage(){
		return mStrResMessage;
	}

	public void setChannelURL(String mStrChannelURL) {
		this.mStrChannelURL = mStrChannelURL;
	}

	public void setResCode(String mStrResCode) {
		this.mStrResCode = mStrResCode;
	}

	public void setResMessage(String mStrResMessage) {
		this.mStrResMessage = mStrResMessage;
	}

	public void writeToParcel(Parcel parcel, int arg1) {
		// Null strings are also written, so each field keeps its position in the order.
		parcel.writeString(mStrResCode);
		parcel.writeString(mStrResMessage);
		parcel.writeString(mStrChannelURL);
	}
	
}
