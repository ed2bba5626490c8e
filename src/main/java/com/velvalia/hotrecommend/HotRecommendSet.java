/*
 * Plain holder of one recommendation's name and URL, filled by XmlHotRecommendResHandler and read
 * by HotRecommendAdapter; both stay null until set.
 */
package com.velvalia.hotrecommend;

/**
 * One hot recommendation: the name a row shows and the page it opens.
 */
public class HotRecommendSet
{
	private String mStrName;

	private String mStrUrl;

	public String getName()
	{
		return mStrName;
	}

	public void setName(String mStrName)
	{
		this.mStrName = mStrName;
	}

	public String getUrl()
	{
		return mStrUrl;
	}

	public void setUrl(String mStrUrl)
	{
		this.mStrUrl = mStrUrl;
	}
}
