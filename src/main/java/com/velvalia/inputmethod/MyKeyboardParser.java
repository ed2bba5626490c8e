/*
 * Loads a keyboard layout from an asset file with a SAX parser, passing each event to a
 * MyKeyboardHandler that writes into the given keyboard. The display size is read once per parse
 * call and handed to that handler.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class MyKeyboardParser {

	public static MyKeyboardParser mParser = null;

	protected MyKeyboardParser() {
	}

	public static MyKeyboardParser instance() {
		if (mParser == null) {
			mParser = new MyKeyboardParser();
		}
		return mParser;
	}

	/**
	 * Returns true only when the asset opened and parsed without an exception. Any failure returns
	 * false, possibly leaving the keyboard partly filled, and the finally block closes the stream
	 * either way.
	 */
	public boolean parse(MyKeyboard keyboard, Context context,
			String inputEasyXmlFile) {

		// screen size is the base for relative layout sizes
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		int display_width = d.getWidth();
		int display_height = d.getHeight();

		MyKeyboardHandler handler = null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// the handler reads localName, which the parser gives only when namespace-aware
		factory.setNamespaceAware(true);
		SAXParser parser = null;
		InputStream inputEasy = null;

		try {
			parser = factory.newSAXParser();
			handler = new MyKeyboardHandler(context, keyboard, display_width,
					display_height);
			System.out.println("getMyKeyboard");

			inputEasy = context.getAssets().open(inputEasyXmlFile);
			parser.parse(inputEasy, handler);

			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (inputEasy != null) {
				try {
					inputEasy.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
