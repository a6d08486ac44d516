package com.telmelio.babycare.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

/**
 * Adapter class to apply the history category icons in History page.
 */
public class HistoryCategoryAdapter extends BaseAdapter {

	/**
	 * Array to load the icons of each history category.
	 */
	private final Integer[] mBulletIconArray = {
			R.drawable.ic_mood, R.drawable.ic_solid,
			R.drawable.ic_bottle, R.drawable.ic_breastfeed,
			R.drawable.ic_sleep,
			R.drawable.ic_diaper,
			R.drawable.ic_pumping_milk,
			R.drawable.ic_other, R.drawable.ic_health,
			R.drawable.ic_medicine,
			R.drawable.ic_vaccination,
			R.drawable.ic_hygiene,
			R.drawable.ic_photo,
			R.drawable.ic_voice,
			R.drawable.ic_teeth};
	/**
	 * Names of each history category.
	 */
	private int[] POINT_NAMES = {R.string.mood, R.string.solid_category,
			R.string.bottle, R.string.breast, R.string.sleep, R.string.diaper, R.string.pumping_milk,
			R.string.other, R.string.health
			, R.string.medicine, R.string.vaccination, R.string.hygiene, R.string.photo, R.string.record,
			R.string.teeth};
	/**
	 * Variable to load the Context of the activity.
	 */
	private Context mContext;
	private SharedPreferences saveData;
	private int mBabyID = 1;
	private int mSkinId;

	/**
	 * The baby id and skin are read only once, here. A later change of baby or skin shows only in
	 * a new adapter.
	 */
	public HistoryCategoryAdapter(Context mainContext) {
		this.mContext = mainContext;
		saveData = mContext.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		mBabyID = saveData.getInt(BabyCarePlus.BABY_ID, 1);
		mSkinId = saveData.getInt(mBabyID + "", 0);
	}

	/**
	 * Method to return the size of the icon array.
	 * 
	 */
	@Override
	public int getCount() {
		// The count comes from the icon array, and getView indexes POINT_NAMES with the same
		// position. Both arrays must therefore keep the same length and order.
		return mBulletIconArray.length;
	}

	/**
	 * Always returns null; items are not used.
	 * 
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Always returns 0.
	 * 
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holder for the views of one grid item.
	 * 
	 */
	class ViewHolder {

		ImageView imagePoint;
		TextView textPoint;

	}

	/**
	 * Method to set the helper category icons into the grid view.
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so holders are never
		// reused.
		ViewHolder holder;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.history_gridview, parent, false);
		holder = new ViewHolder();
		holder.imagePoint = (ImageView) view
				.findViewById(R.id.imageViewPoint);
		holder.textPoint = (TextView) view.findViewById(R.id.textViewPoint);
		ThemeSettings.setTextColor(holder.textPoint, mSkinId);
		view.setTag(holder);
		holder.imagePoint.setImageResource(mBulletIconArray[position]);
		holder.textPoint.setText(POINT_NAMES[position]);
		return view;
	}
}
