package com.telmelio.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows at most its set number of lines, cut off with an ellipsis, until it is expanded;
 * collapse() cuts it off again. The ellipsis texts are kept; the view draws its own ellipsis.
 */
public class TextViewMultilineEllipse extends TextView {

	private String mEllipsis = "...";
	private String mEllipsisMore = "";
	private int mMaxLines = Integer.MAX_VALUE;
	private boolean mExpanded = false;
	private CharSequence mFullText = "";

	public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
		super(context, attrs);
		int maxLines = getMaxLines();
		if (maxLines > 0) {
			mMaxLines = maxLines;
		}
		mFullText = getText();
	}

	public void setEllipsis(String ellipsis) {
		mEllipsis = ellipsis;
	}

	public void setEllipsisMore(String ellipsisMore) {
		mEllipsisMore = ellipsisMore;
	}

	@Override
	public void setMaxLines(int maxLines) {
		mMaxLines = maxLines;
		show();
	}

	public void setText(String text) {
		mFullText = text;
		show();
	}

	public boolean getIsExpanded() {
		return mExpanded;
	}

	public void expand() {
		mExpanded = true;
		show();
	}

	public void collapse() {
		mExpanded = false;
		show();
	}

	private void show() {
		if (mExpanded) {
			super.setMaxLines(Integer.MAX_VALUE);
			super.setEllipsize(null);
			super.setText(mFullText);
			return;
		}
		super.setMaxLines(mMaxLines);
		super.setEllipsize(TextUtils.TruncateAt.END);
		super.setText(mFullText);
	}
}
