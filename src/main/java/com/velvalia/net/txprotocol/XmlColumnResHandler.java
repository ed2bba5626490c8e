/*
 * Parses a column response into an XmlColumnResSet that carries a list of XmlChannelSet entries.
 * startElement creates objects as containers open: the result at ResponseInfo, the list at
 * ConfigInfo and a new channel at each ChannelSet. It also raises the flag for a text element.
 * characters appends text to the flagged field of the result or of the current channel. endElement
 * lowers flags, adds each finished channel to the list and attaches the list to the result when
 * ConfigInfo closes. So the result is complete only after the whole document has been parsed.
 */
package com.velvalia.net.txprotocol;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
 * The <b>XmlColumnResHandler</b> parses the column response:
 * <ResponseInfo>
 *      <ResCode>...</ResCode>
 *      <ResMessage>...</ResMessage>
 *      <ConfigInfo>
 *          <ChannelCount>...</ChannelCount>
 *          <ChannelSet>
 *              <ChannelID>...</ChannelID>
 *              <ChannelName>...</ChannelName>
 *              <ChannelEnabled>...</ChannelEnabled>
 *              <ChannelRes>...</ChannelRes>
 *              <ChannelURL>...</ChannelURL>
 *          </ChannelSet>
 *          ...
 *      </ConfigInfo>
 * </ResponseInfo>
 *
 */
public class XmlColumnResHandler extends DefaultHandler {

	private final String TAG = "XML Colume Response Handler";

	/* Http-XML Response XML element
	 *  get column request response information element
	 */
	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";
	private final String ELEMENT_RES_CODE = "ResCode";
	private final String ELEMENT_RES_MESSAGE = "ResMessage";
	private final String ELEMENT_CONFIG_INFO = "ConfigInfo";
	private final String ELEMENT_CHANNEL_COUNT = "ChannelCount";
	private final String ELEMENT_CHANNEL_SET = "ChannelSet";
	private final String ELEMENT_CHANNEL_ID = "ChannelID";
	private final String ELEMENT_CHANNEL_NAME = "ChannelName";
	private final String ELEMENT_CHANNEL_ENABLED = "ChannelEnabled";
	private final String ELEMENT_CHANNEL_RES = "ChannelRes";
	private final String ELEMENT_CHANNEL_URL = "ChannelURL";

	/**
	 * Null until ResponseInfo starts; the result-level fields and the channel list hang off it.
	 */
	private XmlColumnResSet mColumeResSet;
	/**
	 * Created at ConfigInfo start and attached to the result only at ConfigInfo end.
	 */
	private List mListChannelSet;
	/**
	 * The channel currently being filled; it is replaced at each ChannelSet start after the
	 * previous one has been added to the list.
	 */
	private XmlChannelSet mChannelSet;

	// The Flag of the start tags
	private boolean mResponseInfoTag  = false;
	private boolean mResCodeTag       = false;
	private boolean mResMessageTag    = false;
	private boolean mConfigInfoTag    = false;
	private boolean mChannelCountTag  = false;
	private boolean mChannelSetTag    = false;
	private boolean mChannelIDTag      = false;
	private boolean mChannelNameTag    = false;
	private boolean mChannelEnabledTag = false;
	private boolean mChannelResTag     = false;
	private boolean mChannelURLTag     = false; 

	/**
	 * Store the text of the currently open element
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) {
		// Text can arrive in several calls, so each chunk is appended. Only the first raised flag
		// in this chain takes the text.
		if (mResCodeTag)
		{
			mColumeResSet.setResCode(XmlShakeResHandler.append(mColumeResSet.getResCode(), ch, start, length));
		}
		else if (mResMessageTag)
		{
			mColumeResSet.setResMessage(XmlShakeResHandler.append(mColumeResSet.getResMessage(), ch, start, length));
		}
		else if (mChannelCountTag)
		{
			// ChannelCount is kept as text and is never compared with the number of ChannelSet
			// entries actually parsed.
			mColumeResSet.setChannelCount(XmlShakeResHandler.append(mColumeResSet.getChannelCount(), ch, start, length));
		}
		else if (mChannelIDTag)
		{ 
			// Channel fields write into mChannelSet, so a channel field element outside any
			// ChannelSet would hit a null object.
			mChannelSet.setChannelID(XmlShakeResHandler.append(mChannelSet.getChannelID(), ch, start, length));
		}
		else if (mChannelNameTag)
		{
			mChannelSet.setChannelName(XmlShakeResHandler.append(mChannelSet.getChannelName(), ch, start, length));
		}
		else if (mChannelEnabledTag)
		{
			mChannelSet.setChannelEnabled(XmlShakeResHandler.append(mChannelSet.getChannelEnabled(), ch, start, length));		// Channel status
		}
		else if (mChannelResTag)
		{
			mChannelSet.setChannelRes(XmlShakeResHandler.append(mChannelSet.getChannelRes(), ch, start, length));
		}
		else if (mChannelURLTag)
		{ 
			mChannelSet.setChannelURL(XmlShakeResHandler.append(mChannelSet.getChannelURL(), ch, start, length));
		}
	}

	/**
	 * If finish analyzing a </xxx> element, cancel the flag
	 */
	public void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO))
		{
			mResponseInfoTag  = false; 
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			mResCodeTag = false;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mResMessageTag = false;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO))
		{
			mConfigInfoTag = false;
			// Attaching here means getListChannelSet on the result stays null until ConfigInfo
			// closes, or for good if the document has no ConfigInfo.
			mColumeResSet.setListChannelSet(mListChannelSet);
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_COUNT))
		{
			mChannelCountTag = false;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_SET))
		{
			mChannelSetTag = false;
			// A channel is listed only once all its children are parsed. For example, two
			// ChannelSet blocks give a list of size 2 whatever ChannelCount says.
			mListChannelSet.add(mChannelSet);
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_ID))
		{
			mChannelIDTag  = false;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_NAME))
		{
			mChannelNameTag = false;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_ENABLED))
		{
			mChannelEnabledTag = false;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_RES))
		{
			mChannelResTag = false;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_URL))
		{
			mChannelURLTag = false;
		}
	}

	/**
	 * Get the parsed column response
	 * @return
	 */
	public XmlColumnResSet getColumeResSet()
	{
		// Returns null if no ResponseInfo was seen, and holds a partly filled result if parsing
		// stopped midway.
		return mColumeResSet;
	}

	/**
	 * If start analyzing a <xxx> element, set the flag True
	 */
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO))
		{
			mResponseInfoTag = true;
			// A new result per ResponseInfo replaces any earlier one.
			mColumeResSet = new XmlColumnResSet();
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			mResCodeTag = true;
		}
		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mResMessageTag = true;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO))
		{
			mConfigInfoTag = true;
			// A new list per ConfigInfo; a second ConfigInfo would replace the channels collected
			// by the first.
			mListChannelSet = new ArrayList();
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_COUNT))
		{
			mChannelCountTag = true;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_SET))
		{
			mChannelSetTag = true;
			// A fresh object for each ChannelSet keeps earlier list entries from being overwritten
			// by later text.
			mChannelSet = new XmlChannelSet();
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_ID))
		{
			mChannelIDTag  = true;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_NAME))
		{
			mChannelNameTag = true;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_ENABLED))
		{
			mChannelEnabledTag = true;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_RES))
		{
			mChannelResTag = true;
		} 
		else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_URL))
		{
			mChannelURLTag = true;
		}
	}

}
