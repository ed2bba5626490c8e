/*
 * Collects the ResCode, ResMessage and RedirectURL text of a ResponseInfo document into an
 * XmlChannelResSet. startElement creates the result when ResponseInfo opens and raises the flag
 * for a field element as it opens. characters appends text to whichever field is flagged, and
 * endElement lowers that flag again. Element names are matched against localName only, ignoring
 * case.
 */
package com.velvalia.net.txprotocol;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/*
 * The <b>XmlChannelResHandler</b> parses the channel response:
 * <ResponseInfo>
 *     <ResCode>...</ResCode>
 *     <ResMessage>...</ResMessage>
 *     <RedirectURL>...</RedirectURL>
 * </ResponseInfo>
 *
 */
public class XmlChannelResHandler extends DefaultHandler {

	private final String TAG = "XML Colume Response Handler";
	// Http-XML Response XML element
	// get channel request response information element
	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";
	private final String ELEMENT_RES_CODE = "ResCode";
	private final String ELEMENT_RES_MESSAGE = "ResMessage";
	private final String ELEMENT_CHANNEL_URL = "RedirectURL";

	/**
	 * Stays null until a ResponseInfo element starts, so field text arriving before that would
	 * throw a NullPointerException in characters.
	 */
	private XmlChannelResSet mChannelResSet;

	// identifies whether the Element appears; 
	// put the xml information into the corresponding XMLResSet in the characters() method
	private boolean mResCodeTag = false;
	private boolean mResMessageTag = false;
	private boolean mChannelURLTag = false;

	/**
	 * Store the text of the currently open element
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// One element's text can arrive in several characters calls, so each chunk is appended to
		// the stored value through XmlShakeResHandler.append rather than replacing it. Only the
		// first raised flag in this chain receives the text.
		if (mResCodeTag){
			mChannelResSet.setResCode(XmlShakeResHandler.append(mChannelResSet.getResCode(), ch, start, length));
		} else if (mResMessageTag){
			mChannelResSet.setResMessage(XmlShakeResHandler.append(mChannelResSet.getResMessage(), ch, start, length));
		} else if (mChannelURLTag){
			mChannelResSet.setChannelURL(XmlShakeResHandler.append(mChannelResSet.getChannelURL(), ch, start, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// If start analyzing a </xxx> element, cancel the flag.
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
			// End of the analysis
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)){
			// Lowering the flag stops whitespace between elements from being appended to the
			// finished field.
			mResCodeTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)){
			mResMessageTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_URL)){
			mChannelURLTag = false;
		}
	}

	/**
	 * Get the parsed channel response
	 * @return
	 */
	public XmlChannelResSet getChannelResSet(){
		// Returns null when no ResponseInfo element was parsed.
		return mChannelResSet;
	}

	/**
	 * If start analyzing a <xxx> element, set the flag True
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
			// A new result is created for each ResponseInfo, so a second one in the same stream
			// would discard the first.
			mChannelResSet = new XmlChannelResSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)){
			mResCodeTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)){
			mResMessageTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_URL)){
			mChannelURLTag = true;
		}
	}

}
