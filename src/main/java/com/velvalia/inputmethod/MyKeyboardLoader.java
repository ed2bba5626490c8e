/*
 * Builds a MyKeyboard from a compiled XML resource with Android's pull parser, following the same
 * element rules as the SAX handler. The shared instance needs setContext before loadMyKeyboard,
 * because that call supplies the resources, the orientation and the display size used for relative
 * sizes. loadMyKeyboard walks start tags in document order: "layout" fills keyboard-wide values,
 * "row" sets the current row, and each "key" is created against that row and added. The get
 * helpers accept either a resource reference or a literal attribute value, with a fallback
 * default.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class MyKeyboardLoader {

	private static MyKeyboardLoader mKbdLoader = null;
	private static final String tag = "MyKeyboardLoader";
	private Context mContext;
	private Resources mResources;
	int mXmlEventType;

	private MyKeyboard.Page curPage;
	private MyKeyboard.Row curRow;
	private MyKeyboard.Key curKey;

	private boolean mLandScape;
	int display_width = 0;
	int display_height = 0;

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so any other present
	 * value gives false; the default is kept only when the attribute is absent.
	 */
	private boolean getBoolean(XmlResourceParser xmlParser, String name,
			boolean defVal) {
		boolean ret = defVal;
		String strVal = xmlParser.getAttributeValue(null, name);
		if (strVal != null) {
			try {
				ret = Boolean.parseBoolean(strVal);
			} catch (NumberFormatException e) {
			}
		}

		return ret;
	}

	/**
	 * A resource reference yields the referenced colour; otherwise the text is parsed as a decimal
	 * integer, and an absent or unparsable value keeps defVal.
	 */
	private int getColor(XmlResourceParser xmlParser, String name, int defVal) {
		int ret = defVal;
		int id = xmlParser.getAttributeResourceValue(null, name, 0);
		if (id == 0) {
			String color = xmlParser.getAttributeValue(null, name);
			if (color != null) {
				try {
					ret = Integer.valueOf(color);
				} catch (NumberFormatException e) {
				}
			}
		} else {
			ret = mContext.getResources().getColor(id);
		}

		return ret;
	}

	private Drawable getDrawable(XmlResourceParser xmlParser, String name,
			Drawable defVal) {
		int id = xmlParser.getAttributeResourceValue(null, name, 0);
		if (id == 0) {
			return defVal;
		}

		// by name through DrawableMgr, so that a chosen skin package lends its art
		return DrawableMgr.instance().getDrawable("@" + mResources.getResourceTypeName(id) + "/"
				+ mResources.getResourceEntryName(id));
	}

	/**
	 * A literal ending in "%p" is a percentage turned into a fraction, so "25%p" gives 25 / 100 =
	 * 0.25. Other literals parse as plain floats, and a dimension resource gives its value in
	 * pixels.
	 */
	private float getFloat(XmlResourceParser xmlParser, String name,
			float defVal) {
		float ret = defVal;
		int id = xmlParser.getAttributeResourceValue(null, name, 0);
		if (id == 0) {
			String val = xmlParser.getAttributeValue(null, name);
			if (val != null) {
				try {
					if (val.endsWith("%p")) {
						ret = (Float.parseFloat(val.substring(0,
								val.length() - 2)) / (float) 100);
					} else {
						ret = Float.parseFloat(val);
					}
				} catch (NumberFormatException e) {
				}
			}
		} else {
			ret = mContext.getResources().getDimension(id);
		}

		return ret;
	}

	/**
	 * A dimension resource is converted to whole pixels, a literal is taken as an integer as
	 * written, and an absent or unparsable literal keeps defVal.
	 */
	private int getFontSize(XmlResourceParser xmlParser, String name, int defVal) {
		int ret = defVal;
		int id = xmlParser.getAttributeResourceValue(null, name, 0);
		if (id == 0) {
			String val = xmlParser.getAttributeValue(null, name);
			if (val != null) {
				try {
					ret = Integer.valueOf(val);
				} catch (NumberFormatException e) {
				}
			}
		} else {
			ret = mContext.getResources().getDimensionPixelSize(id);
		}

		return ret;
	}

	/**
	 * A resource reference is read as a string and then parsed as an integer, while a literal that
	 * fails to parse keeps defVal.
	 */
	private int getInteger(XmlResourceParser xmlParser, String name,
			int defVal) {
		int ret = defVal;
		int id = xmlParser.getAttributeResourceValue(null, name, 0);
		if (id == 0) {
			String val = xmlParser.getAttributeValue(null, name);
			if (val != null) {
				try {
					ret = Integer.valueOf(val);
				} catch (NumberFormatException e) {
				}
			}
		} else {
			String val = mContext.getResources().getString(id);
			ret = Integer.parseInt(val);
		}

		return ret;
	}

	private String getString(XmlResourceParser xmlParser, String name,
			String defVal) {
		String ret = defVal;
		int id = xmlParser.getAttributeResourceValue(null, name, 0);
		if (id == 0) {
			ret = xmlParser.getAttributeValue(null, name);
		} else {
			ret = mContext.getResources().getString(id);
		}

		return ret;
	}

	/**
	 * Created on first use and shared afterwards, so state such as the current row and the
	 * captured display size carries over from one load to the next.
	 */
	public static MyKeyboardLoader instance() {
		if (mKbdLoader == null) {
			mKbdLoader = new MyKeyboardLoader();
		}
		return mKbdLoader;
	}

	/**
	 * Unlike the SAX handler, absent attributes here reset values: text size falls back to 20,
	 * text and layout colour to 0, and both key backgrounds to null. Only the two paddings keep
	 * earlier values when missing, and they are resolved against the width and height set just
	 * before them.
	 */
	public void decodeKeyboard(MyKeyboard keyboard, XmlResourceParser xmlParser) {
		String strVal;

		keyboard.width = MyKeyboardFunc.string2Int(xmlParser
				.getAttributeValue(null, "layoutwidth"), display_width);

		if (mLandScape) {
			keyboard.height = MyKeyboardFunc.string2Int(xmlParser
					.getAttributeValue(null, "layoutlandscapeheight"), display_height);
		} else {
			keyboard.height = MyKeyboardFunc.string2Int(xmlParser
					.getAttributeValue(null, "layoutheight"), display_height);
		}

		keyboard.txtFontSize = getFontSize(xmlParser, "keytextfontsize", 20);
		keyboard.txtColor = getColor(xmlParser, "keytextcolor", 0);
		keyboard.defKeybackground = getDrawable(xmlParser, "keybackground",
				null);
		keyboard.defKeypbackground = getDrawable(xmlParser, "keypbackground",
				null);
		strVal = xmlParser.getAttributeValue(null, "keyhorizontalpadding");
		if (strVal != null) {
			keyboard.defKeyHorizontalPadding = MyKeyboardFunc.string2Int(
					strVal, keyboard.width);
		}
		strVal = xmlParser.getAttributeValue(null, "keyverticalpadding");
		if (strVal != null) {
			keyboard.defKeyVerticalPadding = MyKeyboardFunc.string2Int(
					strVal, keyboard.height);
		}

		keyboard.color = getColor(xmlParser, "layoutcolor", 0);
	}

	/**
	 * On any exception while walking, the method logs it and returns false, leaving the keyboard
	 * with whatever was filled before the failure. The finally block closes the parser on both
	 * paths.
	 */
	public boolean loadMyKeyboard(MyKeyboard keyboard, int keyboardId) {
		XmlResourceParser xmlParser = mContext.getResources().getXml(
				keyboardId);

		boolean ret = true;
		try {
			mXmlEventType = xmlParser.next();

			while (mXmlEventType != XmlResourceParser.END_DOCUMENT) {
				if (mXmlEventType == XmlResourceParser.START_TAG) {
					String startTag = xmlParser.getName();
					if ("layout".compareTo(startTag) == 0) {
						decodeKeyboard(keyboard, xmlParser);
					} else if ("row".compareTo(startTag) == 0) {
						curRow = keyboard.createRowFromXmlAttr(xmlParser);
					} else if ("key".compareTo(startTag) == 0) {
						curKey = keyboard.createKeyFromXmlAttr(curRow,
								xmlParser);
						if (curKey != null) {
							keyboard.AddKey(curKey);
						}
					}
				} else if (mXmlEventType == XmlResourceParser.END_TAG) {
					xmlParser.getName();
				}
				
				mXmlEventType = xmlParser.next();
					
			}
				
		} catch (Exception e) {
			Log.i(tag, "catch exception while parse xml " + e.toString());
			return false;
		} finally {
			xmlParser.close();
		}

		return ret;
	}

	/**
	 * Orientation and display size are captured only here, so after a rotation setContext must run
	 * again before loading for the new values to apply.
	 */
	public void setContext(Context context) {
		mContext = context;
		mResources = context.getResources();
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLandScape = true;
		} else {
			mLandScape = false;
		}
		// screen size is the base for relative layout sizes
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		display_width = d.getWidth();
		display_height = d.getHeight();

	}
}
