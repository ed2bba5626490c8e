/*
 * SAX callback handler that builds one XmlDownloadAppSet from a download description document.
 * startElement empties the text buffer and then either arms text capture for a leaf element or
 * opens a container (media, Fees, Fee, License) by creating its object. characters appends text
 * while capture is armed. endElement stores that text through the setter for the element name and,
 * for containers, attaches the finished child to its parent. Two flags track Fee and License
 * nesting so that a Type element reaches the right object.
 */
package com.velvalia.appupdate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlDownloadResHandler extends DefaultHandler
{
	private final String ELEMENT_MEDIA = "media";

	private final String ELEMENT_RES_CODE = "ResCode";

	private final String ELEMENT_RES_MESSAGE = "ResMessage";

	private final String ELEMENT_DDVERSION = "DDVersion";

	private final String ELEMENT_TYPE = "Type";

	private final String ELEMENT_SIZE = "Size";

	private final String ELEMENT_APP_ID = "appId";

	private final String ELEMENT_OBJECT_URL = "ObjectUrl";

	private final String ELEMENT_NOTIFY_URL = "installNotifyURL";

	private final String ELEMENT_NAME = "Name";

	private final String ELEMENT_VENDOR = "Vendor";

	private final String ELEMENT_ICON_URL = "IconUrl";

	private final String ELEMENT_APP_VERSION = "appVersion";

	private final String ELEMENT_CLASS_ID = "ClassID";

	private final String ELEMENT_FEE_VERSION = "FeeVersion";

	private final String ELEMENT_FEES = "Fees";

	private final String ELEMENT_FEE = "Fee";

	private final String ELEMENT_FEE_ID = "Id";

	private final String ELEMENT_FEE_COST = "Cost";

	private final String ELEMENT_LICENSE = "License";

	private final String ELEMENT_EXPIRE = "Expire";

	private final String ELEMENT_TRIALMINUTES = "TrialMinutes";

	private XmlDownloadAppSet mXmlResSet;

	/**
	 * Text of the current leaf element; it is emptied at every start tag.
	 */
	private String mStrContent;

	/**
	 * The fee list being gathered; it is non-null only between the start and end of Fees, so each
	 * Fee must sit inside Fees.
	 */
	private List mListFees;

	/**
	 * The fee being filled; it exists only between Fee start and end, so Id and Cost must appear
	 * inside a Fee.
	 */
	private XmlDownloadFeeSet mFeeSet;

	/**
	 * The license being filled; it is non-null only inside License, where Expire and TrialMinutes
	 * must appear.
	 */
	private XmlDownloadLicenseSet mLicenseSet;

	/**
	 * mTagRead arms text capture for the current leaf, while mTagFee and mTagLicense record which
	 * container encloses a Type element.
	 */
	private boolean mTagRead = false;
	private boolean mTagFee = false;
	private boolean mTagLicense = false;

	/**
	 * Starts with an empty result so that getXmlResSet returns an object even when no media
	 * element appears; a media start tag replaces it.
	 */
	public XmlDownloadResHandler()
	{
		mXmlResSet = new XmlDownloadAppSet();

	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (mTagRead)
		{
			// Text for one element can arrive in several chunks, so they are joined; for example
			// "12" and "34" give "1234".
			mStrContent += new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Cleared first so that whitespace between this end tag and the next start tag is never
		// appended.
		mTagRead = false;
		
		if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			mXmlResSet.setResCode(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mXmlResSet.setResMessage(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_DDVERSION))
		{
			mXmlResSet.setDDVersion(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_TYPE))
		{
			// Fee is checked before License. For example, <Fee><Type>m</Type></Fee> sets the fee's
			// type, and a Type outside both containers belongs to the app itself.
			if (mTagFee)
			{
				mFeeSet.setType(mStrContent);
			}
			else if (mTagLicense)
			{
				mLicenseSet.setType(mStrContent);
			}
			else
			{
				mXmlResSet.setType(mStrContent);
			}
		}
		else if (localName.equalsIgnoreCase(ELEMENT_SIZE))
		{
			mXmlResSet.setSize(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_APP_ID))
		{
			mXmlResSet.setId(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_OBJECT_URL))
		{
			mXmlResSet.setObjectUrl(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_NOTIFY_URL))
		{
			mXmlResSet.setNotifyUrl(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_NAME))
		{
			mXmlResSet.setName(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_VENDOR))
		{
			mXmlResSet.setVendor(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_ICON_URL))
		{
			mXmlResSet.setIconUrl(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_CLASS_ID))
		{
			mXmlResSet.setClassID(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_APP_VERSION))
		{
			mXmlResSet.setAppVersion(mStrContent);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_FEE_VERSION))
		{
			mXmlResSet.setFeeVersion(mStrContent);
		}
		else if(localName.equalsIgnoreCase(ELEMENT_FEES))
		{
			// Hands the finished list to the result and drops the handler's reference, so the next
			// Fees element starts a fresh list.
			mXmlResSet.setFees(mListFees);
			mListFees = null;
		}
		else if(localName.equalsIgnoreCase(ELEMENT_FEE))
		{
			// A fee is added only when it closes, after its Id, Type and Cost have been stored.
			mListFees.add(mFeeSet);
			mTagFee = false;
			mFeeSet = null;
		}
		else if(localName.equalsIgnoreCase(ELEMENT_FEE_ID))
		{
			mFeeSet.setId(mStrContent);
		}
		else if(localName.equalsIgnoreCase(ELEMENT_FEE_COST))
		{
			mFeeSet.setCost(mStrContent);
		}
		else if(localName.equalsIgnoreCase(ELEMENT_LICENSE))
		{
			// Attaches the license and clears the flag, so a later Type outside License goes back
			// to the app.
			mXmlResSet.setLicenseSet(mLicenseSet);
			mLicenseSet = null;
			mTagLicense = false;
		}
		else if(localName.equalsIgnoreCase(ELEMENT_EXPIRE))
		{
			mLicenseSet.setExpire(mStrContent);
		}
		else if(localName.equalsIgnoreCase(ELEMENT_TRIALMINUTES))
		{
			mLicenseSet.setTrialMinutes(mStrContent);
		}
	}

	public XmlDownloadAppSet getXmlResSet()
	{
		return mXmlResSet;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes)
	{
		mTagRead = false;

		// Reset for every element, containers included, so each leaf starts from an empty string.
		mStrContent = "";

		if (localName.equalsIgnoreCase(ELEMENT_MEDIA))
		{
			mXmlResSet = new XmlDownloadAppSet();
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_DDVERSION))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_TYPE))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_SIZE))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_APP_ID))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_OBJECT_URL))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_NOTIFY_URL))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_NAME))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_VENDOR))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_ICON_URL))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_APP_VERSION))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_CLASS_ID))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_FEE_VERSION))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_FEES))
		{
			// Container tags leave mTagRead false, so their own whitespace text is ignored.
			mListFees = new ArrayList();
		}
		else if (localName.equalsIgnoreCase(ELEMENT_FEE))
		{
			mFeeSet = new XmlDownloadFeeSet();
			mTagFee = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_FEE_ID))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_FEE_COST))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_LICENSE))
		{
			mLicenseSet = new XmlDownloadLicenseSet();
			mTagLicense = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_EXPIRE))
		{
			mTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_TRIALMINUTES))
		{
			mTagRead = true;
		}
	}
}
