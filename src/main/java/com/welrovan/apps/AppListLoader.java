package com.welrovan.apps;

import android.content.Context;

import com.velvalia.inputmethod.DrawableMgr;

import java.io.IOException;
import java.io.InputStream;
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
		InputStream in = null;
		InputStream asset = null;
		try
		{
			SAXParser parser = spf.newSAXParser();
			AppListHandler appListHandler = new AppListHandler(entries);
			in = context.openFileInput(xmlFileName);
			parser.parse (in, appListHandler);
		}
		catch(Exception e)
		{
			System.out.println("catch tianyi parser exception: "+e.getMessage());
			// Entries added before the private parse failed are dropped, so the list holds the
			// asset's entries alone.
			entries.clear();
			try
			{	
				// fall back to the bundled asset.
				SAXParser parser = spf.newSAXParser();
				AppListHandler appListHandler = new AppListHandler(entries);
				asset = context.getAssets().open(xmlFileName);
				parser.parse(asset, appListHandler);
			}
			catch(Exception e1)
			{
			}
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (asset != null)
					asset.close();
			}
			catch(IOException e)
			{
			}
		}
		return entries;
	}
}
