/*
 * A SAX handler that turns each yewu element into an AppEntry and adds it to the caller's list.
 * Each entry's icon attribute is resolved through DrawableMgr.
 */
package com.welrovan.apps;

import android.graphics.drawable.Drawable;

import com.velvalia.inputmethod.DrawableMgr;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class AppListHandler extends DefaultHandler
{	
	public AppListHandler(List entries)
	{
		this.entries = entries;
	}
	
	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes)
	{		
		// The first test is implied by the second, so only localName "yewu" passes. This relies on
		// a namespace-aware parser filling localName.
		if(!localName.equals("tianyi") && localName.equals("yewu"))
		{
			int iconResId = 0;
			String title = attributes.getValue("name");
			String packageName = attributes.getValue("package");
			String className = attributes.getValue("class");
			String url = attributes.getValue("url");
			String iconName = attributes.getValue("icon");
			Drawable icon = null;
			if (iconName != null){
				icon = DrawableMgr.instance().getDrawable(iconName);
				iconResId = DrawableMgr.instance().getResId(iconName);
			}
			// Elements with no icon attribute, or whose icon DrawableMgr returns as null, are
			// skipped.
			if (icon != null)
			{
				entries.add(new AppEntry(title, iconResId, icon, packageName, className, url));
			}
		}
	}
	
	List entries;
}
