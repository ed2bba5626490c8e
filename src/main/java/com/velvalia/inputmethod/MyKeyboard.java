/*
 * Builds an on-screen keyboard from layout attributes and draws and hit-tests it. Loading waits
 * until a view attaches; then the keyboard-level fields are filled in, Row objects take per-row
 * defaults from them, and each Key takes its row's defaults and overrides them from its own
 * attributes. Rows and keys read the keyboard fields as they are built, so width, height, padding
 * and default backgrounds must be set before any row is made. Layout state is shared: each key
 * advances its row's curLeft cursor and raises the keyboard's nextRowTop, where the next row
 * starts. Keys sit in one flat list; drawing and both lookups walk it in insertion order.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;

import com.velvalia.inputeasy.GlobalSetting;
import com.velvalia.inputeasy.InputEasyService;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class MyKeyboard {
	public MyKeyboardView parentView;
	public int				width;
	public int				height;
	public int				color;
	private Drawable		mBackgroundDrawable;
	Paint					mTextPaint;
	public int				txtFontSize;
	public int				txtColor;
	public int				defKeyHorizontalPadding;
	public int				defKeyVerticalPadding;
	/**
	 * Unpadded bottom edge of the lowest key laid out so far; a new Row starts here unless it
	 * gives rowtop, and reset() returns it to 0.
	 */
	public int 				nextRowTop;
	public Drawable			defKeybackground;
	public Drawable			defKeypbackground;
	/**
	 * Holds Key objects in insertion order; the first match wins in both getKey lookups, and later
	 * keys paint over earlier ones.
	 */
	private List			mKeyList;
	/**
	 * When mXmlConfig is non-null it takes precedence over this id in onAttachKeyboardView.
	 */
	private int				mResId = 0;
	private String			mXmlConfig;
	/**
	 * Set once loading finishes, so a second attach does not parse again.
	 */
	private boolean			bInit;
	
	
	Context 				mContext;
	
	/**
	 * Only records the source; keys, sizes and paints stay empty until onAttachKeyboardView runs.
	 */
	public MyKeyboard( Context context, int resId ) {
		width = 0;
		height = 0;
		color = Color.BLACK;
		mBackgroundDrawable = null;
		txtFontSize = 0;
		txtColor = 0;
		defKeyHorizontalPadding = 0;
		defKeyVerticalPadding = 0;
		defKeybackground = null;
		defKeypbackground = null;
		nextRowTop = 0;
		bInit = false;
		
		mContext = context;
		mResId = resId;
		mKeyList = new ArrayList();
	}
	
	public MyKeyboard( Context context, String xmlConfig ) {
		width = 0;
		height = 0;
		color = Color.BLACK;
		mBackgroundDrawable = null;
		txtFontSize = 0;
		txtColor = 0;
		defKeyHorizontalPadding = 0;
		defKeyVerticalPadding = 0;
		defKeybackground = null;
		defKeypbackground = null;
		nextRowTop = 0;
		bInit = false;
		
		mContext = context;
		mXmlConfig = xmlConfig;
		mKeyList = new ArrayList();
	}
	
	final Drawable getDrawable(XmlResourceParser xrp, String strName, Drawable defdb) {
	    	Drawable db = null;
	    	int resId = xrp.getAttributeResourceValue(null, strName, 0);
	    	if (resId == 0)
	    		db = defdb;
	    	else
	    		// by name through DrawableMgr, so that a chosen skin package lends its art
	    		db = DrawableMgr.instance().getDrawable("@" + mContext.getResources().getResourceTypeName(resId)
	    				+ "/" + mContext.getResources().getResourceEntryName(resId));
	    	return db;
	 }
	
	
	/**
	 * No duplicate check; with two keys sharing a code, getKey(int) only ever returns the first.
	 */
	public void AddKey( MyKeyboard.Key key ) {
		mKeyList.add( key );
	}
	
	/**
	 * Building a key moves row.curLeft and may raise nextRowTop, but it does not add the key; the
	 * caller still has to pass it to AddKey.
	 */
	public MyKeyboard.Key createKeyFromXmlAttr( MyKeyboard.Row row, XmlResourceParser xrp ) {
		return new MyKeyboard.Key( this, row, xrp );
	}
	
	public MyKeyboard.Key createKeyFromXmlAttr( MyKeyboard.Row row, Attributes attributes ) {
		return new MyKeyboard.Key( this, row, attributes );
	}
	
	
	/**
	 * The new row reads nextRowTop now, so rows must be made in top-to-bottom order, each after
	 * the previous row's keys.
	 */
	public MyKeyboard.Row createRowFromXmlAttr( XmlResourceParser xrp ) {
		return new MyKeyboard.Row( this, xrp );
	}
	
	public MyKeyboard.Row createRowFromXmlAttr( Attributes attributes ) {
		return new MyKeyboard.Row( this, attributes );
	}

	
	/**
	 * Linear scan; returns null when no key has this code.
	 */
	public MyKeyboard.Key getKey( int keyCode ) {
		int i, nSize;
		Key pKey;
		nSize = mKeyList.size();
		for ( i = 0; i < nSize; i++ ) {
			pKey = (Key)mKeyList.get( i );
			if ( pKey.code == keyCode )
				return pKey;
		}
		return null;
	}
	
	/**
	 * Rect.contains includes the left and top edges but not the right and bottom. For a key at
	 * x=10 with width 50, x=10..59 hit and x=60 misses. Points in gaps or padding return null.
	 */
	public MyKeyboard.Key getKey( int x, int y ) {
		int i, nSize;
		Rect rect = new Rect();
		Key pKey;
		nSize = mKeyList.size();
		for ( i = 0; i < nSize; i++ ) {
			pKey = (Key)mKeyList.get( i );
			rect.set( pKey.x, pKey.y, pKey.x + pKey.width, pKey.y + pKey.height);
			if ( rect.contains( x, y ) )
				return pKey;
		}
		return null;
	}
	
	public void testListKeys() {
		int i, nSize;
		nSize = mKeyList.size();
		for ( i = 0; i < nSize; i++) {
			mKeyList.get(i);
		}
	}
	
	public int getKeyboardHeight() {
		return height;
	}
	
	/**
	 * view must be a MyKeyboardView or the cast throws.
	 */
	public void onAttachKeyboardView( View view ) {
		parentView = ( MyKeyboardView ) view;
		// Loading runs once per attach cycle. reset() clears the flag and the keys, so the next
		// attach loads them afresh.
		if ( bInit == false ) {
			// a keyboard made from a config string is read from that asset file
			if ( mXmlConfig != null )
				MyKeyboardParser.instance().parse( this, mContext, mXmlConfig );
			else
				MyKeyboardLoader.instance().loadMyKeyboard( this, mResId );

			// Made after loading so the color and size are the ones the layout set.
			mBackgroundDrawable = new ColorDrawable(color);
			mBackgroundDrawable.setBounds(0, 0, width, height);

			// One paint is shared by all keys; Key.draw overwrites its size and color before each
			// label.
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias( true );
			mTextPaint.setTextSize(txtFontSize);
			mTextPaint.setColor(txtColor);
			
			bInit = true;
		}
	}
	
	/**
	 * Drawables and parentView are kept; only the next attach rebuilds keys and paints.
	 */
	public void reset() {
		bInit = false;
		mKeyList.clear();
		nextRowTop = 0;
	}

	
	/**
	 * Needs a prior onAttachKeyboardView; before that, mBackgroundDrawable and parentView are
	 * null.
	 */
	public void draw( Canvas canvas ) {
		int i, nSize;
		mBackgroundDrawable.draw(canvas);
		nSize = mKeyList.size();
		for ( i = 0; i < nSize; i++ ) {
			Key key = (Key)mKeyList.get( i );
			key.draw( canvas );
		}
		parentView.clearDirty();
	}
	
	/**
	 * Holds the defaults its keys inherit, plus curLeft, the x cursor where the next key in the
	 * row starts.
	 */
	public class Row {
		public int rowLeft;
		public int rowTop;
		public int rowSpacing;
		public int defKeyWidth;
		public int defKeyHeight;
		public int defKeySpacing;
		public int curLeft;
		public Drawable defKeybackground;
		public Drawable defKeypbackground;
		/**
		 * rowSpacing is added after rowtop is read, whether or not rowtop is set. With nextRowTop
		 * 120 and rowspacing 4, rowTop is 124; with rowtop 50 it is 54. The backgrounds copied
		 * here are recomputed by getDrawable below with the same parent values as defaults.
		 */
		public Row( final MyKeyboard parent, XmlResourceParser xrp ) {
			rowLeft = 0;
			rowTop  = 0;
			rowSpacing = 0;
			defKeyWidth = 0;
			defKeyHeight = 0;
			defKeySpacing = 0;
			defKeybackground = null;
			defKeypbackground = null;
			
			rowTop = parent.nextRowTop;
			defKeybackground = parent.defKeybackground;
			defKeypbackground = parent.defKeypbackground;
			
			String strValue;
			
			strValue = xrp.getAttributeValue( null, MyKeyboardDef.strRowLeft );
			if ( strValue != null )
				rowLeft = MyKeyboardFunc.string2Int( strValue, parent.width );
			
			strValue = xrp.getAttributeValue( null, MyKeyboardDef.strRowTop );
			if ( strValue != null )
				rowTop = MyKeyboardFunc.string2Int( strValue, parent.height );
			
			strValue = xrp.getAttributeValue( null, MyKeyboardDef.strRowSpacing );
			if ( strValue != null )
				rowSpacing = MyKeyboardFunc.string2Int( strValue, parent.height );
			
			strValue = xrp.getAttributeValue( null, MyKeyboardDef.strKeySpacing );
			if ( strValue != null )
				defKeySpacing = MyKeyboardFunc.string2Int( strValue, parent.width );
			
			strValue = xrp.getAttributeValue( null, MyKeyboardDef.strKeyWidth );
			if ( strValue != null )
				defKeyWidth = MyKeyboardFunc.string2Int( strValue, parent.width );
			
			strValue = xrp.getAttributeValue( null, MyKeyboardDef.strKeyHeight );
			if ( strValue != null )
				defKeyHeight = MyKeyboardFunc.string2Int( strValue, parent.height );
			
			defKeybackground = getDrawable( xrp, MyKeyboardDef.strKeyBackground, parent.defKeybackground );
			defKeypbackground = getDrawable( xrp, MyKeyboardDef.strKeypBackground, parent.defKeypbackground );
					
			rowTop += rowSpacing;
			curLeft = rowLeft;
		}
		
		/**
		 * Background attributes here are drawable names handed straight to DrawableMgr, not
		 * resource ids; when they are absent, the keyboard defaults are kept.
		 */
		public Row( final MyKeyboard parent, Attributes attributes ) {
			rowLeft = 0;
			rowTop  = 0;
			rowSpacing = 0;
			defKeyWidth = 0;
			defKeyHeight = 0;
			defKeySpacing = 0;
			defKeybackground = null;
			defKeypbackground = null;
			
			rowTop = parent.nextRowTop;
			defKeybackground = parent.defKeybackground;
			defKeypbackground = parent.defKeypbackground;
			
			String defKeyBackgroundID, defKeyPBackgroundID;
			String strValue;
			
			strValue = attributes.getValue( MyKeyboardDef.strRowLeft );
			if ( strValue != null )
				rowLeft = MyKeyboardFunc.string2Int( strValue, parent.width );
			
			strValue = attributes.getValue( MyKeyboardDef.strRowTop );
			if ( strValue != null )
				rowTop = MyKeyboardFunc.string2Int( strValue, parent.height );
			
			strValue = attributes.getValue( MyKeyboardDef.strRowSpacing );
			if ( strValue != null )
				rowSpacing = MyKeyboardFunc.string2Int( strValue, parent.height );
			
			strValue = attributes.getValue( MyKeyboardDef.strKeySpacing );
			if ( strValue != null )
				defKeySpacing = MyKeyboardFunc.string2Int( strValue, parent.width );
			
			strValue = attributes.getValue( MyKeyboardDef.strKeyWidth );
			if ( strValue != null )
				defKeyWidth = MyKeyboardFunc.string2Int( strValue, parent.width );
			
			strValue = attributes.getValue( MyKeyboardDef.strKeyHeight );
			if ( strValue != null )
				defKeyHeight = MyKeyboardFunc.string2Int( strValue, parent.height );
			
			defKeyBackgroundID = attributes.getValue( MyKeyboardDef.strKeyBackground );
			if ( defKeyBackgroundID != null )
				defKeybackground = DrawableMgr.instance().getDrawable( defKeyBackgroundID );
			
			defKeyPBackgroundID = attributes.getValue( MyKeyboardDef.strKeypBackground );
			if ( defKeyPBackgroundID != null )
				defKeypbackground = DrawableMgr.instance().getDrawable( defKeyPBackgroundID );
					
			rowTop += rowSpacing;
			curLeft = rowLeft;
			
		}
		
	}
	
	/**
	 * x, y, width and height are the padded rectangle used for drawing and touch tests, not the
	 * slot the key takes in its row.
	 */
	public class Key {
		public int x;
		public int y;
		public int width;
		public int height;
		public int gap;
		public int code;
		public int font_size;
		public int font_color;
		public boolean pressed;
		public String label;
		public String text;
		public Drawable icon;
		public Drawable popicon;
		public Drawable background;
		public Drawable pbackground;
		public boolean repeat;
		public boolean doubleKey;
		public boolean popDisable;
		
		/**
		 * Without a keycode attribute nothing else is read: the key keeps a zero rectangle and
		 * code 0, and it moves neither the row cursor nor nextRowTop.
		 */
		public Key(final MyKeyboard keyboard, final MyKeyboard.Row row, XmlResourceParser xrp ) {
			code = 0;
			label = null;
			icon = null;
			background = null;
			pbackground = null;
			popicon = null;
			
			text = null;
			x = 0;
			y = 0;
			width = 0;
			height = 0;
			gap = 0;
			pressed = false;
			repeat = false;
			doubleKey = false;
			font_size = 24;
			font_color = Color.BLACK;
			
			String strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyCode );
			if ( strVal != null ) {
				font_size = keyboard.txtFontSize;
				font_color = keyboard.txtColor;
				x = row.curLeft;
				y = row.rowTop;
				gap = row.defKeySpacing;
				width = row.defKeyWidth;
				height = row.defKeyHeight;
				background = row.defKeybackground;
				pbackground = row.defKeypbackground;
				background = row.defKeybackground;
				pbackground = row.defKeypbackground;
				
				// Unlike the size attributes, the code is parsed with 0 as its reference size.
				code = MyKeyboardFunc.string2Int( strVal, 0 );
				
				// An explicit keyleft moves only this key; the row cursor below still advances
				// from its old curLeft.
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyLeft );
				if ( strVal != null )
					x = MyKeyboardFunc.string2Int( strVal, keyboard.width );
				
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyTop );
				if ( strVal != null )
					y = MyKeyboardFunc.string2Int( strVal, keyboard.height );
				
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyWidth );
				if ( strVal != null )
					width = MyKeyboardFunc.string2Int( strVal, keyboard.width );
				
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyHeight );
				if ( strVal != null )
					height = MyKeyboardFunc.string2Int( strVal, keyboard.height );
					
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeySpacing );
				if ( strVal != null )
					gap = MyKeyboardFunc.string2Int( strVal, keyboard.width );
	
				label = xrp.getAttributeValue( null, MyKeyboardDef.strKeyLabel );
				text = xrp.getAttributeValue( null, MyKeyboardDef.strKeyText );
						
				background = getDrawable( xrp, MyKeyboardDef.strKeyBackground, row.defKeybackground );
				pbackground = getDrawable( xrp, MyKeyboardDef.strKeypBackground, row.defKeypbackground );
				
				icon = getDrawable( xrp, MyKeyboardDef.strKeyIcon, null );
				
				// Only the exact, case-sensitive string "true" turns a flag on; anything else
				// leaves it false.
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyRepeate );
				if ( strVal != null ) {
					if ( strVal.equals( "true" ) )
						repeat = true;
				}
				
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyDouble );
				if ( strVal != null ) {
					if ( strVal.equals( "true" ) )
						doubleKey = true;
				}
				
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyTextFontSize );
				if ( strVal != null ) {
					font_size = FontMgr.instance().getFontSize( strVal );
				}
				
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyTextColor );
				if ( strVal != null ) {
					font_color = DrawableMgr.instance().getColor( strVal );
				}
				
				strVal = xrp.getAttributeValue( null, MyKeyboardDef.strKeyPopDisable );
				if ( strVal != null ) {
					if ( strVal.equals( "true" ) )
						popDisable = true;
				}
				
				popicon = getDrawable( xrp, MyKeyboardDef.strKeyPopIcon, null );
					
				// Uses the bottom edge before vertical padding, so the next row starts below the
				// full slot.
				if ( y + height > keyboard.nextRowTop )
					keyboard.nextRowTop = y + height;
										
				// Worked layout: with curLeft 0, gap 4, width 60 and horizontal padding 2, x =
				// 0+4+2 = 6, width = 56, and curLeft becomes 64.
				x += gap;
				
				row.curLeft += gap;
				row.curLeft += width;
				
				x += keyboard.defKeyHorizontalPadding;
				width -= keyboard.defKeyHorizontalPadding * 2;
				
				// With y 124, height 50 and vertical padding 3, the key draws at y 127 with height
				// 44, while nextRowTop is already 174.
				y += keyboard.defKeyVerticalPadding;
				height -= keyboard.defKeyVerticalPadding * 2;
			}
		}
		
		/**
		 * Same layout steps as the XmlResourceParser form; drawable attributes are names handed
		 * straight to DrawableMgr, and an absent one keeps the row default or null.
		 */
		public Key(final MyKeyboard keyboard, final MyKeyboard.Row row, Attributes attributes ) {
			code = 0;
			label = null;
			icon = null;
			background = null;
			pbackground = null;
			popicon = null;
			
			text = null;
			x = 0;
			y = 0;
			width = 0;
			height = 0;
			gap = 0;
			pressed = false;
			repeat = false;
			doubleKey = false;
			font_size = 24;
			font_color = Color.BLACK;
			
			String strVal = attributes.getValue( MyKeyboardDef.strKeyCode );
			if ( strVal != null ) {
				font_size = keyboard.txtFontSize;
				font_color = keyboard.txtColor;
				x = row.curLeft;
				y = row.rowTop;
				gap = row.defKeySpacing;
				width = row.defKeyWidth;
				height = row.defKeyHeight;
				background = row.defKeybackground;
				pbackground = row.defKeypbackground;
				background = row.defKeybackground;
				pbackground = row.defKeypbackground;
				
				code = MyKeyboardFunc.string2Int( strVal, 0 );
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyLeft );
				if ( strVal != null )
					x = MyKeyboardFunc.string2Int( strVal, keyboard.width );
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyTop );
				if ( strVal != null )
					y = MyKeyboardFunc.string2Int( strVal, keyboard.height );
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyWidth );
				if ( strVal != null )
					width = MyKeyboardFunc.string2Int( strVal, keyboard.width );
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyHeight );
				if ( strVal != null )
					height = MyKeyboardFunc.string2Int( strVal, keyboard.height );
					
				strVal = attributes.getValue( MyKeyboardDef.strKeySpacing );
				if ( strVal != null )
					gap = MyKeyboardFunc.string2Int( strVal, keyboard.width );
	
				label = attributes.getValue( MyKeyboardDef.strKeyLabel );
				text = attributes.getValue( MyKeyboardDef.strKeyText );
						
				strVal = attributes.getValue( MyKeyboardDef.strKeyBackground );
				if ( strVal != null )
					background = DrawableMgr.instance().getDrawable( strVal );
				
				strVal = attributes.getValue( MyKeyboardDef.strKeypBackground );
				if ( strVal != null )
					pbackground = DrawableMgr.instance().getDrawable( strVal );
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyIcon );
				if ( strVal != null )
					icon = DrawableMgr.instance().getDrawable( strVal );
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyRepeate );
				if ( strVal != null ) {
					if ( strVal.equals( "true" ) )
						repeat = true;
				}
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyDouble );
				if ( strVal != null ) {
					if ( strVal.equals( "true" ) )
						doubleKey = true;
				}
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyTextFontSize );
				if ( strVal != null ) {
					font_size = FontMgr.instance().getFontSize( strVal );
				}
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyTextColor );
				if ( strVal != null ) {
					font_color = DrawableMgr.instance().getColor( strVal );
				}
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyPopIcon );
				if ( strVal != null ) {
					popicon = DrawableMgr.instance().getDrawable( strVal );
				}
				
				strVal = attributes.getValue( MyKeyboardDef.strKeyPopDisable );
				if ( strVal != null ) {
					if ( strVal.equals( "true" ) )
						popDisable = true;
				}
				
				if ( y + height > keyboard.nextRowTop )
					keyboard.nextRowTop = y + height;
				
				x += gap;
				
				row.curLeft += gap;
				row.curLeft += width;
				
				x += keyboard.defKeyHorizontalPadding;
				width -= keyboard.defKeyHorizontalPadding * 2;
				
				y += keyboard.defKeyVerticalPadding;
				height -= keyboard.defKeyVerticalPadding * 2;
			}
		}
		
		/**
		 * When sound is on, mContext must be an InputEasyService or the cast throws.
		 */
		private void playSoundEffect() {
			if ( GlobalSetting.bSoundNotify ) {
				System.out.println( "play sound" );
				((InputEasyService)mContext).mediaStart();
			}
		}
		
		public void draw(Canvas canvas) {
			if (pressed) {
				if ( pbackground != null ) {
					pbackground.setBounds( x, y, x + width, y + height );
					// The grouping is (no label and no icon) or popDisable. In that case the
					// pressed state shows the normal background. When pbackground is null, a
					// pressed key keeps its normal background.
					if ( ( label == null || label.equals( "" )) && icon == null || popDisable == true ) {
						if ( background != null ){
							background.setBounds( x, y, x + width, y + height );
							background.draw( canvas );
						}
					} else {
						pbackground.draw( canvas );
					}
				} else if ( background != null ) {
					background.setBounds( x, y, x + width, y + height );
					background.draw( canvas );
				}
			} else {
				if ( background != null ) {
					background.setBounds( x, y, x + width, y + height );
					background.draw( canvas );
				}
			}
			
			// A label takes priority; the icon is drawn only when the label is null or empty.
			if ( label != null && !label.equals( "" ) ) {
				mTextPaint.setTextSize( font_size );
				mTextPaint.setColor(font_color);
				float labelWidth = mTextPaint.measureText(label);
				// Centers horizontally. The baseline is the vertical center minus ascent(), which
				// is negative, less 3. For height 44 and text size 24 with ascent -22: (44-24)/2 =
				// 10, 10+22 = 32, 32-3 = 29 below y.
				int w = (int)(width - labelWidth) / 2;
				int h = (int) ((height - mTextPaint.getTextSize()) / 2 - mTextPaint.ascent()) - 3;
				canvas.drawText(label, w + x, h + y, mTextPaint);
			} else if (icon != null) {
				int w, h, iconWidth, iconHeight;  
				// Drawn at its minimum size and centered, so an icon larger than the key extends
				// past its edges.
				iconWidth = icon.getMinimumWidth();
				iconHeight = icon.getMinimumHeight();
				w = x + ( width - iconWidth ) / 2;
				h = y + ( height - iconHeight ) / 2;
				icon.setBounds( w, h, w + iconWidth, h + iconHeight );
				icon.draw(canvas);
			}
		}
		
		/**
		 * A miss leaves pressed as it was; feedback fires only on a hit.
		 */
		public boolean onTouchDown(int xx, int yy) {
			Rect rect = new Rect(x, y, x + width, y + height);
			boolean bRet = false;
			if ( rect.contains(xx, yy) ) {
				pressed = true;
				vibrate();
				playSoundEffect();
				bRet = true;
			}
			return bRet;
		}
		
		/**
		 * Sliding out clears pressed, and sliding back in sets it again without vibration or
		 * sound.
		 */
		public boolean onTouchMove(int xx, int yy) {
			Rect rect = new Rect(x, y, x + width, y + height);
			boolean bRet = false;
			if ( rect.contains(xx, yy) ) {
				pressed = true;
				
				bRet = true;
			} else {
				pressed = false;
				
			}
			
			return bRet;
		}
		
		/**
		 * Always clears pressed; the result tells whether the release landed inside this key.
		 */
		public boolean onTouchUp(int xx, int yy) {
			Rect rect = new Rect(x, y, x + width, y + height);
			boolean bRet = false;
			pressed = false;
			if ( rect.contains(xx, yy) ) {
				bRet = true;
			}
			
			return bRet;
		}
		
		public void releaseKey() {
			pressed = false;
		}
		
		/**
		 * Fixed 100 ms pulse, run only when the vibrate setting is on.
		 */
		public void vibrate() {
			if ( GlobalSetting.bVibrate ) {
				System.out.println("virate");
				Vibrator vibrator = (Vibrator) mContext.getSystemService( Context.VIBRATOR_SERVICE );
				long milliseconds = 100;
				vibrator.vibrate( milliseconds );
			}
		}
		
	}	
	
	public class Page {
		public int pageId;
		
		/**
		 * A missing or non-numeric pageid makes Integer.parseInt throw NumberFormatException.
		 */
		public Page(final MyKeyboard keyboard, XmlResourceParser xrp ) {
			String strVal = xrp.getAttributeValue( null, MyKeyboardDef.strPageId );
			pageId = Integer.parseInt(strVal);
		}
		
		public Page(final MyKeyboard keyboard, Attributes attributes) {
			String strVal = attributes.getValue( MyKeyboardDef.strPageId );
			pageId = Integer.parseInt(strVal);
		}
	}
	
}
