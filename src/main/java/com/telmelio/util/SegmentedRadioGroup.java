package com.telmelio.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The RadioGroup the layouts declare for their segmented choices (chart kind, breast side, mode).
 */
public class SegmentedRadioGroup extends RadioGroup
{
	public SegmentedRadioGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
