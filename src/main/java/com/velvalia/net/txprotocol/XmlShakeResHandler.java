/*
 * Builds one XmlShakeResSet from a handshake response through SAX callbacks. startElement raises a
 * flag for each known element and creates containers: the result set on ResponseInfo, a new column
 * list on ConfigInfo and a new XmlColumnSet on ColumnSet. characters appends text to the field of
 * the first raised flag. endElement lowers the flag, adds each finished ColumnSet to the list and,
 * at the end of ResponseInfo, attaches that list to the result.
 */
package com.velvalia.net.txprotocol;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlShakeResHandler extends DefaultHandler {

	private final String TAG = "XML Shake Hands Response Handler";

	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";
	private final String ELEMENT_RES_CODE = "ResCode";
	private final String ELEMENT_RES_MESSAGE = "ResMessage";
	private final String ELEMENT_USER_ID = "UserID";
	private final String ELEMENT_PASSWORD = "Password";
	private final String ELEMENT_CONFIG_INFO = "ConfigInfo";
	private final String ELEMENT_COLUMN_COUNT = "ColumnCount";
	private final String ELEMENT_COLUMN_SET = "ColumnSet";
	private final String ELEMENT_COLUMN_ID = "ColumnID";
	private final String ELEMENT_COLUMN_NAME = "ColumnName";
	private final String ELEMENT_COLUMN_URL = "ColumnURL";
	private final String ELEMENT_COLUMN_RES = "ColumnRes";
	private final String ELEMENT_REQ_INTERVAL = "ReqInterval";

	/**
	 * Each flag is true between its element's start and end tags. characters consults only the
	 * leaf flags, so whitespace between elements is dropped.
	 */
	private boolean mResponseInfoTag = false;
	private boolean mResCodeTag = false;
	private boolean mResMessageTag = false;
	private boolean mUserIdTag = false;
	private boolean mPasswordTag = false;
	private boolean mConfigInfoTag = false;
	private boolean mColumnCountTag = false;
	private boolean mColumnSetTag = false;
	private boolean mColumnIDTag = false;
	private boolean mColumnNameTag = false;
	private boolean mColumnURLTag = false;
	private boolean mColumnResTag = false;
	private boolean mReqIntervalTag = false;

	/**
	 * Column being filled, replaced at each ColumnSet start, so ColumnID, ColumnName, ColumnURL,
	 * ColumnRes and ReqInterval text must lie inside a ColumnSet.
	 */
	private XmlColumnSet mColumnSet;
	private XmlShakeResSet mShakeResSet;

	/**
	 * Created at the ConfigInfo start, so every ColumnSet must close inside a ConfigInfo for the
	 * add at its end to have a list.
	 */
	private List mListColumnSet;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Flags are checked in this fixed order, so if nested elements raise two at once, the
		// earlier one in the chain takes the text. The result-set fields need ResponseInfo to have
		// opened first, since the set is created there.
		if (mResCodeTag) {
			mShakeResSet.setResCode(append(mShakeResSet.getResCode(), ch, start, length));
		} else if (mResMessageTag) {
			mShakeResSet.setResMessage(append(mShakeResSet.getResMessage(), ch, start, length));
		} else if (mUserIdTag) {
			mShakeResSet.setUserID(append(mShakeResSet.getUserID(), ch, start, length));
		} else if (mPasswordTag) {
			mShakeResSet.setPassword(append(mShakeResSet.getPassword(), ch, start, length));
		} else if (mColumnCountTag) {
			mShakeResSet.setColumnCount(append(mShakeResSet.getColumnCount(), ch, start, length));
		} else if (mColumnIDTag) {
			mColumnSet.setColumnID(append(mColumnSet.getColumnID(), ch, start, length));
		} else if (mColumnNameTag) {
			mColumnSet.setColumnName(append(mColumnSet.getColumnName(), ch, start, length));
		} else if (mColumnURLTag) {
			mColumnSet.setColumnURL(append(mColumnSet.getColumnURL(), ch, start, length));
		} else if (mColumnResTag) {
			mColumnSet.setColumnRes(append(mColumnSet.getColumnRes(), ch, start, length));
		} else if (mReqIntervalTag) {
			mColumnSet.setReqInterval(append(mColumnSet.getReqInterval(), ch, start, length));
		}
	}

	/**
	 * The element's text so far followed by this piece: a parser may hand one element's text
	 * over in several calls, e.g. around an escaped character such as an ampersand. The column and
	 * channel handlers use it too.
	 */
	static String append(String text, char[] ch, int start, int length) {
		String piece = new String(ch, start, length);
		// For text "a" followed by pieces "&" and "b", null gives "a", then "a&", then "a&b". An
		// element with no text never reaches here, so its field stays null.
		return (null == text) ? piece : text + piece;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
			mResponseInfoTag = false;
			// The list is attached by reference after all its columns were added. A fresh handler
			// given a response without ConfigInfo attaches null.
			mShakeResSet.setListColumnSet(mListColumnSet);
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mResCodeTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mResMessageTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_USER_ID)) {
			mUserIdTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_PASSWORD)) {
			mPasswordTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO)) {
			mConfigInfoTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_COUNT)) {
			mColumnCountTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_SET)) {
			mColumnSetTag = false;
			// Columns are added only when they close, so the list keeps document order and holds
			// finished columns.
			mListColumnSet.add(mColumnSet);
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_ID)) {
			mColumnIDTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_NAME)) {
			mColumnNameTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_URL)) {
			mColumnURLTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_RES)) {
			mColumnResTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_REQ_INTERVAL)) {
			mReqIntervalTag = false;
		}

	}

	/**
	 * Null until a ResponseInfo start tag is seen. A later ResponseInfo replaces it with a new
	 * set.
	 */
	public XmlShakeResSet getShakeResSet() {
		return mShakeResSet;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
			mResponseInfoTag = true;
			mShakeResSet = new XmlShakeResSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mResCodeTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mResMessageTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_USER_ID)) {
			mUserIdTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_PASSWORD)) {
			mPasswordTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO)) {
			mConfigInfoTag = true;

			mListColumnSet = new ArrayList();

		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_COUNT)) {
			mColumnCountTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_SET)) {
			mColumnSetTag = true;

			mColumnSet = new XmlColumnSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_ID)) {
			mColumnIDTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_NAME)) {
			mColumnNameTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_URL)) {
			mColumnURLTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_RES)) {
			mColumnResTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_REQ_INTERVAL)) {
			mReqIntervalTag = true;
		}
	}
}
