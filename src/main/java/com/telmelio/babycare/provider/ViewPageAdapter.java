/*
 * Supplies three pages to a pager with an indicator, one page per title read from string resources
 * in the constructor. Each page fragment comes from MainActivityFragment.newInstance with the page
 * position, and the page count equals the title array length.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telmelio.babycareplus.R;
import com.viewpagerindicator.IconPagerAdapter;

public class ViewPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    protected String[] mViewIndex = new String[3];
    private Context mContext;

    public ViewPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        mViewIndex[0] = context.getString(R.string.features);
        mViewIndex[1] = context.getString(R.string.favorites);
        mViewIndex[2] = context.getString(R.string.more_events);
    }

    @Override
    public Fragment getItem(int position) {
        Log.v("position1",position+"");
        return MainActivityFragment.newInstance(position,mContext);
    }

    @Override
    public int getCount() {
        return mViewIndex.length;
    }
    @Override
    public String getPageTitle(int position){
        return mViewIndex[position];
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }
}
