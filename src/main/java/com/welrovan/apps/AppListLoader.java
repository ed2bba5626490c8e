package com.welrovan.apps;

import android.content.Context;

import com.velvalia.inputmethod.DrawableMgr;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class AppListLoader {
	/**
	 * Never returns null. The list is empty when neither the private file nor the asset yields
	 * entries.
	 */
	public static List loadApps(Context context, String xmlFileName)
	{
		List entries = new ArrayList();

		// The drawable manager needs the context before the handler resolves icon names during
		// parsing.
		DrawableMgr.instance().setContext(context);

		// try the private app file first.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// the handler reads localName, which the parser gives only when namespace-aware
		spf.setNamespaceAware(true);
		try
		{
			SAXParser parser = spf.newSAXParser();
			AppListHandler appListHandler = new AppListHandler(entries);
			parser.parse (context.openFileInput(xmlFileName), appListHandler);
		}
		catch(Exception e)
		{
			System.out.println("catch tianyi parser exception: "+e.getMessage());
			// Entries added before the private parse failed stay in the list when the asset is
			// parsed.
			try
			{	
				// fall back to the bundled asset.
				SAXParser parser = spf.newSAXParser();
				AppListHandler appListHandler = new AppListHandler(entries);
				parser.parse(context.getAssets().open(xmlFileName), appListHandler);
			}
			catch(Exception e1)
			{
			}
		}
		return entries;
	}
}
