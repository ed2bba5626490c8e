package com.velvalia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Methods tool class
 */
public class Utils {
	public static final String TAG = "Utils";

	/** The height of the view's thumb */
	private static final int VIEW_THUMB_ORDINATE = 44;

	private static final String STRING_VALUE_UNDEFINED = "ValueUndefined";

	/**
	 * Get the pixel size value form the string which declare the dp size
	 * @param context - The Android context
	 * @param dpString - declare the size of dp
	 * @return The pixel size for dp
	 */
	public static int getPixelSize(Context context, String dpString) {
		int i;
		int length = dpString.length();

		/* Find the leading digits of the string */
		for (i = 0; i < length; i++) {
			if (dpString.charAt(i) < '0' || dpString.charAt(i) > '9')
				break;
		}

		// The +0.5f rounds to nearest: "10dp" at density 1.5 gives 15.5, truncated to 15. The
		// string must start with at least one digit.
		return (int) (Integer.parseInt(dpString.substring(0, i)) * context
				.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Check the extension of the file
	 * @param filename - The filename to check
	 * @param filetype - The chosen file type
	 * @return True - The text after the first '.' of the file name equals
	 *         filetype, ignoring case. False - otherwise
	 */
	public static boolean checkFileExt(String filename, String filetype) {
		// The first dot is used, so "a.tar.gz" has the extension "tar.gz".
		int position = filename.indexOf('.');

		if (position == -1) {
			return false;
		}

		// A name whose first dot is its last character returns false.
		if (position < (filename.length() - 1)) {
			String fileExt = filename.substring(position + 1);
			if (filetype.equalsIgnoreCase(fileExt)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Get the file name without extend string
	 * @param file - The file name
	 * @return The file name without extend string
	 */
	public static String getFileNameNoExt(String file) {
		// Cuts at the first dot, so "a.b.txt" yields "a".
		int position = file.indexOf('.');

		if (position == -1) {
			return file;
		}

		return file.substring(0, position);
	}

	/**
	 * Copy the data from the copy_in InputStream to the copy_out OutputStream,
	 * then close both streams.
	 * @param copy_in
	 * @param copy_out
	 * @return True - all the data was copied. False - reading, writing or closing failed
	 */
	public static boolean moveFile(InputStream copy_in, OutputStream copy_out) {
		int count;
		byte[] buffer = new byte[1024];

		try {
			while (true) {
				// Each chunk is flushed as it is written. On any exception the stack trace is
				// printed, both streams are still closed and false is returned.
				count = copy_in.read(buffer);
				if (count == -1) {
					break;
				} else {
					copy_out.write(buffer, 0, count);
					copy_out.flush();
				}
			}
			copy_in.close();
			copy_out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				copy_in.close();
			} catch (Exception e1) {
			}
			try {
				copy_out.close();
			} catch (Exception e1) {
			}
			return false;
		}
		return true;
	}

	/**
	 * Get the root path of the external storage
	 * @return The path of the external storage
	 */
	public static String getExternalStoragePath() {
		// Stays null unless storage is mounted, so callers must handle null.
		String externalStoragePath = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			externalStoragePath = Environment.getExternalStorageDirectory()
					.getPath();
		}
		return externalStoragePath;
	}

	/**
	 * Get the thumbnail of the picture
	 * @param pictureData - The picture data
	 * @return The bitmap as the thumbnail
	 */
	public static Bitmap getThumbBitmap(byte[] pictureData) {
		// Set the options to decode the bitmaps
		Options options = new Options();
		// The bounds-only decode below overwrites this preset and fills outHeight without
		// allocating pixels.
		options.outHeight = VIEW_THUMB_ORDINATE;
		options.inJustDecodeBounds = true;// decode the data to know the size of
											// the bitmap
		BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);
		options.inJustDecodeBounds = false;

		// Rounds outHeight / 44 up in tenths: a height of 100 gives 1000/44 = 22, which is not a
		// multiple of 10, so 32, then 3. A zero or negative result falls back to 1.
		int nChosenSampleSize = options.outHeight * 10 / VIEW_THUMB_ORDINATE;
		if(nChosenSampleSize % 10 != 0) {
			nChosenSampleSize += 10;
		}
		nChosenSampleSize = nChosenSampleSize / 10;
		options.inSampleSize = nChosenSampleSize > 0 ? nChosenSampleSize : 1;

		// decode the bitmap using the options
		Bitmap bitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);
		int nWidth = bitmap.getWidth();
		int nHeight = bitmap.getHeight();

		Log.i(TAG, "Image Width = " + nWidth);
		Log.i(TAG, "Image Height = " + nHeight);

		// Sampling only shrinks by whole factors, so this last step forces an exact 44 by 44
		// square and does not keep the aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, VIEW_THUMB_ORDINATE, VIEW_THUMB_ORDINATE, true);
	}
	
	/**
	 * Get the thumbnail of the picture
	 * @param file - The picture file name
	 * @param nHeight - The width and height of the thumbnail
	 * @return The bitmap as the thumbnail
	 */
	public static Bitmap getThumbBitmap(String file, int nHeight) {
		// Set the options to decode the bitmaps
		Options options = new Options();
		options.outHeight = nHeight;
		options.inJustDecodeBounds = true;// decode the file to know the size of
											// the bitmap
		BitmapFactory.decodeFile(file, options);
		options.inJustDecodeBounds = false;

		// This is the same tenths rounding as the byte-array version. nHeight must be nonzero, or
		// this division throws ArithmeticException.
		int nChosenSampleSize = options.outHeight * 10 / nHeight;
		if(nChosenSampleSize % 10 != 0) {
			nChosenSampleSize += 10;
		}
		nChosenSampleSize = nChosenSampleSize / 10;
		options.inSampleSize = nChosenSampleSize > 0 ? nChosenSampleSize : 1;

		// decode the bitmap using the options
		Bitmap bitmap = BitmapFactory.decodeFile(file, options);
		// nHeight sets both sides, so the result is always square.
		return Bitmap.createScaledBitmap(bitmap, nHeight, nHeight, true);
	}

	/**
	 * Get the application's version code.
	 * @param context - The application's context
	 * @return The application's version code
	 */
	public static int getAppVersionCode(Context context) {
		// Returns 0 if the package lookup fails.
		int versionCode = 0;

		String pkName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pkInfo = pm.getPackageInfo(pkName, 0);
			versionCode = pkInfo.versionCode;
		} catch (Exception e) {
			Log.e(TAG, "Get PackageInfo Exception: " + e);
		}

		return versionCode;
	}

