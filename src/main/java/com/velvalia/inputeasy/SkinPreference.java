/*
 * Plain holder for one skin's stored settings: name, apk label, set-up flag, activity class and
 * package; the five-argument constructor copies each string and throws on a null one.
 */
package com.velvalia.inputeasy;

public class SkinPreference {
	public String skinName; // 皮肤名
	public String apkName; // apk名
	public boolean isSetup; // 是否下载
	public String classname; // Activity类名
	public String pkgname; // 包名

	public SkinPreference() {
		skinName = new String();
		apkName = new String();
		isSetup = false;
		classname = new String();
		pkgname = new String();
	}

	public SkinPreference(String skname, String apkname, boolean issetup,
			String classname, String pkgname) {
		skinName = new String(skname);
		apkName = new String(apkname);
		isSetup = issetup;
		this.classname = new String(classname);
		this.pkgname = new String(pkgname);

	}
}
