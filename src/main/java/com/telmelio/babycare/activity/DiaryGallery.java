/*
 * Builds a photo list from two parallel query results: the paths of photos taken on the chosen
 * day, plus the photo of the chosen event wherever it falls. The list is rotated so that photo
 * lands where the scroll layout centres it. The same list backs the swipe layout and the thumbnail
 * strip, so a thumbnail position is also a path index.
 */
package com.telmelio.babycare.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.provider.BabyPhoto;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.util.BitmapHelper;
import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.customview.PhotoGalleryScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Vector;

/**
 * Shows the current baby's photos of the day of extra "StartDate", with the photo of extra
 * "eventID" (shown even when taken on another day) in the middle: swiping moves through them, and
 * the strip of thumbnails below picks one.
 */
public class DiaryGallery extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeSettings.setTheme(this);
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Gives 0 when the extra is missing, which then matches only photos whose event id is 0.
		int eventID = extras.getInt("eventID");
		// Days are compared in the device's default time zone.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(extras.getLong("StartDate"));
		int babyID = getSharedPreferences(BabyCarePlus.PREFS_NAME, 0).getInt(BabyCarePlus.BABY_ID, 1);

		// Both queries read the same rows in the same order: getBabyPhotoInfo gives each photo's
		// event id and time, getBabyAllPhotoUris its file path.
		DataCenter dataCenter = new DataCenter(this);
		Vector<BabyPhoto> photos = dataCenter.getBabyPhotoInfo(babyID);
		ArrayList<String> paths = dataCenter.getBabyAllPhotoUris(babyID);
		final ArrayList<String> shown = new ArrayList<String>();
		int current = 0;
		// Index i is shared by both lists, so they must have the same length and order.
		for (int i = 0; i < photos.size(); i++) {
			Calendar taken = Calendar.getInstance();
			taken.setTimeInMillis(photos.get(i).getCreateTime());
			boolean sameDay = taken.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& taken.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
			// This is checked before sameDay, so the event's photo is added once even when it is
			// from that day. If several photos carry the id, current ends at the last one.
			if (photos.get(i).getEventID() == eventID) {
				current = shown.size();
				shown.add(paths.get(i));
			} else if (sameDay) {
				shown.add(paths.get(i));
			}
		}
		if (shown.isEmpty()) {
			Toast.makeText(this, R.string.file_not_exist, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The scroll layout shows its second photo in the middle.
		Collections.rotate(shown, 1 - current);

		// shown was rotated by 1 - current, which moves the chosen photo to index 1. For example,
		// with 4 photos and current 3, rotating by -2 turns [a,b,c,d] into [c,d,a,b].
		final PhotoGalleryScrollLayout photoLayout = new PhotoGalleryScrollLayout(this, null);
		photoLayout.setImage(shown);
		// 64 dp in pixels, used for both sides of each thumbnail and for its decode size.
		final int thumbnailSize = PublicFunction.dip2px(this, 64);
		Gallery gallery = new Gallery(this);
		gallery.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return shown.size();
			}

			@Override
			public Object getItem(int position) {
				return shown.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView thumbnail = new ImageView(DiaryGallery.this);
				thumbnail.setLayoutParams(new Gallery.LayoutParams(thumbnailSize, thumbnailSize));
				thumbnail.setImageBitmap(BitmapHelper.getbitpam(DiaryGallery.this, shown.get(position),
						thumbnailSize, thumbnailSize, new File(shown.get(position)).getName()));
				return thumbnail;
			}
		});
		// Positions match paths because the strip and the layout share shown.
		gallery.setOnItemClickListener((parent, view, position, id) -> photoLayout.setCurrentPhoto(shown.get(position)));
		photoLayout.setGallery(gallery);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the photos all the height the thumbnail strip leaves.
		root.addView(photoLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(gallery, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}
}
