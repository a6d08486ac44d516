/*
 * Supplies the pages of a history ViewPager: earlier, today, category grid and category detail, in
 * positions 0–3. Each created or restored fragment is also kept in a public field so outside code
 * can reach it and redraw it. getItem builds a new fragment with a "pageNum" argument.
 * instantiateItem refreshes the fields when the FragmentManager hands back an existing fragment.
 * setCount shows only the first 1–4 pages.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telmelio.babycareplus.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.Calendar;

public class HistoryViewpaeAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {
	/** 四個頁面的頁標題 */
	public static String[] mTitle;
	/** Earlier Fragment 供外部取得及重繪 */
	public HistoryFragment mHistoryEarlier;
	/** Today Fragment 供外部取得及重繪 */
	public HistoryFragment mHistoryToday;
	/** Category Fragment 供外部取得及重繪 */
	public HistoryCategoryFragment mHistoryCategory;
	/** CategoryShow Fragment 供外部取得及重繪 */
	public HistoryFragment mCategoryShow;
	/** 預設為4頁 */
	private int mCount = 4;
	private View mCurrentView;

	private Calendar mCalendar;
	private String mTime;

	/** Context */
	private Context mContext;

	public HistoryViewpaeAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
		// Titles come from string resources, so the context must be usable when the adapter is
		// built.
		mTitle = new String[] { mContext.getString(R.string.earlier),
				mContext.getString(R.string.today),
				mContext.getString(R.string.kind), " " };
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		// Every page gets its own index as the "pageNum" argument.
		args.putInt("pageNum", position);
		// 依照position來回傳不同的Fragments
		if (position == 0) {
			mHistoryEarlier = new HistoryFragment();
			mHistoryEarlier.setArguments(args);
			// The HistoryFragment pages also get the index in their position field. The category
			// page at index 2 does not.
			mHistoryEarlier.position = position;
			return mHistoryEarlier;
		} else if (position == 1) {
			mHistoryToday = new HistoryFragment();
			mHistoryToday.setArguments(args);
			mHistoryToday.position = position;
			return mHistoryToday;
		} else if (position == 2) {
			mHistoryCategory = new HistoryCategoryFragment();
			mHistoryCategory.setArguments(args);
			return mHistoryCategory;
		} else if (position == 3) {
			mCategoryShow = new HistoryFragment();
			mCategoryShow.setArguments(args);
			mCategoryShow.position = position;
			return mCategoryShow;
		}
		// Only indexes 0–3 produce a fragment; getCount never exceeds 4.
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass returns a fragment already held by the FragmentManager, when one exists,
		// without calling getItem. This reassignment keeps the public fields pointing at that
		// fragment too.
		Object item = super.instantiateItem(container, position);
		// 重建後由FragmentManager還原的Fragment也需保存供外部取得
		if (position == 0) {
			mHistoryEarlier = (HistoryFragment) item;
		} else if (position == 1) {
			mHistoryToday = (HistoryFragment) item;
		} else if (position == 2) {
			mHistoryCategory = (HistoryCategoryFragment) item;
		} else if (position == 3) {
			mCategoryShow = (HistoryFragment) item;
		}
		return item;
	}

	/**
	 * 設定ViewPager頁面數目，並更新UI
	 * 
	 * @param count
	 *            欲設定頁面數，範圍1-4
	 */
	public void setCount(int count) {
		// Values outside 1–4 are ignored with no notification, so the page count stays unchanged.
		if (count > 0 && count <= 4) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	@Override
	public String getPageTitle(int position) {
		// The modulo wraps indexes past the array. For example, position 5 with four titles gives
		// index 1.
		return mTitle[position % mTitle.length];
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public int getIconResId(int index) {
		// No page has an icon, so 0 is returned for every index.
		return 0;
	}
}
