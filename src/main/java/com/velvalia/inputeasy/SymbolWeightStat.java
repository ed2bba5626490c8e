/*
 * Counts how often symbols are entered, ranks them by count, and keeps the counts across runs in
 * an XML file. init loads counts from symbolstat.xml in app storage, falling back to the bundled
 * asset of that name; increaseWeight raises a symbol's count; getTopWeightSymbol returns the most
 * used; unInit writes the map back to app storage. One shared instance is reached through
 * instance(). The file holds a symbols element whose name children carry text and weight
 * attributes.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.util.Xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SymbolWeightStat {

	private static SymbolWeightStat sInstance = null;
	/**
	 * Symbol text mapped to an Integer count.
	 */
	private Map mSymbolMap = new HashMap();
	/**
	 * Strings that are never counted, filled from two string resources in init.
	 */
	private List mExSymbol = new ArrayList();
	
	protected SymbolWeightStat() {

	}
	
	public static SymbolWeightStat instance() {
		if (sInstance == null) {
			sInstance = new SymbolWeightStat();
		}
		return sInstance;
	}
	
	/**
	 * Puts each name element's text and weight into the map, replacing a count already held for
	 * that text. A missing or non-numeric weight makes parseInt throw, which init catches, keeping
	 * the entries already read.
	 */
	private int readXML(InputStream xml) throws IOException, XmlPullParserException
	{
		String key = null;
		Integer value = 0;
		XmlPullParserFactory pullParserFactory=XmlPullParserFactory.newInstance();
		XmlPullParser parser=pullParserFactory.newPullParser();
		parser.setInput(xml, "UTF-8");

		// stat weight info 
		
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT)
		{
			String nodeName = parser.getName();    
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					if("name".equals(nodeName))
					{

						value = Integer.parseInt(parser.getAttributeValue("","weight"));
						key = parser.getAttributeValue("","text");
						mSymbolMap.put(key, value);
					}    				
					break;
			}
			eventType = parser.next();
		}    

		return 0;

	}
	
	/**
	 * Writes every entry as a name element in HashMap iteration order, which has no set order; the
	 * caller closes the writer.
	 */
	private int saveSymbolStatInfo(Writer xmlFile) throws IOException
	{
		//实例化一个xml序列化器
		XmlSerializer serializer = Xml.newSerializer();

		//设置输出
		serializer.setOutput(xmlFile);

		//设置文档开始	
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "symbols");
		for (Map.Entry entry : (Set<Map.Entry>)mSymbolMap.entrySet()) 
		{
		    Object key = entry.getKey();  // 获取键
		    Object value = entry.getValue(); // 获取值				
			serializer.startTag("", "name");
			serializer.attribute("", "text", key.toString());
			serializer.attribute("", "weight", value.toString());				
			serializer.endTag("", "name");
		}

		serializer.endTag("", "symbols");
		serializer.endDocument();
		return 0;
	}
	
	// get multi-exchange list
	public List getTopWeightSymbol(int number)
	{
		// Sorts entries by descending count and returns up to number keys; since the check follows
		// the add, a number of 0 or less still yields one key from a nonempty map. E.g. a=5, b=9,
		// c=2 with number 2 give [b, a]; ties follow map order.
		List lsResult = new ArrayList();
		
		List<Map.Entry<String,Integer>> list= new  
		    ArrayList(mSymbolMap.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, Integer>>()
				{
				    @Override
				    public int compare(Map.Entry<String, Integer> entry1,
				        Map.Entry<String, Integer> entry2) {
				        return (entry2.getValue()).intValue()-(entry1.getValue()).intValue();
				    }
				}
			); 
		System.out.println("after sort");
		int i=0;
		for (i=0; i<list.size(); i++)
		{
			Map.Entry entry = (Map.Entry) list.get(i);
			// 获取键	
		    Object key = entry.getKey();
			lsResult.add((String)key);
     
			number--;
			if(number <= 0){
				break;
			}
		}

		return lsResult;
	}
	
	// strIn, input string
	public int increaseWeight(String strIn)
	{
		// Excluded strings are skipped; any other string starts at 1 or goes up by one.
		if ( mExSymbol.contains(strIn))
		{
			
		}
		else
		{
			Integer weight = (Integer)mSymbolMap.get(strIn);
			if ( weight == null)
			{
				weight = new Integer(1);
			}
			else
			{
				weight = weight.intValue() + 1;
			}
			mSymbolMap.put(strIn, weight);
		}

		return 0;
	}
	
	// way to lead key and value into this mSymbolMap from xml
	public int init(Context context)
	{
		mExSymbol.add(context.getString(R.string.expand_string1));
		mExSymbol.add(context.getString(R.string.expand_string2));

		InputStream xmlFile;
		try {
			// The app-storage copy wins; only if opening or parsing it fails is the asset read,
			// and a failure there keeps whatever was parsed.
			xmlFile = context.openFileInput("symbolstat.xml");
			try {
				readXML(xmlFile);
			} finally {
				xmlFile.close();
			}
		} catch (Exception e) {
			System.out.println("parse file xml failed");
			try {
				xmlFile = context.getAssets().open("symbolstat.xml");
				try {
					readXML(xmlFile);
				} finally {
					xmlFile.close();
				}
			} catch (Exception ex) {
				System.out.println("parse asset xml failed");
			}
		}

		return 0;
	}
	
	public void test()
	{
		// Prints each text and weight pair to standard output.
		for (Map.Entry entry : (Set<Map.Entry>)mSymbolMap.entrySet()) 
		{
		    Object key = entry.getKey();  // 获取键
		    Object value = entry.getValue(); // 获取值

			System.out.println("text = " + key.toString());
			System.out.println("weight = " + value.toString());
		}
		return ;
	}
	
	public int unInit(Context context) 
	{
		try {
			// Overwrites symbolstat.xml in private app storage, which init reads first next time;
			// errors are printed and otherwise ignored.
			FileOutputStream xmlFile = context.openFileOutput("symbolstat.xml", Context.MODE_PRIVATE);
			OutputStreamWriter out = new OutputStreamWriter(xmlFile);
			saveSymbolStatInfo(out);
			out.close();
			xmlFile.close();
		} catch (Exception e) {
			System.out.println(e.toString());			
			e.printStackTrace();
		}
		return 0;

	}
}
