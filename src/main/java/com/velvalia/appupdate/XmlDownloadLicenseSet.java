/*
 * Holds the License block of a download response: type, trial minutes and expiry, each kept as a
 * raw string. XmlDownloadResHandler fills it while inside a License element. XmlDownloadAppSet
 * writes and reads it with writeParcelable and readParcelable.
 */
package com.velvalia.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlDownloadLicenseSet implements Parcelable
{
	private String mStrType;

	private String mStrTrialMinutes;

	private String mStrExpire;

	public XmlDownloadLicenseSet(Parcel in)
	{
		readFromParcel(in);
	}
	
	public XmlDownloadLicenseSet()
	{
		
		
	}

	/**
	 * The order must match writeToParcel: type, trial minutes, expire.
	 */
	protected void readFromParcel(Parcel in)
	{
		mStrType = in.readString();
		mStrTrialMinutes = in.readString();
		mStrExpire = in.readString();
	}

	public String getExpire()
	{
		return mStrExpire;
	}

	public String getTrialMinutes()
	{
		return mStrTrialMinutes;
	}

	public String getType()
	{
		return mStrType;
	}

	public void setExpire(String mStrExpire)
	{
		this.mStrExpire = mStrExpire;
	}

	public void setTrialMinutes(String mStrTrialMinutes)
	{
		this.mStrTrialMinutes = mStrTrialMinutes;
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
		dest.writeString(mStrType);
		dest.writeString(mStrTrialMinutes);
		dest.writeString(mStrExpire);
	}

	/**
	 * readParcelable finds this through the class name written into the Parcel and then uses it to
	 * rebuild the license.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public XmlDownloadLicenseSet createFromParcel(Parcel in)
		{
			return new XmlDownloadLicenseSet(in);
		}

		public XmlDownloadLicenseSet[] newArray(int size)
		{
			return new XmlDownloadLicenseSet[size];
		}
	};
}
