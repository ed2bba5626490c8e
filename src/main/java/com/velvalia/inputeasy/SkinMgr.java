/*
 * Tracks which skin packages are installed and which skin is current, keeping both in
 * SharedPreferences. A shared "LocalSkin" file holds the current skin name, a skin count and the
 * skin names joined by full-width commas. Each skin also has its own preferences file, named after
 * the skin, holding its name, apk label, activity class and package. getList first calls
 * checkLoaclApk to rebuild the stored list, then reads each per-skin file into SkinListItem rows,
 * with the default skin first. ReadConfig loads one file into mSkPre, which getSkinPre, setSkinPre
 * and saveConfig then share.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.velvalia.inputmethod.ContextMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkinMgr {
	private static final String tagLocal = "LocalSkin";
	private static final String tagCurnt = "CRNTSKIN";
	private static final String tagSKname = "SKNAME";
	private static final String tagApkname = "APKNAME";
	private static final String tagIsSetup = "SETUP";
	private static final String tagIsUsed = "USED";
	private static final String tagClassname = "CLASSNAME";
	private static final String tagPkgname = "PACKAGENAME";
	private Context mContext = null;
	private SkinPreference mSkPre = null;
	public static boolean mNeedReset = false;

	public SkinMgr(Context c) {
		this.mContext = c;
	}

	/**
	 * Returns ResolveInfo entries for every activity that answers a bare ACTION_MAIN intent, with
	 * no category or data filter.
	 */
	private List LoadApps() {
		Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		return mContext.getPackageManager().queryIntentActivities(
				mainIntent, 0);
	}

	/**
	 * Splits on the full-width comma and keeps empty pieces, so the result always has at least one
	 * element. For example, "A，B" gives [A, B], "A，" gives [A, ""], and a string with no separator
	 * gives a one-element list.
	 */
	private List parseName(String n) {
		List l = new ArrayList();
		StringBuffer s = new StringBuffer(n);
		while (true) {
			int end = s.indexOf("，");
			if (end == -1) {
				l.add(s.toString());
				break;
			} else {
				l.add(s.substring(0, end));
				// The buffer is cut down to the text after the separator, so the next indexOf
				// finds the following separator.
				s.replace(0, s.length(), s.substring(end + 1));
			}
		}
		return l;
	}

	/**
	 * Loads the named file into mSkPre, with missing keys read as empty strings or false. Returns
	 * true only for a non-default name whose file holds a non-empty class name. Default-skin names
	 * always return false, although mSkPre is still filled.
	 */
	public boolean ReadConfig(String filename) {
		boolean allFind = true;
		if (filename != null && filename.contains("默认皮肤")) {
			SharedPreferences defaultpref = mContext.getSharedPreferences(
					filename, Context.MODE_PRIVATE);
			boolean issetup = defaultpref.getBoolean(tagIsSetup, false);
			String skname = defaultpref.getString(tagSKname, "");
			String skapk = defaultpref.getString(tagApkname, "");
			String classname = defaultpref.getString(tagClassname, "");
			String pkgname = defaultpref.getString(tagPkgname, "");
			mSkPre = new SkinPreference(skname, skapk, issetup, classname,
					pkgname);
			allFind = false;
		} else {
			SharedPreferences pref = mContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
			boolean issetup = pref.getBoolean(tagIsSetup, false);
			String skname = pref.getString(tagSKname, "");
			String skapk = pref.getString(tagApkname, "");
			String classname = pref.getString(tagClassname, "");
			String pkgname = pref.getString(tagPkgname, "");
			mSkPre = new SkinPreference(skname, skapk, issetup, classname,
					pkgname);
			// An empty class name means this skin's file was never saved, so callers treat it as
			// not found.
			if (classname.length() == 0) {
				allFind = false;
			}
		}
		return allFind;
	}

	/**
	 * Gathers the label, class and package of each activity whose class name contains the
	 * skin-package marker, keeping the three lists index-aligned. It then falls back to the
	 * default skin if the current name is not among the labels. It stores the list as the default
	 * name followed by the labels, and saves a per-skin file for each listed skin whose file lacks
	 * a class name.
	 */
	public void checkLoaclApk() {
		List availableActivities = LoadApps();
		List skinapkstr = new ArrayList();
		List skinclasstr = new ArrayList();
		List skinpkgstr = new ArrayList();
		for (int i = 0; i < availableActivities.size(); i++) {
			ResolveInfo ri = (ResolveInfo) availableActivities.get(i);
			String classname = ri.activityInfo.name;
			String pkgname = ri.activityInfo.applicationInfo.packageName;
			if (classname != null
					&& classname.contains("com.inputeasy.skinpkg")) {
				String apkName = ri.activityInfo.loadLabel(
						mContext.getPackageManager()).toString();
				skinapkstr.add(apkName);
				skinclasstr.add(classname);
				skinpkgstr.add(pkgname);
			}
		}

		// If the current skin's label is no longer installed, the current skin falls back to the
		// default name; a current name that is already the default is simply written again.
		if (!skinapkstr.contains(getCurrentSkinPre())) {
			setCurrentSkinPre("默认皮肤");
		}
		// For labels A and B, the stored string is the default name, then A and B, comma-joined,
		// with count 3. That count equals parseName's three pieces, which setLocalSkinPre requires
		// before it stores anything.
		if (skinapkstr.size() > 0) {
			String s = new String();
			s += "默认皮肤，";
			int i = 0;
			for (i = 0; i < skinapkstr.size() - 1; i++) {
				s += skinapkstr.get(i);
				s += "，";
			}
			s += skinapkstr.get(i);
			setLocalSkinPre(skinapkstr.size() + 1, s);
		} else {
			setLocalSkinPre(1, "默认皮肤");
		}

		List localskpre = getLocalSkinPre();
		// Entry i of the stored list corresponds to label i-1, because entry 0 is the default
		// skin; this offset picks the matching class and package.
		for (int i = 0; i < localskpre.size(); i++) {
			if (!((String) localskpre.get(i)).contains("默认皮肤")) {
				if (ReadConfig((String) localskpre.get(i))) {
				} else {
					// Overwrites mSkPre, just filled by the failed ReadConfig, and saves it under
					// the skin's own name, marked as set up.
					setSkinPre((String) localskpre.get(i), null,
							(String) skinclasstr.get(i - 1),
							(String) skinpkgstr.get(i - 1), true, true);
				}
			}
		}
	}

	public String getCurrentSkinPre() {
		SharedPreferences preference = mContext.getSharedPreferences(tagLocal,
				Context.MODE_PRIVATE);
		return preference.getString(tagCurnt, "默认皮肤");
	}

	/**
	 * Rows are built only after checkLoaclApk has refreshed the stored list. The default row is
	 * marked used when the current name contains the default name. Each other entry with a saved
	 * file becomes a row marked used when its name equals the current skin. Its preview is looked
	 * up by the same resource id in the skin package's context.
	 */
	public List getList() {
		checkLoaclApk();// 验证安装皮肤列表
		List<SkinListItem> list = new ArrayList<SkinListItem>();

		List localskpre = getLocalSkinPre();
		ReadConfig("默认皮肤");
		if (mSkPre != null) { // add default skin.
			if (getCurrentSkinPre().contains("默认皮肤")) {
				list.add(new SkinListItem("默认皮肤", true, true, mContext
						.getResources().getDrawable(
								R.drawable.prev_default)));
			} else {
				list.add(new SkinListItem("默认皮肤", true, false, mContext
						.getResources().getDrawable(
								R.drawable.prev_default)));
			}
		}
		for (int i = 1; i < localskpre.size(); i++) {
			if (ReadConfig((String) localskpre.get(i))) {
				if (mSkPre != null) {
					// ContextMgr is handed this context before it is asked for the skin package's
					// context.
					ContextMgr.instance().setContext(mContext);
					Context ctx = ContextMgr.instance().getPackageContext(
							mSkPre.pkgname);
					if (getCurrentSkinPre().equals(mSkPre.skinName)) {
						list.add(new SkinListItem(
								mSkPre.skinName, mSkPre.isSetup, true, ctx
										.getResources().getDrawable(
												R.drawable.prev_default)));
					} else {
						list.add(new SkinListItem(
								mSkPre.skinName, mSkPre.isSetup, false, ctx
										.getResources().getDrawable(
												R.drawable.prev_default)));
					}
					// After each skin row, mSkPre is reset to default values and saved to the
					// default skin's file.
					setSkinPre("默认皮肤", "", "", "", true, true);
				}
			}
		}
		return list;
	}

	/**
	 * A missing count, or a count of 1, yields just the default name, and count 1 and that name
	 * are written back. Any other count splits the stored name string on the full-width comma.
	 */
	public List getLocalSkinPre() {
		SharedPreferences preference = mContext.getSharedPreferences(tagLocal,
				Context.MODE_PRIVATE);
		int count = preference.getInt("count", 1);
		List temp = new ArrayList();
		if (count == 1) {
			temp.add("默认皮肤");
			SharedPreferences.Editor editor = mContext.getSharedPreferences(tagLocal, Context.MODE_PRIVATE).edit();
			editor.putInt("count", 1);
			editor.putString("name", "默认皮肤");
			editor.commit();
		} else {
			String name = preference.getString("name", "默认皮肤");
			temp = parseName(name);
		}
		return temp;
	}

	/**
	 * With loadconfig false, returns whatever mSkPre holds, which is null if nothing has been read
	 * or set yet.
	 */
	public SkinPreference getSkinPre(boolean loadconfig, String name) {
		if (loadconfig == true) {
			ReadConfig(name);
		}
		return mSkPre;
	}

	/**
	 * Writes mSkPre into the file called filename and throws NullPointerException if mSkPre is
	 * still null.
	 */
	public void saveConfig(String filename) {
		SharedPreferences preference = mContext
				.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(tagIsSetup, mSkPre.isSetup);
		editor.putString(tagClassname, mSkPre.classname);
		editor.putString(tagSKname, mSkPre.skinName);
		editor.putString(tagApkname, mSkPre.apkName);
		editor.putString(tagPkgname, mSkPre.pkgname);
		editor.commit();
	}

	public void setCurrentSkinPre(String name) {
		SharedPreferences preference = mContext.getSharedPreferences(tagLocal,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(tagCurnt, name);
		editor.commit();
	}

	/**
	 * Writes the default skin's file, marked set up and used, and mirrors those values in mSkPre.
	 */
	public void setDefSkinConfig() {
		SharedPreferences skpref = mContext.getSharedPreferences("默认皮肤", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = skpref.edit();
		editor.putString(tagSKname, "默认皮肤");
		editor.putString(tagApkname, "");
		editor.putString(tagClassname, "");
		editor.putString(tagPkgname, "");
		editor.putBoolean(tagIsSetup, true);
		editor.putBoolean(tagIsUsed, true);
		editor.commit();
		mSkPre = new SkinPreference("默认皮肤", "", true, "", "");
	}

	/**
	 * A name equal to the default alone resets the current skin to default and the count to 1,
	 * leaving the stored name string untouched. Any other name is split and rejoined, and it is
	 * stored only when count equals the number of pieces; a mismatch writes nothing.
	 */
	public void setLocalSkinPre(int count, String name) {
		SharedPreferences preference = mContext.getSharedPreferences(tagLocal,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		if (name != null && name.equals("默认皮肤")) {
			editor.putString(tagCurnt, "默认皮肤");
			editor.putInt("count", 1);// 只有默认皮肤时，count记为1
			editor.commit();
		} else {

			List temp = new ArrayList();
			String item = new String();
			temp = parseName(name);
			for (int i = 0; i < temp.size(); i++) {
				Log.i("SKIN", "list[" + i + "]:" + (String) temp.get(i));
			}

			if (count == temp.size()) {
				editor.putInt("count", count);
				int i = 0;
				for (i = 0; i < temp.size() - 1; i++) {
					item += (String) temp.get(i);
					item += "，";
				}
				item += (String) temp.get(i);
				Log.i("SKIN", "item:" + item);
				editor.putString("name", item);
				editor.commit();
			}
		}
	}

	/**
	 * Mutates the existing mSkPre instead of creating one, so ReadConfig or setDefSkinConfig must
	 * run first. With save set, the values are stored in the file named skname.
	 */
	public void setSkinPre(String skname, String skapk, String classname,
			String pkgname, boolean issetup, boolean save) {
		mSkPre.skinName = skname;
		mSkPre.apkName = skapk;
		mSkPre.classname = classname;
		mSkPre.pkgname = pkgname;
		mSkPre.isSetup = issetup;
		if (save == true)
			saveConfig(skname);
	}

	/**
	 * Points a VIEW intent with the package-archive MIME type at apkname in the external storage
	 * root, so the system installer handles the file.
	 */
	public void setupAPK(String apkname) {
		String newapkfile;
		String APKPath = Environment.getExternalStorageDirectory() + "/";
		newapkfile = APKPath + apkname;

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.fromFile(new File(newapkfile)),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
