/*
 * Holds a parsed column response: result code, message, the channel count as text, and the list of
 * XmlChannelSet entries collected by XmlColumnResHandler. The three strings and then the typed
 * list go through a Parcel in a fixed order.
 */
package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class XmlColumnResSet implements Parcelable {
	
	private String mStrResCode;
	private String mStrResMessage;
	private String mStrChannelCount;
	/**
	 * A raw List whose elements are XmlChannelSet objects; writeTypedList needs every element to
	 * be Parcelable.
	 */
	private List mListChannelSet;
	
	public XmlColumnResSet(){
		
	}
	
	public XmlColumnResSet(Parcel parcel){
		readFromParcel(parcel);
	}
	
	public static final Parcelable.Creator<XmlColumnResSet> CREATOR = new Parcelable.Creator<XmlColumnResSet>() {

		public XmlColumnResSet createFromParcel(Parcel in){
			return new XmlColumnResSet(in);
		}
		
		public XmlColumnResSet[] newArray(int size){
			return new XmlColumnResSet[size];
		}
	};

	private void readFromParcel(Parcel parcel){
		mStrResCode 		= parcel.readString();
		mStrResMessage 		= parcel.readString();
		mStrChannelCount 	= parcel.readString();
		// readTypedList fills an existing list
		mListChannelSet = new ArrayList();
		// Each element is rebuilt through XmlChannelSet.CREATOR, which works only if the list was
		// written with writeTypedList.
		parcel.readTypedList(mListChannelSet, XmlChannelSet.CREATOR);
	}
	
	public int describeContents(){
		return 0;
	}
	
	/**
	 * This is the count as sent by the server; it can differ from the size of the list.
	 */
	public String getChannelCount(){
		return mStrChannelCount;
	}
	
	public List getListChannelSet(){
		return mListChannelSet;
	}
	
	public String getResCode(){
		return mStrResCode;
	}
	
	public String getResMessage(){
		return mStrResMessage;
	}

	public void setChannelCount(String mStrChannelCount) {
		this.mStrChannelCount = mStrChannelCount;
	}
	
	public void setListChannelSet(List mListChannelSet) {
		// Stores the caller's list reference, so later changes to that list show up here.
		this.mListChannelSet = mListChannelSet;
	}

	public void setResCode(String mStrResCode) {
		this.mStrResCode = mStrResCode;
	}

	public void setResMessage(String mStrResMessage) {
		this.mStrResMessage = mStrResMessage;
	}

	/**
	 * The field order must match readFromParcel, and the list has to come last because it is read
	 * last.
	 */
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(mStrResCode);
		parcel.writeString(mStrResMessage);
		parcel.writeString(mStrChannelCount);
		parcel.writeTypedList(mListChannelSet);
	}
	
}
