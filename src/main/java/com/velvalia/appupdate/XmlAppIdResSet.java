/*
 * Holds the four string fields of an app-id response and lets them pass between Android components
 * as a Parcelable. XmlAppIdResHandler fills it through the setters. writeToParcel and the Parcel
 * constructor move the fields in one fixed order, and CREATOR is the entry point Android uses to
 * rebuild an instance.
 */
package com.velvalia.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlAppIdResSet implements Parcelable
{
	private String mStrResCode;

	private String mStrResMessage;

	private String mStrAppId;

	private String mStrAppVersion;

	public XmlAppIdResSet(Parcel in)
	{
		readFromParcel(in);
	}

	public XmlAppIdResSet()
	{

	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them; changing only one of the two
	 * orders would swap values, for example putting the code into the message.
	 */
	private void readFromParcel(Parcel in)
	{
		mStrResCode = in.readString();
		mStrResMessage = in.readString();
		mStrAppId = in.readString();
		mStrAppVersion = in.readString();
	}

	public String getAppId()
	{
		return mStrAppId;
	}

	public void setAppId(String mStrAppId)
	{
		this.mStrAppId = mStrAppId;
	}

	public String getAppVersion()
	{
		return mStrAppVersion;
	}

	public void setAppVersion(String mStrAppVersion)
	{
		this.mStrAppVersion = mStrAppVersion;
	}

	public String getResCode()
	{
		return mStrResCode;
	}

	public void setResCode(String mStrResCode)
	{
		this.mStrResCode = mStrResCode;
	}

	public String getResMessage()
	{
		return mStrResMessage;
	}

	public void setResMessage(String mStrResMessage)
	{
		this.mStrResMessage = mStrResMessage;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public XmlAppIdResSet createFromParcel(Parcel in)
		{
			return new XmlAppIdResSet(in);
		}

		public XmlAppIdResSet[] newArray(int size)
		{
			return new XmlAppIdResSet[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mStrResCode);
		dest.writeString(mStrResMessage);
		dest.writeString(mStrAppId);
		dest.writeString(mStrAppVersion);
	}
}
