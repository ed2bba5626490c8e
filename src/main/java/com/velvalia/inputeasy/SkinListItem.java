/*
 * Row model for the skin list, holding a name, a preview drawable and whether the skin is set up
 * and in use; the Context constructor gives an empty name and the default preview.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SkinListItem {
	public SkinListItem(Context c) {
		mTypeName = new String();
		mPreImg = c.getResources().getDrawable(R.drawable.prev_default);
		mIsSetup = false;
		mIsUsed = false;
	}

	public SkinListItem(String typename, boolean issetup, boolean isUsed,
			Drawable img) {
		mTypeName = new String(typename);
		mPreImg = img;
		mIsSetup = issetup;
		mIsUsed = isUsed;
	}

	public String mTypeName; // 皮肤名字
	public Drawable mPreImg; // 预览图
	public boolean mIsSetup; // 是否下载了
	public boolean mIsUsed; // 是否启用了
}
