/*
 * Holds the text, image id, event id and optional long tag shown for one row of the event history
 * list, with no logic of its own. EventTrackerAdapter picks a row layout from the image id: 0 for
 * a date tag row, -2 for statistics, -1 for a photo looked up by event id, and otherwise a
 * drawable resource. The adapter also stores the tag on the row view.
 */
package com.telmelio.babycare.provider;

public class EventShowInfo {
	private int mEventId;
	private int mImageId;
	private String mEventInfo;
	private String mEventDuration;
	/**
	 * Set only by the five-argument constructor or setTag, otherwise 0.
	 */
	private long tag;
	private int mItemType;
	private int mPosition;

	private boolean mIsVisible;
	/**
	 * The only constructor that sets item type, position and visibility.
	 */
	public EventShowInfo(int mEventId, int mImageId, String mEventInfo,
			String mEventDuration, int mItemType, int mPosition,
			boolean mIsVisible) {
		super();
		this.mEventId = mEventId;
		this.mImageId = mImageId;
		this.mEventInfo = mEventInfo;
		this.mEventDuration = mEventDuration;
		this.mItemType = mItemType;
		this.mPosition = mPosition;
		this.mIsVisible = mIsVisible;
	}
	/**
	 * Leaves item type, position and tag at 0 and visibility false.
	 */
	public EventShowInfo(int mEventId, int mImageId, String mEventInfo,
			String mEventDuration) {
		super();
		this.mEventId = mEventId;
		this.mImageId = mImageId;
		this.mEventInfo = mEventInfo;
		this.mEventDuration = mEventDuration;
	}
	public EventShowInfo(int mEventId, int mImageId, String mEventInfo,
			String mEventDuration, long tag) {
		super();
		this.mEventId = mEventId;
		this.mImageId = mImageId;
		this.mEventInfo = mEventInfo;
		this.mEventDuration = mEventDuration;
		this.tag = tag;
	}
	public String getEventDuration() {
		return mEventDuration;
	}
	
	public int getEventId() {
		return mEventId;
	}
	public String getEventInfo() {
		return mEventInfo;
	}
	public int getImageId() {
		return mImageId;
	}
	public long getTag() {
		return tag;
	}
	public int getmItemType() {
		return mItemType;
	}
	public int getmPosition() {
		return mPosition;
	}
	public boolean ismIsVisible() {
		return mIsVisible;
	}
	public void setEventDuration(String mEventDuration) {
		this.mEventDuration = mEventDuration;
	}
	public void setEventId(int mEventId) {
		this.mEventId = mEventId;
	}
	public void setEventInfo(String mEventInfo) {
		this.mEventInfo = mEventInfo;
	}
	public void setImageId(int mImageId) {
		this.mImageId = mImageId;
	}
	public void setTag(long tag) {
		this.tag = tag;
	}
	public void setmIsVisible(boolean mIsVisible) {
		this.mIsVisible = mIsVisible;
	}
	public void setmItemType(int mItemType) {
		this.mItemType = mItemType;
	}
	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}
}
