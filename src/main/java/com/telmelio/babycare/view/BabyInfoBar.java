/*
 * A RelativeLayout header bar that shows the current baby's photo, name and a one-line age and
 * size status, with a button for switching to another baby. The attribute constructor builds four
 * child containers in code and places them with RelativeLayout rules that refer to sibling ids.
 * Tapping the bar opens a context menu whose intents are rebuilt on each opening from the baby id
 * stored in shared preferences. The change button opens a chooser dialog; picking a different baby
 * saves the new id, finishes the tracked activities and relaunches the current screen.
 * babySetValue fills the bar from BabyInfo and LifeRecord data.
 */
package com.telmelio.babycare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.babycare.R;
import com.telmelio.babycare.activity.BabyGrowth;
import com.telmelio.babycare.activity.BabyInfoEdit;
import com.telmelio.babycare.activity.PictureManager;
import com.telmelio.babycare.dialog.ContextMenuDialog;
import com.telmelio.babycare.provider.BabyInfo;
import com.telmelio.babycare.provider.DataCenter;
import com.telmelio.babycare.provider.LifeRecord;
import com.telmelio.babycare.util.ThemeSettings;

public class BabyInfoBar extends RelativeLayout {
	/**
	 * Sibling view ids, set in both constructors, so the LEFT_OF and RIGHT_OF layout rules can
	 * name the divider, change and image containers.
	 */
	private final int BABYINFOLINEAR;
	private final int BABYIMAGELINEAR;
	private final int BABYCHANGELINEAR;
	private final int BABYDIVIDER;

	private TextView mBabyNameTextView, mBabyInfoTextView;
	private ImageView mImage;
	private View view;
	private LinearLayout babyChangeLinear, babyImageLinear, babyInfoLinear;
	private Button changeBaby;

	/**
	 * Preference key set to true whenever the chooser switches to a different baby, so the
	 * relaunched screen can tell a switch happened.
	 */
	public static final String IS_CHANGED_BABY = "is_changed_baby";

	/**
	 * Menu item ids start at Menu.FIRST; the order argument passed to menu.add is separate, so the
	 * on-screen order differs from the id order.
	 */
	private static final int EDIT_BABY_INFO = Menu.FIRST;
	private static final int CHANG_BABY_ICON = Menu.FIRST + 1;
	private static final int BABY_GROWTH = Menu.FIRST + 2;
	private static final int ADD_BABY_INFO = Menu.FIRST + 3;

	private SharedPreferences sharePreSaveData;
	private Context context;

	public BabyInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		BABYINFOLINEAR = R.id.babyInfoLinear;
		BABYIMAGELINEAR = R.id.babyImageLinear;
		BABYCHANGELINEAR = R.id.babyChangeLinear;
		BABYDIVIDER = R.id.babyDivider;

		// These preferences hold the current baby id, which is read again on each menu opening and
		// each chooser callback rather than cached.
		sharePreSaveData = context.getSharedPreferences(BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);

		LinearLayout.LayoutParams params_wrap = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params_width_fill = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Resources res = getResources();

		LinearLayout.LayoutParams params_wrap_margine = new LinearLayout.LayoutParams(
				res.getDimensionPixelSize(R.dimen.one_dip),
				LinearLayout.LayoutParams.FILL_PARENT);
		params_wrap_margine.rightMargin = res
				.getDimensionPixelSize(R.dimen.five_dip);
		params_wrap_margine.leftMargin = res
				.getDimensionPixelSize(R.dimen.five_dip);

		/**
		 * Baby name and status column setup
		 */
		babyInfoLinear = new LinearLayout(context, attrs);
		babyInfoLinear.setPadding((int) res.getDimension(R.dimen.five_dip), 0,
				0, 0);
		babyInfoLinear.setGravity(Gravity.CENTER_VERTICAL);
		babyInfoLinear.setOrientation(LinearLayout.VERTICAL);
		babyInfoLinear.setId(BABYINFOLINEAR);

