package com.velvalia.inputeasy;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velvalia.inputmethod.ContextMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the skins and handles the row buttons, whose click listener is this activity, plus the
 * "more" link.
 */
public class SkinList extends ListActivity implements OnClickListener {
	private EfficientAdapter mAdapter;
	private TextView mMoreText = null;
	private SkinMgr mSkinMgr = null;
	public static List mlist = new ArrayList();

	@Override
	public void onClick(View v) {
		StringBuffer skinName = null;
		if (v.getId() == R.id.btSetup || v.getId() == R.id.btnUsed) {
			// Relies on the skininfoitem nesting: the button's grandparent is the row layout, and
			// its first child is the skin-name TextView.
			TextView tv = (TextView) ((LinearLayout) v.getParent().getParent())
					.getChildAt(0);
			skinName = new StringBuffer(tv.getText());
		}

		switch (v.getId()) {
		case R.id.btnUsed:
			ToggleButton tb = (ToggleButton) v;
			StringBuffer toggleText = new StringBuffer(tb.getText());
			Log.i("SKIN", "t:" + toggleText.toString());
			Toast.makeText(this, toggleText, Toast.LENGTH_SHORT).show();
			// Only a toggle whose text contains this label switches skins. Any other click just
			// rebinds the list.
			if (toggleText.toString().contains("启用")) {
				// Passing true reloads the preferences file named after the row's skin before it
				// is returned.
				SkinPreference p = this.mSkinMgr.getSkinPre(true, skinName.toString());
				ContextMgr.instance().mChangeContext = ContextMgr.instance()
						.getPackageContext(p.pkgname);
				String crntSk = mSkinMgr.getCurrentSkinPre();
				if (crntSk != null) {
					if (crntSk.equals(p.skinName)) {
						// The same skin again leaves a reset the service has not made yet pending.
					} else {
						mSkinMgr.setCurrentSkinPre(p.skinName);
						SkinMgr.mNeedReset = true;
					}
				}
				// Entry 0 of mlist is always the default skin, because getList adds it first.
				// Other rows are marked used when their name is the clicked row's name.
				if (!skinName.toString().contains("默认皮肤")) {
					((SkinListItem) mlist.get(0)).mIsUsed = false;
					for (int i = 1; i < mlist.size(); i++) {
						if (((SkinListItem) mlist.get(i)).mTypeName
								.equals(skinName.toString())) {
							((SkinListItem) mlist.get(i)).mIsUsed = true;
						} else {
							((SkinListItem) mlist.get(i)).mIsUsed = false;
						}
					}
				} else {
					((SkinListItem) mlist.get(0)).mIsUsed = true;
					for (int i = 1; i < mlist.size(); i++) {
						((SkinListItem) mlist.get(i)).mIsUsed = false;
					}
				}
			}
			// Setting the adapter again makes every row rebind with the new mIsUsed values.
			setListAdapter(this.mAdapter);
			break;
		case R.id.tvMore:
			Intent i = new Intent();
			i.setClass(this, SkinDownloadApp.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skinlist);
		mMoreText = (TextView) findViewById(R.id.tvMore);
		mMoreText.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// The list is rebuilt on every resume, so skins installed or removed while away show up.
		this.mSkinMgr = new SkinMgr(this);
		if (mlist != null) {
			// mlist is static and is read by the adapter, so the old entries are cleared before
			// the reference is replaced.
			mlist.clear();
		}
		this.mlist = mSkinMgr.getList();
		mAdapter = new EfficientAdapter(this); // ------创建适配器
		setListAdapter(mAdapter);
		super.onResume();
	}

	/**
	 * Reads the static mlist directly, so the count and rows always follow the list most recently
	 * loaded.
	 */
	static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private SkinList mContext = null;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// The context must be a SkinList, or this cast throws. It also serves as the listener
			// for the row buttons.
			mContext = (SkinList) context;
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unneccessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.skininfoitem, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.typeName = (TextView) convertView
						.findViewById(R.id.tvTypeName);
				holder.prevImg = (ImageView) convertView.findViewById(R.id.prevImg);
				holder.btSetup = (ToggleButton) convertView
						.findViewById(R.id.btSetup);
				// Listeners are attached only when a row is inflated. Recycled rows keep them
				// through the ViewHolder.
				holder.btSetup.setOnClickListener(mContext);
				holder.btUsed = (ToggleButton) convertView
						.findViewById(R.id.btnUsed);
				holder.btUsed.setOnClickListener(mContext);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			if (holder != null && mlist.get(position) != null) {
				SkinListItem item = (SkinListItem) mlist.get(position);
				holder.prevImg.setImageDrawable(item.mPreImg);
				holder.typeName.setText(item.mTypeName);

				// An installed skin shows a checked, disabled setup button.
				if (item.mIsSetup) {
					holder.btSetup.setChecked(true);
					holder.btSetup.setEnabled(false);
				} else {
					holder.btSetup.setChecked(false);
					holder.btSetup.setEnabled(true);
				}
				if (item.mIsUsed) {
					holder.btUsed.setChecked(true);
				} else {
					holder.btUsed.setChecked(false);
				}
				holder.btUsed.setEnabled(true);
			}
			return convertView;
		}

		static class ViewHolder {
			TextView typeName;
			ImageView prevImg;
			ToggleButton btSetup;
			ToggleButton btUsed;
		}
	}

}