	/**
	 * Get the application's version name.
	 * @param context - The application's context
	 * @return The application's version name
	 */
	public static String getAppVersionName(Context context) {
		// Stays "ValueUndefined" if the lookup fails.
		String versionName = STRING_VALUE_UNDEFINED;

		String pkName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pkInfo = pm.getPackageInfo(pkName, 0);
			versionName = pkInfo.versionName;
		} catch (Exception e) {
			Log.e(TAG, "Get PackageInfo Exception: " + e);
		}


		return versionName;
	}

	/**
	 * Check the parameter string is a number string
	 * @param strNum - The string wants to be check
	 * @return True - The string represents a number; False - The string does
	 *         not represent a number
	 */
	public static boolean isNumber(String strNum) {
		if (strNum == null) {
			return false;
		}

		// Only ASCII digits pass, so signs, decimal points and spaces give false. A zero-length
		// string returns true.
		int nLen = strNum.length();

		for (int i = 0; i < nLen; i++) {
			if ((strNum.charAt(i) > '9') || (strNum.charAt(i) < '0')) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Convert the RGB color string to int color value
	 * @param strColor - The RGB string
	 * @return The RGB int value
	 */
	public static int parseColor(String strColor) {

		String sharpColor = strColor;
		// Color.parseColor needs the leading '#', so "FF0000" becomes "#FF0000".
		if(strColor.charAt(0) != '#') {
			sharpColor = "#" + strColor;
		}
		return Color.parseColor(sharpColor);
	}

	/**
	 * Show the toast on the up center of the screen
	 * @param context - The context
	 * @param showString - The string need to show on the screen
	 */
	public static void showToast(Context context, String showString) {
		Toast toast = Toast.makeText(context, showString, Toast.LENGTH_SHORT);
		View toastView = toast.getView();
		LinearLayout toastLinearLayout = new LinearLayout(context);
		toastLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		toastLinearLayout.addView(toastView);
		toast.setView(toastLinearLayout);

		// The toast is centred horizontally, 150 pixels below the top edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
		toast.show();
	}
}
