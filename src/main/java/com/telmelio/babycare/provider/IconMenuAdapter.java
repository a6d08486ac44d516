/*
 * Holds an in-memory list of BabyBriefInfo entries and turns each into a list row built in code.
 * addItem only appends; it does not call notifyDataSetChanged. getView builds a horizontal row
 * with an image and a text view when no view is reused. It then binds the current entry's bitmap
 * and name, so reused rows show the right baby.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.babycareplus.R;

import java.util.ArrayList;

/**
 * Adapter showing each baby as a row with its image and name.
 */
public class IconMenuAdapter extends BaseAdapter {

	/**
	 * Side length in dp of the square baby image; dip2px converts it to pixels for the current
	 * screen.
	 */
	private final int BABY_IMAGE_HIGH = 60;
	private ArrayList<BabyBriefInfo> babyinfos = new ArrayList<BabyBriefInfo>();
	private Context context;

	public IconMenuAdapter(Context context) {
		this.context = context;

	}

	public int getCount() {

		return babyinfos.size();
	}

	public Object getItem(int position) {
		return babyinfos.get(position);
	}

	public long getItemId(int pos) {
		// The row id is the baby's babyId, not the position, so item-click callbacks receive that
		// id.
		return ((BabyBriefInfo) getItem(pos)).babyId;
	}

	public void addItem(BabyBriefInfo item) {
		babyinfos.add(item);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// For each position the baby information for a certain baby, eg. the
		// babyname,babyimage
		final BabyBriefInfo item = (BabyBriefInfo) getItem(position);
		// build the row view only when there is none to reuse
		if (convertView == null) {
			// Row height comes from a dimension resource, already converted to pixels by
			// getDimension.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int) this.context.getResources().getDimension(
							R.dimen.sixty_dip));

			LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, unlike the image size, which is converted from dp.
			textparams.setMargins(5, 5, 5, 5);

			LinearLayout horizenlayout = new LinearLayout(context);
			horizenlayout.setOrientation(LinearLayout.HORIZONTAL);
			horizenlayout.setGravity(Gravity.CENTER_VERTICAL);
			horizenlayout.setLayoutParams(params);

			ImageView babyimage = new ImageView(context);
			babyimage.setAdjustViewBounds(true);
			babyimage.setImageBitmap(item.babyImage);
			TextView text = new TextView(context);
			text.setText(item.babyname);
			// TextView.setTextSize with a bare number is in sp.
			text.setTextSize(20);
			text.setTextColor(Color.BLACK);
			text.setGravity(Gravity.CENTER);
			text.setPadding(5, 5, 5, 5);

			horizenlayout.addView(babyimage,new LinearLayout.LayoutParams
					(dip2px(context,BABY_IMAGE_HIGH),dip2px(context,BABY_IMAGE_HIGH)));
			horizenlayout.addView(text, textparams);
			convertView = horizenlayout;

		}
		// bind the current baby to the row, whether new or reused
		LinearLayout row = (LinearLayout) convertView;
		((ImageView) row.getChildAt(0)).setImageBitmap(item.babyImage);
		((TextView) row.getChildAt(1)).setText(item.babyname);

		return (LinearLayout) convertView;
	}

	public static int dip2px(Context context, float dpValue) {
		 final float scale = context.getResources().getDisplayMetrics().density;
		 // Adding 0.5 before truncation rounds to the nearest pixel for positive values. For
		 // example, 60 dp at density 1.5 gives 90.5, which becomes 90.
		 return (int) (dpValue * scale + 0.5f);
       }
}
