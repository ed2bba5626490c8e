/*
 * Adapts a list of HotRecommendSet items to a list view, with one TextView per row. getCount
 * treats a null list as empty. getItem and getView cast entries straight to HotRecommendSet, so
 * the list must hold only those.
 */
package com.velvalia.hotrecommend;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One row a recommendation, showing its name; the row view carries its HotRecommendSet as tag.
 */
public class HotRecommendAdapter extends BaseAdapter
{
	private Context mContext;

	private List mListRecommends;

	public HotRecommendAdapter(Context context, List listRecommends)
	{
		mContext = context;
		mListRecommends = listRecommends;
	}

	@Override
	public int getCount()
	{
		return mListRecommends == null ? 0 : mListRecommends.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Reached only for positions below getCount, so the list is non-null here.
		return mListRecommends.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is cast back to TextView, which holds because getView only ever returns
		// TextViews. Text, color, size, padding and tag are all set again, so no setting from an
		// earlier row carries over.
		TextView tvName = (convertView != null) ? (TextView) convertView : new TextView(mContext);
		HotRecommendSet recommendSet = (HotRecommendSet) getItem(position);
		tvName.setText(recommendSet.getName());
		tvName.setTextColor(Color.BLACK);
		tvName.setTextSize(20);
		tvName.setPadding(10, 10, 10, 10);
		tvName.setTag(recommendSet);
		return tvName;
	}
}
