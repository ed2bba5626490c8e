/*
 * Carries eight response header values as raw strings and implements Parcelable so they can travel
 * in a Bundle or Intent. writeToParcel and readFromParcel must keep the same field order, because
 * fields are read back by position only; any field may be null when its header was absent.
 */
package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * HTTP响应消息头部信息
 */
public class HttpResHeaderSet implements Parcelable {

	// 普通的字段
	private String mStrContentType;
	private String mStrContentEncoding;
	private String mStrContentLength;

	// 用于Cache的字段
	private String mStrExpires;
	private String mStrCacheControl;
	private String mStrLastModified;
	private String mStrEtag;
	private String mStrLocation;

	public HttpResHeaderSet() {
	}

	/**
	 * Used by CREATOR to rebuild an instance from a parcel.
	 */
	public HttpResHeaderSet(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The order is content type, encoding, length, expires, cache control, last modified, etag,
	 * location. It matches writeToParcel exactly, and moving any line would swap values.
	 */
	private void readFromParcel(Parcel in) {
		mStrContentType = in.readString();
		mStrContentEncoding = in.readString();
		mStrContentLength = in.readString();
		mStrExpires = in.readString();
		mStrCacheControl = in.readString();
		mStrLastModified = in.readString();
		mStrEtag = in.readString();
		mStrLocation = in.readString();
	}

	/**
	 * Zero means the parcel contains no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public String getCacheControl() {
		return mStrCacheControl;
	}

	public String getContentEncoding() {
		return mStrContentEncoding;
	}

	public String getContentLength() {
		return mStrContentLength;
	}

	public String getContentType() {
		return mStrContentType;
	}

	public String getEtag() {
		return mStrEtag;
	}

	public String getExpires() {
		return mStrExpires;
	}

	public String getLastModified() {
		return mStrLastModified;
	}

	public String getLocation() {
		return mStrLocation;
	}

	public void setCacheControl(String CacheControl) {
		this.mStrCacheControl = CacheControl;
	}

	public void setContentEncoding(String contentEncoding) {
		this.mStrContentEncoding = contentEncoding;
	}

	/**
	 * Content length is kept as the header text rather than a number, so no parsing failure can
	 * happen here.
	 */
	public void setContentLength(String contentLength) {
		this.mStrContentLength = contentLength;
	}

	public void setContentType(String contentType) {
		this.mStrContentType = contentType;
	}

	public void setEtag(String Etag) {
		this.mStrEtag = Etag;
	}

	public void setExpires(String Expires) {
		this.mStrExpires = Expires;
	}

	public void setLastModified(String LastModified) {
		this.mStrLastModified = LastModified;
	}

	public void setLocation(String Location) {
		this.mStrLocation = Location;
	}

	/**
	 * The flags are ignored; every field, null or not, is written as a string.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mStrContentType);
		out.writeString(mStrContentEncoding);
		out.writeString(mStrContentLength);
		out.writeString(mStrExpires);
		out.writeString(mStrCacheControl);
		out.writeString(mStrLastModified);
		out.writeString(mStrEtag);
		out.writeString(mStrLocation);
	}

	/**
	 * Required by Parcelable to recreate instances and arrays on the receiving side.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public HttpResHeaderSet createFromParcel(Parcel in) {
			return new HttpResHeaderSet(in);
		}

		public HttpResHeaderSet[] newArray(int size) {
			return new HttpResHeaderSet[size];
		}
	};
}
