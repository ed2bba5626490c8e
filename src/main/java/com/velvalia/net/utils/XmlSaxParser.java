/*
 * Runs a whole SAX parse inside its constructor, from a URL or from a caller's stream, feeding
 * events to the given handler. The reader is namespace-aware, so handlers receive local names, and
 * external entities are not resolved. After construction, getXMLHandler returns the handler, now
 * filled, or null if any step threw.
 */
package com.velvalia.net.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlSaxParser {

	private final String TAG = "XML SAX Parser";
	private DefaultHandler mXMLHandler = null;
	private String mStrURL = null;

	public XmlSaxParser(String strUrl, DefaultHandler dh) {
		mStrURL = strUrl;
		mXMLHandler = dh;
		InputStream inputStream = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// Do not resolve external entities
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			URL url = new URL(mStrURL);
			xmlReader.setContentHandler(mXMLHandler);

			// Opening the URL blocks the calling thread. The finally block closes this stream
			// whether or not parsing succeeded, ignoring close errors.
			inputStream = url.openStream();

			xmlReader.parse(new InputSource(inputStream));

		} catch (Exception e) {
			Log.e(TAG, "XML Parsing Excpetion = " + e);
			// Setting the handler to null is the only failure signal, since the exception is only
			// logged. The handler object itself may already hold partial data.
			mXMLHandler = null;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public XmlSaxParser(InputStream in, DefaultHandler dh) {
		mXMLHandler = dh;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// Do not resolve external entities
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlReader.setContentHandler(mXMLHandler);

			// The caller's stream is left open, and closing it stays with the caller.
			xmlReader.parse(new InputSource(in));

		} catch (Exception e) {
			Log.e(TAG, "XML Parsing Excpetion = " + e);
			mXMLHandler = null;
		}
	}

	public DefaultHandler getXMLHandler() {
		return mXMLHandler;
	}

}
