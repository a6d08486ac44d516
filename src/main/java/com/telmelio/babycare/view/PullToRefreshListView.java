package com.telmelio.babycare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView that asks its listener for more rows when the user pulls up at the end of the list.
 * The callers' onRefresh loads the next page; they call onRefreshComplete when it has loaded,
 * and no new request is made until then.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!mRefreshing && mOnRefreshListener != null
					&& mDownY - ev.getY() > mTouchSlop && isAtEnd()) {
				mRefreshing = true;
				mOnRefreshListener.onRefresh();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** True when the last row is shown in full (or the list is empty). */
	private boolean isAtEnd() {
		int childCount = getChildCount();
		if (childCount == 0) {
			return true;
		}
		return getLastVisiblePosition() == getCount() - 1
				&& getChildAt(childCount - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
