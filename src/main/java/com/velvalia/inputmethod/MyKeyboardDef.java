/*
 * Attribute names the Row and Key constructors look up; the lookups match exactly, including case.
 * keyspacing, keywidth, keyheight, keybackground and keypbackground are read twice: on a row they
 * set defaults, and on a key they override them. Row and key positions and sizes are passed with
 * the keyboard width or height as their reference size.
 */
package com.velvalia.inputmethod;

public class MyKeyboardDef {
	public final static String strLayout = "layout";
	public static final String strLayoutWidth = "layoutwidth";
	public static final String strLayoutHeight = "layoutheight";
	public static final String strLayoutLandHeight = "layoutlandscapeheight";
	public static final String strLayoutColor = "layoutcolor";
	
	public static final String strPageCount = "pagecount";
	public static final String strPage		= "page";
	public static final String strPageId	= "pageid";
	
	public static final String strKeyTextColor	= "keytextcolor";
	public static final String strKeyTextFontSize	= "keytextfontsize";
	
	/**
	 * Read at both row and key level; a key's own value replaces the row default for that key
	 * only.
	 */
	public static final String strKeySpacing	= "keyspacing";
	public static final String strKeyWidth		= "keywidth";
	public static final String strKeyHeight		= "keyheight";
	public static final String strKeyBackground	= "keybackground";
	public static final String strKeypBackground= "keypbackground";
	public final static String strKeyVerticalPadding = "keyverticalpadding";	// vertical up down
	public final static String strKeyHorizontalPadding = "keyhorizontalpadding"; // horizontal left right
	public static final String strKeyCode		= "keycode";
	public static final String strKeyLeft		= "keyleft";
	public static final String strKeyTop		= "keytop";
	public static final String strKeyLabel		= "keylabel";
	public static final String strKeyIcon		= "keyicon";
	public static final String strKeyPopIcon		= "keypopicon";
	public static final String strKeyText		= "keytext";
	public static final String strKeyRepeate	= "keyrepeate";
	public static final String strKeyDouble		= "keydouble";
	/**
	 * Unlike every other name here it has an uppercase letter, so layout files must spell it the
	 * same way.
	 */
	public static final String strKeyPopDisable		= "keyPopDisable";
	
	public static final String strRow		= "row";
	public static final String strRowLeft	= "rowleft";
	public static final String strRowTop	= "rowtop";
	public static final String strRowSpacing	= "rowspacing";
	
	public static final String strKey		= "key";
}
