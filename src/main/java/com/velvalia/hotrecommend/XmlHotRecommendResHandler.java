/*
 * Builds the result through SAX callbacks. startElement clears the text buffer and opens reading
 * only for the four leaf elements. characters appends while reading is open. endElement stores the
 * buffer in the result set or the current recommendation, then closes reading. ResponseInfo must
 * come before any Recommend, and Recommend before its Name and Url, because those steps use
 * objects made by the earlier element.
 */
package com.velvalia.hotrecommend;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one XmlHotRecommendResSet from a ResponseInfo response: ResCode, ResMessage and one
 * Recommend element per recommendation holding its Name and Url.
 */
public class XmlHotRecommendResHandler extends DefaultHandler
{
	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";

	private final String ELEMENT_RES_CODE = "ResCode";

	private final String ELEMENT_RES_MESSAGE = "ResMessage";

	private final String ELEMENT_RECOMMEND = "Recommend";

	private final String ELEMENT_NAME = "Name";

	private final String ELEMENT_URL = "Url";

	private XmlHotRecommendResSet mXmlResSet = null;

	private HotRecommendSet mRecommend = null;

	private String mStrRead;

	/**
	 * True only between the start and end of a leaf element, so whitespace between container
	 * elements is not collected.
	 */
	private boolean mIsTagRead = false;

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (mIsTagRead)
		{
			// The parser may deliver one element's text in several chunks, so each chunk is
			// appended rather than assigned.
			mStrRead += new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			mXmlResSet.setResCode(mStrRead);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mXmlResSet.setResMessage(mStrRead);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_NAME))
		{
			mRecommend.setName(mStrRead);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_URL))
		{
			mRecommend.setUrl(mStrRead);
		}
		mIsTagRead = false;
	}

	/**
	 * Null if no ResponseInfo element was parsed.
	 */
	public XmlHotRecommendResSet getXmlResSet()
	{
		return mXmlResSet;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes)
	{
		mStrRead = "";
		mIsTagRead = false;

		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO))
		{
			mXmlResSet = new XmlHotRecommendResSet();
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND))
		{
			mRecommend = new HotRecommendSet();
			// Each Recommend goes straight into the result set's own list, so the fields filled
			// later still reach it. A Recommend before any ResponseInfo would find mXmlResSet
			// null.
			mXmlResSet.getRecommends().add(mRecommend);
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)
				|| localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)
				|| localName.equalsIgnoreCase(ELEMENT_NAME)
				|| localName.equalsIgnoreCase(ELEMENT_URL))
		{
			mIsTagRead = true;
		}
	}
}
