/*
 * Finds a column in a parsed handshake response by its name.
 */
package com.velvalia.net.utils;

import android.util.Log;

import com.velvalia.net.txprotocol.XmlColumnSet;
import com.velvalia.net.txprotocol.XmlShakeResSet;

import java.util.Iterator;
import java.util.List;

public class ShakeHandColumnParser {
	
	private XmlShakeResSet mShakeResSet = null;
	
	public ShakeHandColumnParser(XmlShakeResSet shakeResSet) {
		mShakeResSet = shakeResSet;
	}

	/**
	 * Returns the first column in list order whose name equals columnName exactly, case included.
	 * A null name, a null set or no match gives null. The set's list and every scanned name must
	 * be non-null.
	 */
	public XmlColumnSet parse(String columnName) {
		if (columnName == null){
			return null;
		}
		if (mShakeResSet != null) {
			List list = mShakeResSet.getListColumnSet();
			Iterator iterator = list.iterator();
			XmlColumnSet column = null;
			while (iterator.hasNext()) {
				column = (XmlColumnSet) iterator.next();
				Log.i("ColumnParser", "this column name is :"
						+ column.getColumnName());
				if (column.getColumnName().equals(columnName)) {
					return column;
				}
			}
		}
		return null;
	}
}
