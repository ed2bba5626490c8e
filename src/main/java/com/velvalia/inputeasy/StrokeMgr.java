/*
 * Process-wide singleton, created on the first instance call, shared by the code that writes
 * strokes and the code that reads them. resetStroke only rewinds the count, so old points stay in
 * the array until they are overwritten.
 */
package com.velvalia.inputeasy;

/**
 * Holds the written strokes as interleaved x, y shorts. Callers add (-1, 0) after each stroke and
 * addEndStroke appends (-1, -1); getStrokeCount is the number of pairs, markers included. The
 * service copies the pairs into its buffer of 10240 pairs, so no more are kept.
 */
public class StrokeMgr {
	private static final int MAX_POINTS = 10240;
	private static StrokeMgr sStrokeMgr = null;

	private short[] mStroke = new short[2 * MAX_POINTS];
	private int mCount = 0;

	public static StrokeMgr instance() {
		if (sStrokeMgr == null) {
			sStrokeMgr = new StrokeMgr();
		}
		return sStrokeMgr;
	}

	public void addStroke(short x, short y) {
		// Points past MAX_POINTS are dropped silently, markers included, so a full buffer may end
		// without the (-1, -1) pair.
		if (mCount < MAX_POINTS) {
			mStroke[2 * mCount] = x;
			mStroke[2 * mCount + 1] = y;
			mCount++;
		}
	}

	public void addEndStroke() {
		addStroke((short) -1, (short) -1);
	}

	/**
	 * Returns the live array, not a copy. Only the first 2 * getStrokeCount() entries are current;
	 * a count of 3 means six shorts.
	 */
	public short[] getStroke() {
		return mStroke;
	}

	public int getStrokeCount() {
		return mCount;
	}

	public void resetStroke() {
		mCount = 0;
	}
}