		mBabyNameTextView = new TextView(context, attrs);
		mBabyNameTextView.setText("Baby's Name");
		mBabyNameTextView.setLines(1);
		mBabyNameTextView.setPadding(
				(int) res.getDimension(R.dimen.five_dip),
				(int) res.getDimension(R.dimen.double_density),
				0,
				(int) res.getDimension(R.dimen.double_density));
		mBabyNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.seventeen_dip));
		mBabyNameTextView.setHeight((int) res
				.getDimension(R.dimen.forty_two_dip));
		mBabyNameTextView.setGravity(Gravity.CENTER_VERTICAL);
		// Horizontal scrolling keeps a long name on one line instead of wrapping it inside the
		// fixed height.
		mBabyNameTextView.setHorizontallyScrolling(true);

		mBabyInfoTextView = new TextView(context, attrs);
		// Placeholder status text, shown until babySetValue replaces it with real values.
		mBabyInfoTextView.setText(" 0" + context.getString(R.string.month)
				+ ", 0" + context.getString(R.string.day) + "  0.0 "
				+ context.getString(R.string.cm) + ", 0.0 "
				+ context.getString(R.string.kg));
		mBabyInfoTextView.setPadding((int) res.getDimension(R.dimen.five_dip),
				0, 0, (int) res.getDimension(R.dimen.double_density));
		// A marquee only scrolls while its view is focused or selected, hence the focusable flags
		// below; a repeat limit of -1 repeats without end.
		mBabyInfoTextView.setSingleLine(true);
		mBabyInfoTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mBabyInfoTextView.setMarqueeRepeatLimit(-1);
		mBabyInfoTextView.setFocusable(true);
		mBabyInfoTextView.setFocusableInTouchMode(true);
		mBabyInfoTextView.setHeight((int) res
				.getDimension(R.dimen.twenty_eight_dip));
		mBabyInfoTextView.setGravity(Gravity.CENTER_VERTICAL);

		babyInfoLinear.addView(mBabyNameTextView, params_width_fill);
		babyInfoLinear.addView(mBabyInfoTextView, params_width_fill);

		babyChangeLinear = new LinearLayout(context, attrs);
		babyChangeLinear.setGravity(Gravity.RIGHT);
		babyChangeLinear.setOrientation(LinearLayout.HORIZONTAL);
		babyChangeLinear.setPadding((int) res.getDimension(R.dimen.five_dip),
				(int) res.getDimension(R.dimen.three_dip), (int) res.getDimension(R.dimen.ten_dip),
				0);
		babyChangeLinear.setId(BABYCHANGELINEAR);

		view = new View(context, attrs);
		view.setBackgroundResource(R.drawable.action_bar_divider);
		view.setId(BABYDIVIDER);

		changeBaby = new Button(context, attrs);
		changeBaby.setFocusable(true);
		changeBaby.setBackgroundResource(R.drawable.ic_change_baby);
		// The change button opens the baby chooser dialog, not the context menu that a tap on the
		// rest of the bar opens.
		changeBaby.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showContextMenuDailog();
			}
		});
		babyChangeLinear.addView(changeBaby, params_wrap);

		babyImageLinear = new LinearLayout(context, attrs);
		babyImageLinear.setGravity(Gravity.CENTER_VERTICAL);
		babyImageLinear.setPadding(0, (int) res.getDimension(R.dimen.four_dip), 0, 0);
		babyImageLinear.setId(BABYIMAGELINEAR);

		mImage = new ImageView(context, attrs);
		mImage.setImageResource(R.drawable.ic_avatar);
		mImage.setBackgroundResource(R.drawable.image_bg);
		mImage.setPadding(2, 2, 2, 2);
		mImage.setAdjustViewBounds(true);

		babyImageLinear.addView(mImage, params_wrap);

		this.setFocusable(true);
		this.setLongClickable(true);
		this.setClickable(true);
		this.setPadding((int) res.getDimension(R.dimen.ten_dip), 0, 0, (int) res.getDimension(R.dimen.double_density));
		// A plain tap opens the same context menu as a long press, since the bar is also
		// long-clickable.
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.showContextMenu();
			}
		});

		this.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The database is opened on every menu creation and closed in finally, so it is
				// also closed after the early return for zero babies.
				DataCenter dataCenter = new DataCenter(context);
				dataCenter.openDataBase();
				try {
					// With no babies stored, no items are added, so no menu appears.
					if (dataCenter.getBabyCount() <= 0) {
						return;
					}
					// Falls back to baby id 1 when no id has been saved yet.
					int babyId = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);

					Intent baby_info_add = new Intent(context, BabyInfoEdit.class);
					baby_info_add.putExtra(BabyCarePlus.IS_UPDATE, false);

					Intent picture_manager = new Intent(context, PictureManager.class);
					picture_manager.putExtra(BabyCarePlus.BABY_ID, babyId);

					Intent baby_info_update = new Intent(context, BabyInfoEdit.class);
					baby_info_update.putExtra(BabyCarePlus.IS_UPDATE, true);
					baby_info_update.putExtra(BabyCarePlus.BABY_ID, babyId);

					// The order arguments 0 to 3 list Edit, Change icon, Growth record, then Add;
					// each item carries the intent for its screen, and only the edit and picture
					// intents carry the baby id.
					menu.add(0, ADD_BABY_INFO, 3, R.string.add_baby_info).setIntent(baby_info_add);
					menu.add(0, EDIT_BABY_INFO, 0, R.string.edit_baby_info).setIntent(baby_info_update);
					menu.add(0, CHANG_BABY_ICON, 1, R.string.change_baby_icon).setIntent(picture_manager);
					menu.add(0, BABY_GROWTH, 2, R.string.grow_up_record).setIntent(new Intent(context, BabyGrowth.class));
				} finally {
					dataCenter.closeDataBase();
				}
			}
		});

		this.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams image_linear = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The image container is pinned to the left edge and centred.
		image_linear.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		image_linear
				.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		RelativeLayout.LayoutParams change_linear = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The change button container sits at the right edge, centred vertically.
		change_linear.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		change_linear.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);

		RelativeLayout.LayoutParams divider_linear = new RelativeLayout.LayoutParams(
				res.getDimensionPixelOffset(R.dimen.two_px),
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The divider is two pixels wide, spans the full height and sits just left of the change
		// button.
		divider_linear.addRule(RelativeLayout.LEFT_OF, BABYCHANGELINEAR);
		divider_linear.leftMargin = res.getDimensionPixelSize(R.dimen.five_dip);

		RelativeLayout.LayoutParams info_linear = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The name and status column fills the space between the image and the divider.
		info_linear.addRule(RelativeLayout.LEFT_OF, BABYDIVIDER);
		info_linear.addRule(RelativeLayout.RIGHT_OF, BABYIMAGELINEAR);

		this.setBackgroundResource(R.drawable.baby_info_blue);

		this.addView(babyImageLinear, image_linear);
		this.addView(babyChangeLinear, change_linear);
		this.addView(view, divider_linear);
		this.addView(babyInfoLinear, info_linear);
	}

	/**
	 * Shows the baby chooser; the callback receives the chosen baby id as menuId.
	 */
	public void showContextMenuDailog() {
		ContextMenuDialog contextMenuDialog = new ContextMenuDialog(context);
		contextMenuDialog.showMyIconDialog();
		contextMenuDialog.setOnBabyIdChanged(new ContextMenuDialog.IconContextMenuOnClickListener() {
			@Override
			public void oncallBack(int menuId) {
				// Choosing the baby that is already current does nothing.
				int babyId = sharePreSaveData.getInt(BabyCarePlus.BABY_ID, 1);
				if (babyId != menuId) {
					// Every non-null activity in the shared static list is finished and the list
					// is cleared, so the relaunched screen starts without the old baby's screens
					// behind it.
					int size = ThemeSettings.activityList.size();
					for (int i = 0; i < size; i++) {
						if (ThemeSettings.activityList.get(i) != null) {
							Activity activity = (Activity) ThemeSettings.activityList.get(i);
							activity.finish();
						}
					}
					ThemeSettings.activityList.clear();
					SharedPreferences.Editor editor = sharePreSaveData.edit();
					editor.putInt(BabyCarePlus.BABY_ID, menuId);
					editor.putBoolean(IS_CHANGED_BABY, true);
					// commit writes synchronously, so the new id and the change flag are stored
					// before the relaunched activity reads them.
					editor.commit();
					Intent intent = new Intent();
					// Relaunches a new instance of the same class as the context this bar was
					// built with.
					intent.setClass(context, context.getClass());
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Passes a View visibility constant such as VISIBLE or GONE straight to the change button.
	 */
	public void setImageButtonVisibility(int visibility) {
		changeBaby.setVisibility(visibility);
	}

	/**
	 * Despite its name, applies whatever visibility constant is passed to the divider, so it can
	 * also show it.
	 */
	public void setDividerUnVisibile(int visibility) {
		view.setVisibility(visibility);
	}

	/**
	 * Fills the name, status and photo from the given records, then pushes the same baby to all
	 * home screen widgets through BabyWidgetData.
	 */
	public void babySetValue(BabyInfo babyInfo, LifeRecord lifeRecord) {
		mBabyNameTextView.setText(BabyWidgetData.getBabyName(babyInfo));
		// The status string is parsed as HTML, so markup inside it is rendered rather than shown
		// as text.
		mBabyInfoTextView.setText(Html.fromHtml(BabyWidgetData.getBabyStatus(babyInfo, lifeRecord, babyInfo.getBabyID(), context)));
		// The photo is passed through getRoundedCornerBitmap before display.
		mImage.setImageBitmap(BabyWidgetData.getRoundedCornerBitmap(BabyWidgetData.getBabyPhoto(babyInfo, context)));
		BabyWidgetData.updateAllWidget(context, babyInfo);
	}

	/**
	 * Shows the image at the given file path, or the default avatar when it cannot be decoded.
	 */
	public void setThumbnails(String realPath) {
		// set image to image view
		try {
			mImage.clearAnimation();
			// Clears the previous image first so the old bitmap is not left on screen while the
			// new file is decoded.
			mImage.setImageResource(0);
			Bitmap imgPortrait = BitmapFactory.decodeFile(realPath);
			// decodeFile returns null for a missing or undecodable file; throwing here sends that
			// case to the same fallback as any other exception.
			if (imgPortrait == null) {
				throw new IllegalArgumentException(realPath);
			}
			mImage.setImageBitmap(imgPortrait);
			mImage.setBackgroundColor(Color.WHITE);
			mImage.setPadding(2, 2, 2, 2);
		} catch (Exception e) {
			// When decoding fails, the bar falls back to the default avatar resource.
			Bitmap babyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
			mImage.setImageBitmap(babyIcon);
			mImage.setBackgroundColor(4);
		}
	}

	/**
	 * The name and status text have paired setters: colour as a ColorStateList or a single colour
	 * int, size with or without a unit.
	 */
	public void setBabyNameTextColor(ColorStateList colors) {
		mBabyNameTextView.setTextColor(colors);
	}

	public void setBabyNameTextColor(int color) {
		mBabyNameTextView.setTextColor(color);
	}

	public void setBabyInfoTextColor(ColorStateList colors) {
		mBabyInfoTextView.setTextColor(colors);
	}

	public void setBabyInfoTextColor(int color) {
		mBabyInfoTextView.setTextColor(color);
	}

	/**
	 * Without a unit, TextView treats the size as scaled pixels.
	 */
	public void setBabyNameTextSize(float size) {
		mBabyNameTextView.setTextSize(size);
	}

	/**
	 * The unit is a TypedValue constant such as COMPLEX_UNIT_PX, as the constructor uses for the
	 * initial name size.
	 */
	public void setBabyNameTextSize(int unit, float size) {
		mBabyNameTextView.setTextSize(unit, size);
	}

	public void setBabyInfoTextSize(float size) {
		mBabyInfoTextView.setTextSize(size);
	}

	public void setBabyInfoTextSize(int unit, float size) {
		mBabyInfoTextView.setTextSize(unit, size);
	}

	/**
	 * Both overrides only call the superclass, adding no behaviour of their own.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Sets only the context and the sibling ids and builds no child views or listeners, so the
	 * view fields stay null; the setters and babySetValue rely on the attribute constructor.
	 */
	public BabyInfoBar(Context context) {
		super(context);
		this.context = context;
		BABYINFOLINEAR = R.id.babyInfoLinear;
		BABYIMAGELINEAR = R.id.babyImageLinear;
		BABYCHANGELINEAR = R.id.babyChangeLinear;
		BABYDIVIDER = R.id.babyDivider;
	}
}
