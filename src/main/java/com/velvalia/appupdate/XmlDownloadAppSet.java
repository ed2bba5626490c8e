/*
 * Carries the parsed result of a download description response: fourteen string fields, a list of
 * fee entries and a license block that can be absent. XmlDownloadResHandler fills it through the
 * setters, and it is then passed between Android components as a Parcelable. writeToParcel and
 * readFromParcel must stay field-for-field in the same order, ending with the fee list and then
 * the license. CREATOR rebuilds instances by calling the Parcel constructor.
 */
package com.velvalia.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class XmlDownloadAppSet implements Parcelable
{
	// media
	// /ResCode
	private String mStrResCode;

	// /ResMessage
	private String mStrResMessage;

	// /DDVersion
	private String mStrDDVersion;

	// /Type
	private String mStrType;

	// /Size
	private String mStrSize;

	// /appId
	private String mStrId;

	// /ObjectUrl
	private String mStrObjectUrl;

	// /installNotifyURL
	private String mStrNotifyUrl;

	// /Name
	private String mStrName;

	// /Vendor
	private String mStrVendor;

	// /IconUrl
	private String mStrIconUrl;

	// /AppVersion
	private String mStrAppVersion;

	// /ClassID
	private String mStrClassID;

	// /FeeVersion
	private String mStrFeeVersion;

	// /Fees/Fee
	private List mListFees = new ArrayList();

	// /License
	private XmlDownloadLicenseSet mLicenseSet;

	/**
	 * Rebuilds an instance from a Parcel made by writeToParcel; field initializers run first, so
	 * the fee list is already an empty ArrayList that readTypedList then fills.
	 */
	public XmlDownloadAppSet(Parcel in)
	{
		readFromParcel(in);
	}
	
	public XmlDownloadAppSet()
	{
		
		
	}

	/**
	 * Reads in write order: fourteen strings, then the fee list rebuilt through
	 * XmlDownloadFeeSet.CREATOR, then the license.
	 */
	protected void readFromParcel(Parcel in)
	{
		mStrResCode = in.readString();
		mStrResMessage = in.readString();
		mStrDDVersion = in.readString();
		mStrType = in.readString();
		mStrSize = in.readString();
		mStrId = in.readString();
		mStrObjectUrl = in.readString();
		mStrNotifyUrl = in.readString();
		mStrName = in.readString();
		mStrVendor = in.readString();
		mStrIconUrl = in.readString();
		mStrAppVersion = in.readString();
		mStrClassID = in.readString();
		mStrFeeVersion = in.readString();
		// Each entry is recreated through XmlDownloadFeeSet.CREATOR, so the list must hold only
		// XmlDownloadFeeSet objects when it is written.
		in.readTypedList(mListFees, XmlDownloadFeeSet.CREATOR);
		// The class loader lets the Parcel resolve the license class from the class name that
		// writeParcelable stores with it.
		mLicenseSet = in.readParcelable(XmlDownloadLicenseSet.class.getClassLoader());
	}

	public String getAppVersion()
	{
		return mStrAppVersion;
	}

	public String getClassID()
	{
		return mStrClassID;
	}

	public String getDDVersion()
	{
		return mStrDDVersion;
	}

	public String getFeeVersion()
	{
		return mStrFeeVersion;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in this object and in what
	 * writeToParcel writes later.
	 */
	public List getFees()
	{
		return mListFees;
	}

	public String getIconUrl()
	{
		return mStrIconUrl;
	}

	public String getId()
	{
		return mStrId;
	}

	public XmlDownloadLicenseSet getLicenseSet()
	{
		return mLicenseSet;
	}

	public String getName()
	{
		return mStrName;
	}

	public String getNotifyUrl()
	{
		return mStrNotifyUrl;
	}

	public String getObjectUrl()
	{
		return mStrObjectUrl;
	}

	public String getResCode()
	{
		return mStrResCode;
	}

	public String getResMessage()
	{
		return mStrResMessage;
	}

	public String getSize()
	{
		return mStrSize;
	}

	public String getType()
	{
		return mStrType;
	}

	public String getVendor()
	{
		return mStrVendor;
	}

	public void setAppVersion(String mStrAppVersion)
	{
		this.mStrAppVersion = mStrAppVersion;
	}

	public void setClassID(String mStrClassID)
	{
		this.mStrClassID = mStrClassID;
	}

	public void setDDVersion(String mStrDDVersion)
	{
		this.mStrDDVersion = mStrDDVersion;
	}

	public void setFeeVersion(String mStrFeeVersion)
	{
		this.mStrFeeVersion = mStrFeeVersion;
	}

	/**
	 * Replaces the list reference; the handler passes in the list it built for the Fees element,
	 * and the default empty list is dropped.
	 */
	public void setFees(List mListFees)
	{
		this.mListFees = mListFees;
	}

	public void setIconUrl(String mStrIconUrl)
	{
		this.mStrIconUrl = mStrIconUrl;
	}

	public void setId(String strId)
	{
		this.mStrId = strId;
	}

	public void setLicenseSet(XmlDownloadLicenseSet set)
	{
		this.mLicenseSet = set;
	}

	public void setName(String mStrName)
	{
		this.mStrName = mStrName;
	}

	public void setNotifyUrl(String mStrNotifyUrl)
	{
		this.mStrNotifyUrl = mStrNotifyUrl;
	}

	public void setObjectUrl(String mStrObjectUrl)
	{
		this.mStrObjectUrl = mStrObjectUrl;
	}

	public void setResCode(String mStrResCode)
	{
		this.mStrResCode = mStrResCode;
	}

	public void setResMessage(String mStrResMessage)
	{
		this.mStrResMessage = mStrResMessage;
	}

	public void setSize(String mStrSize)
	{
		this.mStrSize = mStrSize;
	}

	public void setType(String mStrType)
	{
		this.mStrType = mStrType;
	}

	public void setVendor(String mStrVendor)
	{
		this.mStrVendor = mStrVendor;
	}

	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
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
		dest.writeString(mStrDDVersion);
		dest.writeString(mStrType);
		dest.writeString(mStrSize);
		dest.writeString(mStrId);
		dest.writeString(mStrObjectUrl);
		dest.writeString(mStrNotifyUrl);
		dest.writeString(mStrName);
		dest.writeString(mStrVendor);
		dest.writeString(mStrIconUrl);
		dest.writeString(mStrAppVersion);
		dest.writeString(mStrClassID);
		dest.writeString(mStrFeeVersion);
		// writeTypedList writes each element's own writeToParcel output, which is why
		// readFromParcel needs the fee CREATOR.
		dest.writeTypedList(mListFees);
		dest.writeParcelable(mLicenseSet, flags);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public XmlDownloadAppSet createFromParcel(Parcel in)
		{
			return new XmlDownloadAppSet(in);
		}

		public XmlDownloadAppSet[] newArray(int size)
		{
			return new XmlDownloadAppSet[size];
		}
	};
}
