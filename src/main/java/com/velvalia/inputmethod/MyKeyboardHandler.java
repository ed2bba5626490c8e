/*
 * Fills a MyKeyboard as SAX events arrive from a keyboard layout document. A "layout" element sets
 * keyboard-wide size, text font and colour, default key backgrounds, padding and colour. A "row"
 * element becomes the current row, and each "key" element is built against the most recent row and
 * added to the keyboard when creation returns a non-null key. Layout sizes are resolved with
 * MyKeyboardFunc.string2Int against the display size handed to the constructor.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyKeyboardHandler extends DefaultHandler {

	private MyKeyboard keyboard = null;
	private MyKeyboard.Key curKey;

	private MyKeyboard.Row curRow;
	private Context mContext = null;
	private MyKeyboard.Page curPage;
	private int display_width;
	private int display_height;

	/**
	 * The display size given here is the base against which decodeKeyboard resolves the layout's
	 * width and height.
	 */
	public MyKeyboardHandler(Context context, MyKeyboard keyboard,
			int display_width, int display_height) {
		super();
		this.display_width = display_width;
		this.display_height = display_height;
		this.mContext = context;
		this.keyboard = keyboard;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	/**
	 * Width and height are set first because the paddings below are resolved against them:
	 * horizontal padding against keyboard width, vertical padding against keyboard height.
	 * Orientation is read from the current configuration on each call. Backgrounds, paddings and
	 * layout colour change only when their attribute is present, so the keyboard otherwise keeps
	 * its earlier values.
	 */
	public void decodeKeyboard(MyKeyboard keyboard, Attributes ats) {
		Log.i("DRAW", "decodeKeyboard");
		keyboard.width = MyKeyboardFunc.string2Int(ats
				.getValue("layoutwidth"), display_width);

		// landscape layouts have their own height relative to the screen
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			keyboard.height = MyKeyboardFunc.string2Int(ats
					.getValue("layoutlandscapeheight"), display_height);
		} else {
			keyboard.height = MyKeyboardFunc.string2Int(ats
					.getValue("layoutheight"), display_height);
		}

		keyboard.txtFontSize = FontMgr.instance().getFontSize(
				ats.getValue("keytextfontsize"));

		keyboard.txtColor = DrawableMgr.instance().getColor(
				ats.getValue("keytextcolor"));

		String strVal = ats.getValue("keybackground");
		if (strVal != null) {
			keyboard.defKeybackground = DrawableMgr.instance().getDrawable(
					strVal);
		}

		strVal = ats.getValue("keypbackground");
		if (strVal != null) {
			keyboard.defKeypbackground = DrawableMgr.instance().getDrawable(
					strVal);
		}

		strVal = ats.getValue("keyhorizontalpadding");
		if (strVal != null) {
			keyboard.defKeyHorizontalPadding = MyKeyboardFunc.string2Int(
					strVal, keyboard.width);
		}

		strVal = ats.getValue("keyverticalpadding");
		if (strVal != null) {
			keyboard.defKeyVerticalPadding = MyKeyboardFunc.string2Int(
					strVal, keyboard.height);
		}

		strVal = ats.getValue("layoutcolor");
		if (strVal != null) {
			keyboard.color = DrawableMgr.instance().getColor(strVal);
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes ats) {

		Log.d("localName", " " + localName);

		// Other element names are ignored, and a key met before any row is created with the
		// still-null curRow.
		if (localName.equals("layout")) {
			decodeKeyboard(keyboard, ats);
		} else if (localName.equals("row")) {
			curRow = keyboard.createRowFromXmlAttr(ats);
		} else if (localName.equals("key")) {
			curKey = keyboard.createKeyFromXmlAttr(curRow, ats);
			if (curKey != null) {
				keyboard.AddKey(curKey);
			}
		}
	}

}
