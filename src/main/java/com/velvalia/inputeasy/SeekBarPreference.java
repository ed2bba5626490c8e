/*
 * Shows one integer setting as a title, a summary line, a number box and a SeekBar, for either the
 * key script_width (pen width, 1 to 14 px) or up_time (100 to 1400 ms). The key picks the range
 * and the snap step. onSetInitialValue first loads the stored value into GlobalSetting's static
 * field, and buildLayout reads it back from there, so the views start from the global field. Each
 * drag snaps the progress to the step and treats progress 0 as the minimum. It then writes the
 * value into GlobalSetting, refreshes both texts and commits it to SharedPreferences.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {

	final private String SCRIPT_WIDTH_SUMMARY = "当前笔宽：";
	final private String SCRIPT_UPTIME_SUMMARY = "当前时间：";
	/**
	 * Progress 0 on the bar stands for the MIN values, so the lowest width is 1 and the lowest
	 * time is 100. MAX becomes SeekBar.setMax, and INTERVAL is the step that progress is rounded
	 * to.
	 */
	final static private int SCRIPT_WIDTH_MIN = 1;
	final static private int SCRIPT_WIDTH_MAX = 14;
	final static private int SCRIPT_WIDTH_INTERVAL = 1;
	final static private int UPTIME_MIN = 100;
	final static private int UPTIME_MAX = 1400;
	final static private int UPTIME_INTERVAL = 100;

	Context mContext = null;
	private TextView summary;
	private SeekBar bar;
	private TextView monitorBox;
	/**
	 * Set only by initSeekBar; interval divides the progress in onProgressChanged, so initSeekBar
	 * must run before the bar can report any change.
	 */
	private int maximum;
	private int interval;
	/**
	 * The last accepted value in real units, not bar progress: shown in monitorBox, persisted, and
	 * restored to the bar when a change listener rejects a new value.
	 */
	private float oldValue;
	private String keyName;
	private LinearLayout layoutParent;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SeekBarPreference(Context context) {
		super(context);
		mContext = context;
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Needs summary to be created first; the text comes from GlobalSetting, not from oldValue.
	 */
	private void initSummary() {
		if (getKey().equals("script_width")) {
			summary.setText(SCRIPT_WIDTH_SUMMARY + GlobalSetting.mScriptWidth
					+ "px");
		} else if (getKey().equals("up_time")) {
			summary.setText(SCRIPT_UPTIME_SUMMARY + GlobalSetting.mUpTime
					+ "ms");
		}
	}

	/**
	 * commit() writes synchronously, so the value is stored before onProgressChanged returns.
	 */
	private void updatePreference(int newValue) {
		SharedPreferences.Editor ed = getEditor();
		ed.putInt(getKey(), newValue);
		ed.commit();
	}

	/**
	 * The minimum is mapped to progress 0, and every other value is used as the progress directly:
	 * up_time 100 gives 0 and 700 gives 700; width 1 gives 0 and 5 gives 5.
	 */
	public void initSeekBar(SeekBar bar) {
		if (getKey().equals("script_width")) {
			maximum = SCRIPT_WIDTH_MAX;
			interval = SCRIPT_WIDTH_INTERVAL;

			oldValue = GlobalSetting.mScriptWidth;
			bar.setMax(maximum);
			// 比例校正
			if (oldValue == SCRIPT_WIDTH_MIN) {
				bar.setProgress(0);
			} else {
				bar.setProgress((int) oldValue);
			}
		} else if (getKey().equals("up_time")) {
			maximum = UPTIME_MAX;
			interval = UPTIME_INTERVAL;

			oldValue = GlobalSetting.mUpTime;
			bar.setMax(maximum);
			if (oldValue == UPTIME_MIN) {
				bar.setProgress(0);
			} else {
				bar.setProgress((int) oldValue);
			}
		}
	}

	/**
	 * Builds new views on every call and repoints summary, bar and monitorBox at them, so later
	 * progress events update the latest layout. The order matters: summary must exist before
	 * initSummary, and initSeekBar sets oldValue before monitorBox reads it.
	 */
	public LinearLayout buildLayout() {

		LinearLayout result = new LinearLayout(getContext());
		LinearLayout layoutFirst = new LinearLayout(getContext());
		// param
		LinearLayout.LayoutParams updateViewParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		updateViewParam.gravity = Gravity.CENTER_VERTICAL;
		// Title and summary share this weight-1 param, so the summary takes the width left beside
		// monitorBox in the row.
		updateViewParam.weight = 1;
		LinearLayout.LayoutParams barParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		barParam.gravity = Gravity.CENTER_VERTICAL;
		barParam.rightMargin = 30;
		LinearLayout.LayoutParams monitorBoxParam = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		monitorBoxParam.rightMargin = 30;

		layoutFirst.setOrientation(LinearLayout.HORIZONTAL);
		result.setPadding(7, 5, 2, 5);
		result.setOrientation(LinearLayout.VERTICAL);

		// TextView front
		TextView frontText = new TextView(getContext());
		frontText.setText(getTitle());
		frontText.setTextSize(22);
		frontText.setTextColor(Color.WHITE);
		frontText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		frontText.setGravity(Gravity.LEFT);
		frontText.setLayoutParams(updateViewParam);

		summary = new TextView(getContext());
		summary.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		summary.setGravity(Gravity.LEFT);
		summary.setLayoutParams(updateViewParam);
		summary.setTextSize(16);

		initSummary();

		bar = new SeekBar(getContext());

		initSeekBar(bar);

		bar.setLayoutParams(barParam);
		bar.setOnSeekBarChangeListener(this);

		monitorBox = new TextView(getContext());
		monitorBox.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		monitorBox.setLayoutParams(monitorBoxParam);
		monitorBox.setPadding(2, 0, 0, 0);
		monitorBox.setText("" + (int) oldValue);
		monitorBox.setTextSize(18);

		layoutFirst.addView(summary);
		layoutFirst.addView(monitorBox);

		result.addView(frontText);
		result.addView(layoutFirst);
		result.addView(bar);

		return result;
	}

	@Override
	protected void onAttachedToActivity() {
		Log.d("TAG", " onAttachedToActivity");

		super.onAttachedToActivity();
	}

	@Override
	protected void onBindView(View view) {
		Log.d("TAG", "onBindView");
		super.onBindView(view);

		// Throws away the framework's children and inserts a fresh layout, so each bind shows the
		// current GlobalSetting values.
		ViewGroup vg = (ViewGroup) view;
		vg.removeAllViews();
		vg.addView(buildLayout());
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		Log.d("TAG", "onCreateView");

		return buildLayout();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {

		// Reads android:defaultValue as an int, 0 if absent. Passing true means the persisted
		// value (or 2) goes into oldValue and GlobalSetting; this default is only handed back to
		// the framework.
		int defaultValue = ta.getInt(index, 0);
		onSetInitialValue(true, defaultValue);

		return defaultValue;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Rounds to the nearest step: up_time progress 449 gives 4.49, which rounds to 4, so 400;
		// progress 450 gives 4.5, which rounds to 5, so 500.
		int newValue = Math.round(((float) progress) / interval) * interval;

		// A rejecting OnPreferenceChangeListener returns the bar to the last accepted value, and
		// nothing is stored.
		if (!callChangeListener(newValue)) {
			seekBar.setProgress((int) oldValue);
			return;
		}

		// If the snapped value differs, the bar reports again, this time with a value that already
		// snaps to itself.
		seekBar.setProgress(newValue);
		if (getKey().equals("script_width")) {
			// Progress 0 is stored and shown as the minimum, never as 0.
			if (newValue == 0) {
                oldValue=SCRIPT_WIDTH_MIN;
				GlobalSetting.mScriptWidth = (int) oldValue;
				monitorBox.setText("1");
			} else {
				oldValue = newValue;
				GlobalSetting.mScriptWidth = (int) oldValue;
				monitorBox.setText("" + newValue);
			}
			summary.setText(SCRIPT_WIDTH_SUMMARY + GlobalSetting.mScriptWidth
					+ "px");
		} else if (getKey().equals("up_time")) {
			if (newValue == 0) {
				oldValue = UPTIME_MIN;
				GlobalSetting.mUpTime = (int) oldValue;
				monitorBox.setText("100");
			} else {
				oldValue = newValue;
				GlobalSetting.mUpTime = (int) oldValue;
				monitorBox.setText("" + newValue);
			}
			summary.setText(SCRIPT_UPTIME_SUMMARY + GlobalSetting.mUpTime
					+ "ms");
		}
		// Persists the real value, so progress 0 is stored as 1 or 100.
		updatePreference((int) oldValue);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

		// On restore it reads the persisted int, falling back to 2. Otherwise defaultValue must be
		// an Integer; it is taken and persisted.
		int temp = 2;
		// get value from getSharedPreferences
		if (restoreValue) {

			temp = getPersistedInt(2);
		} else {

			temp = (Integer) defaultValue;
		}

		if (!restoreValue)
			persistInt(temp);

		oldValue = temp;

		// With no key, only oldValue is set and no global field changes.
		if (getKey() != null) {
			if (getKey().equals("script_width")) {
				GlobalSetting.mScriptWidth = (int) oldValue;
			} else if (getKey().equals("up_time")) {
				GlobalSetting.mUpTime = (int) oldValue;
			}
		}
	}

	/**
	 * Empty, as OnSeekBarChangeListener requires; all the work happens in onProgressChanged.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
