/*
 * Holds one fee entry parsed from a Fee element: id, type, cost and days. It travels inside
 * XmlDownloadAppSet's fee list as a Parcelable. XmlDownloadAppSet writes that list with
 * writeTypedList and reads it back with this class's CREATOR, so the read and write orders here
 * must match.
 */
package com.velvalia.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlDownloadFeeSet implements Parcelable
{
	private String mStrId;

	private String mStrType;

	private String mStrCost;

	private String mStrDays;

	public XmlDownloadFeeSet(Parcel in)
	{
		readFromParcel(in);
	}

	public XmlDownloadFeeSet()
	{
	}

	/**
	 * Reads the four strings in the order writeToParcel writes them: id, type, cost, days.
	 */
	protected void readFromParcel(Parcel in)
	{
		mStrId = in.readString();
		mStrType = in.readString();
		mStrCost = in.readString();
		mStrDays = in.readString();
	}

	public String getCost()
	{
		return mStrCost;
	}

	public String getDays()
	{
		return mStrDays;
	}

	public String getId()
	{
		return mStrId;
	}

	public String getType()
	{
		return mStrType;
	}

	public void setCost(String mStrCost)
	{
		this.mStrCost = mStrCost;
	}

	public void setDays(String mStrDays)
	{
		this.mStrDays = mStrDays;
	}

	public void setId(String mStrId)
	{
		this.mStrId = mStrId;
	}

	public void setType(String mStrType)
	{
		this.mStrType = mStrType;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mStrId);
		dest.writeString(mStrType);
		dest.writeString(mStrCost);
		dest.writeString(mStrDays);
	}

	/**
	 * Used by XmlDownloadAppSet.readFromParcel through readTypedList to rebuild each fee entry.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public XmlDownloadFeeSet createFromParcel(Parcel in)
		{
			return new XmlDownloadFeeSet(in);
		}

		public XmlDownloadFeeSet[] newArray(int size)
		{
			return new XmlDownloadFeeSet[size];
		}
	};
}
