/*
 * Collects the text of three elements, handset vendor, channel ID and mobile package, from a SAX
 * parse into string fields read through the getters. startElement empties the buffer and turns
 * capture on only for those names, characters appends while capture is on, and endElement copies
 * the buffer into the matching field. Names are matched on the local name, ignoring case.
 */
package com.velvalia.net.txprotocol;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlConfigHandler extends DefaultHandler {

	private final String TAG = "XMLConfigHandler";

	private final String KEY_HANDSET_VENDOR = "x-handset-vendor";
	private final String KEY_CHANNEL_ID = "x-channelid";
	private final String KEY_MOBILE_PACKAGE = "x-mobilepackage";

	/**
	 * Text buffer for the current element. It is reset to an empty string at every start tag, so a
	 * matched element with no text stores an empty string.
	 */
	private String mStrRead;

	private String mVendor;
	private String mChannelId;
	private String mMobilePackage;
	
	private boolean mIsTagRead = false;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(mIsTagRead){
			mStrRead += new String(ch, start, length);
		}
	}

	public void clearData() {
		mVendor = null;
		mChannelId = null;
		mMobilePackage = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(KEY_HANDSET_VENDOR)) {
			mVendor = mStrRead;

		} else if (localName.equalsIgnoreCase(KEY_CHANNEL_ID)) {
			mChannelId = mStrRead;
		} else if (localName.equalsIgnoreCase(KEY_MOBILE_PACKAGE)) {
			mMobilePackage = mStrRead;
		}
	}

	public String getChannelId() {
		return mChannelId;
	}

	public String getMobilePackage() {
		return mMobilePackage;
	}

	public String getVendor() {
		return mVendor;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		mStrRead = "";
		mIsTagRead = false;
		if (localName.equalsIgnoreCase(KEY_HANDSET_VENDOR)) {
			mIsTagRead = true;

		} else if (localName.equalsIgnoreCase(KEY_CHANNEL_ID)) {
			mIsTagRead = true;
		} else if (localName.equalsIgnoreCase(KEY_MOBILE_PACKAGE)) {
			mIsTagRead = true;
		}
	}
}
