/*
 * Result of one parsed response: the code and message as raw strings, plus the recommendations in
 * document order.
 */
package com.velvalia.hotrecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the hot recommend query; the codes stay null until set.
 */
public class XmlHotRecommendResSet
{
	private String mStrResCode;

	private String mStrResMessage;

	/**
	 * Created up front, and getRecommends hands out this same list, so the handler adds items to
	 * it directly.
	 */
	private List mListRecommends = new ArrayList();

	public String getResCode()
	{
		return mStrResCode;
	}

	public void setResCode(String mStrResCode)
	{
		this.mStrResCode = mStrResCode;
	}

	public String getResMessage()
	{
		return mStrResMessage;
	}

	public void setResMessage(String mStrResMessage)
	{
		this.mStrResMessage = mStrResMessage;
	}

	public List getRecommends()
	{
		return mListRecommends;
	}
}
