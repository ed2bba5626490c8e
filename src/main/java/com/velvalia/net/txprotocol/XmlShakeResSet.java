/*
 * Carries the parsed handshake response, five strings and a list of XmlColumnSet, and lets it pass
 * through an Android Parcel. writeToParcel writes the strings and then the typed list,
 * readFromParcel reads them back in the same order, and CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class XmlShakeResSet implements Parcelable {
	
	private String mStrResCode;
	private String mStrResMessage;
	private String mStrUserID;
	private String mStrPassword;
	private String mStrColumnCount;
	/**
	 * Holds XmlColumnSet items, and both writeTypedList and readTypedList rely on that element
	 * type.
	 */
	private List mListColumnSet;
	
	public XmlShakeResSet(){
		
	}
	
	public XmlShakeResSet(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * The platform uses this to rebuild instances and arrays. Parcelable lookup requires the field
	 * name CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public XmlShakeResSet createFromParcel(Parcel in) {
			return new XmlShakeResSet(in);
		}

		@Override
		public XmlShakeResSet[] newArray(int size) {
			return new XmlShakeResSet[size];
		}

	};

	/**
	 * Read the object from Parcel.
	 */
	private void readFromParcel(Parcel in) {
		// The read order must match the write order in writeToParcel exactly. Swapping two lines
		// would put each value into the other's field.
		mStrResCode = in.readString();
		mStrResMessage = in.readString();
		mStrUserID = in.readString();
		mStrPassword = in.readString();
		mStrColumnCount = in.readString();
		// readTypedList fills an existing list, so one must be present
		mListColumnSet = new ArrayList();
		in.readTypedList(mListColumnSet, XmlColumnSet.CREATOR);
	}
	@Override
	public int describeContents() {
		// Zero, because the contents hold no file descriptors.
		return 0;
	}
	public String getColumnCount() {
		return mStrColumnCount;
	}
	public List getListColumnSet(){
		return mListColumnSet;
	}
	public String getPassword() {
		return mStrPassword;
	}
	public String getResCode() {
		return mStrResCode;
	}
	public String getResMessage() {
		return mStrResMessage;
	}
	
	public String getUserID() {
		return mStrUserID;
	}
	public void setColumnCount(String strColumnCount) {
		mStrColumnCount = strColumnCount;
	}
	
	public void setListColumnSet(List mListColumnSet) {
		this.mListColumnSet = mListColumnSet;
	}
	
	public void setPassword(String strPassword) {
		mStrPassword = strPassword;
	}
	
	public void setResCode(String strResCode) {
		mStrResCode = strResCode;
	}
	
	public void setResMessage(String strResMessage) {
		mStrResMessage = strResMessage;
	}
	
	public void setUserID(String strUserID) {
		mStrUserID = strUserID;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mStrResCode);
		dest.writeString(mStrResMessage);
		dest.writeString(mStrUserID);
		dest.writeString(mStrPassword);
		dest.writeString(mStrColumnCount);
		dest.writeTypedList(mListColumnSet);
	}

}
