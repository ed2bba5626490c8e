/*
 * SAX callback handler that turns an app-id response document into one XmlAppIdResSet.
 * startElement creates the result object on ResponseInfo and arms text capture for ResCode,
 * ResMessage, AppId and AppVersion. characters appends text while capture is armed, and endElement
 * passes the collected text to the matching setter. Element names match case-insensitively, and
 * getXmlResSet is read after parsing ends.
 */
package com.velvalia.appupdate;

import com.velvalia.utils.Debug;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlAppIdResHandler extends DefaultHandler
{
	private final String TAG = "XmlAppIdResHandler";

	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";

	private final String ELEMENT_RES_CODE = "ResCode";

	private final String ELEMENT_RES_MESSAGE = "ResMessage";

	private final String ELEMENT_APP_ID = "AppId";

	private final String ELEMENT_APP_VERSION = "AppVersion";

	private XmlAppIdResSet mXmlResSet = null;

	/**
	 * Text gathered for the current leaf element; it is reset to "" at every start tag, so it
	 * never carries text from an earlier element.
	 */
	private String mStrRead;

	/**
	 * Set by a start tag of one of the four captured elements and cleared only by the next start
	 * tag, because endElement leaves it unchanged.
	 */
	private boolean mIsTagRead = false;

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (mIsTagRead)
		{
			// The parser may split one text node over several calls, so the pieces are joined; for
			// example "1" then "00" gives "100".
			mStrRead += new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			// This stores the current String reference, and each later += builds a new string, so
			// text after the close tag cannot change the stored value. ResponseInfo must have
			// started before this point because mXmlResSet is null until then.
			mXmlResSet.setResCode(mStrRead);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mXmlResSet.setResMessage(mStrRead);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_APP_ID))
		{
			mXmlResSet.setAppId(mStrRead);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_APP_VERSION))
		{
			mXmlResSet.setAppVersion(mStrRead);
		}
	}

	public XmlAppIdResSet getXmlResSet()
	{
		return mXmlResSet;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes)
	{
		Debug.i(TAG, "localName = " + localName);

		// Cleared on every start tag, container tags included, so text from a previous element is
		// never carried over.
		mStrRead = "";
		mIsTagRead = false;

		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO))
		{
			// A new result object is made for each ResponseInfo, so a second ResponseInfo in the
			// same document replaces the first.
			mXmlResSet = new XmlAppIdResSet();
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			mIsTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mIsTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_APP_ID))
		{
			mIsTagRead = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_APP_VERSION))
		{
			mIsTagRead = true;
		}
	}
}
