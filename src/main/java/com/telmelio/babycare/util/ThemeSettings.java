/*
 * Applies one of four color skins to Android views, action bars, toolbars, tabs and system bars,
 * using a skin index where 0, 1, 2 and 3 select the blue, pink, green and black resources. Most of
 * the class is parallel static arrays of resource IDs or colors indexed by that skin. The setters
 * either take the skin as an argument or read it from the app's SharedPreferences, where the
 * active baby's ID is stored under BABY_ID and that baby's skin under the ID written as a string.
 * setTheme applies the matching Activity style to a context and appends that context to the shared
 * activityList. For skins outside 0–3, methods built only on a switch leave the view unchanged,
 * the two tonal-color getters fall back to entry 0, and any direct array index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.telmelio.babycare.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telmelio.babycare.view.TabBarView;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤相关功能设置
 */
public class ThemeSettings {
	
	public static Fragment mFragment;

	/** 设置ListView的分割线和选中时的效果 */
	public static void setListViewColor(ListView listView, int babySkin, Context mContext) {
		// Starts as an empty BitmapDrawable so the tile-mode calls below have an object even when
		// no case matches; with such a skin, the lookup in list_View_item_color then throws before
		// the divider is set.
		BitmapDrawable drawable = new BitmapDrawable();
		// Each case decodes the divider bitmap for its skin from resources; the four cases differ
		// only in the drawable resource.
		switch (babySkin) {
		case 0:
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.diver_line_blue));
			break;
		case 1:
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.diver_line_pink));
			break;
		case 2:
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.diver_line_green));
			break;
		case 3:
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.diver_line_black));
			break;
		}
		// REPEAT along X tiles the line image across the whole list width, while CLAMP along Y
		// repeats the edge row rather than tiling if the divider is taller than the bitmap.
		drawable.setTileModeX(Shader.TileMode.REPEAT);
		drawable.setTileModeY(Shader.TileMode.CLAMP);
		// The row selector comes from list_View_item_color, so for skin 2 pressed or selected rows
		// use list_view_item_green; setHomeListViewColor reads the same array.
		listView.setSelector(list_View_item_color[babySkin]);
		listView.setDivider(drawable);
		// The height is the one_dip dimension converted to whole pixels, so it follows screen
		// density instead of being a fixed pixel count.
		listView.setDividerHeight(mContext.getResources()
				.getDimensionPixelSize(R.dimen.one_dip));
	}

	/** 设置LinearLayout 背景和选中效果 */
	public static void setLinearLayoutBackground(LinearLayout mLayout,
			int babySkin, Context mContext) {
		// Uses the same four list_view_item drawables as list_View_item_color, so a row styled
		// here matches the list selector; a skin outside 0–3 leaves the existing background
		// untouched.
		switch (babySkin) {
		case 0:
			mLayout.setBackgroundResource(R.drawable.list_view_item_blue);
			break;
		case 1:
			mLayout.setBackgroundResource(R.drawable.list_view_item_pink);
			break;
		case 2:
			mLayout.setBackgroundResource(R.drawable.list_view_item_green);
			break;
		case 3:
			mLayout.setBackgroundResource(R.drawable.list_view_item_black);
			break;
		}
	}

	/** 设置RelativeLayout 背景和选中效果 */
	public static void setRelativeLayoutBackground(
			RelativeLayout mRelativeLayout, int babySkin, Context mContext) {
		// Same mapping as setLinearLayoutBackground, applied to a RelativeLayout row; an unknown
		// skin changes nothing.
		switch (babySkin) {
		case 0:
			mRelativeLayout.setBackgroundResource(R.drawable.list_view_item_blue);
			break;
		case 1:
			mRelativeLayout
					.setBackgroundResource(R.drawable.list_view_item_pink);
			break;
		case 2:
			mRelativeLayout
					.setBackgroundResource(R.drawable.list_view_item_green);
			break;
		case 3:
			mRelativeLayout
					.setBackgroundResource(R.drawable.list_view_item_black);
			break;
		}
	}

	/** 设置ListView的选中时的效果 */
	public static void setHomeListViewColor(ListView listView, int babySkin,
			Context mContext) {
		// Only the selector changes and any divider already set is kept; no switch guards the
		// index, so a skin outside 0–3 throws.
		listView.setSelector(list_View_item_color[babySkin]);
	}

	/** 设置Button颜色和内容 文字颜色 */
	public static void setButtonColor(Button btn, int babySkin, Context mContext) {
		// Skins 0–2 get black text and skin 3 gets white; the array is built from resources again
		// on each call.
		int[] color = { mContext.getResources().getColor(R.color.black),
				mContext.getResources().getColor(R.color.black),
				mContext.getResources().getColor(R.color.black),
				mContext.getResources().getColor(R.color.white) };
		// Both branches of each ternary index with the skin itself, so the result is a plain array
		// lookup; setText receives a string resource ID, so for skin 1 the label is
		// R.string.pink_skin.
		btn.setText(babySkin == 0 ? theme_button_text[0]
				: theme_button_text[babySkin]);// 不同的主题, 底栏显示的文字均都不同
		btn.setTextColor(babySkin == 0 ? color[0] : color[babySkin]);
		// The button takes the action bar drawable for its skin, so it matches the bar color.
		btn.setBackgroundResource(babySkin == 0 ? actionBarBackground[0]
				: actionBarBackground[babySkin]);
	}

	/**
	 * Sets the ActionBar background to the actionBarBackground drawable for the skin and logs
	 * which branch ran; an unknown skin only logs and keeps the current background.
	 */
	public static void setActionBarBackground(ActionBar mActionBar,
			int mBabySkin, Context mContext) {
		Log.d("ThemeSettings", "setActionBarBackground() - mBabySkin: " + mBabySkin);
		switch (mBabySkin) {
		case 0:
			Log.d("ThemeSettings", "setActionBarBackground() - Setting BLUE background");
			mActionBar.setBackgroundDrawable(mContext.getResources()
					.getDrawable(actionBarBackground[0]));
			break;
		case 1:
			Log.d("ThemeSettings", "setActionBarBackground() - Setting PINK background");
			mActionBar.setBackgroundDrawable(mContext.getResources()
					.getDrawable(actionBarBackground[1]));
			break;
		case 2:
			Log.d("ThemeSettings", "setActionBarBackground() - Setting GREEN background");
			mActionBar.setBackgroundDrawable(mContext.getResources()
					.getDrawable(actionBarBackground[2]));
			break;
		case 3:
			Log.d("ThemeSettings", "setActionBarBackground() - Setting BLACK background");
			mActionBar.setBackgroundDrawable(mContext.getResources()
					.getDrawable(actionBarBackground[3]));
			break;
		default:
			Log.d("ThemeSettings", "setActionBarBackground() - Unknown mBabySkin: " + mBabySkin);
			break;
		}
	}

	/**
	 * Draws from actionBarBackgroundColor, which lists the same four drawables as
	 * actionBarBackground, so a Toolbar styled here looks like an action bar styled by either
	 * setter; an unknown skin leaves it unchanged.
	 */
	public static void setToolBarBackgroundColor(Toolbar toolbar, int mBabySkin,
			Context mContext) {
		switch (mBabySkin) {
		case 0:
			toolbar.setBackgroundDrawable(mContext.getResources().getDrawable(
					actionBarBackgroundColor[0]));
			break;
		case 1:
			toolbar.setBackgroundDrawable(mContext.getResources().getDrawable(
					actionBarBackgroundColor[1]));
			break;
		case 2:
			toolbar.setBackgroundDrawable(mContext.getResources().getDrawable(
					actionBarBackgroundColor[2]));
			break;
		case 3:
			toolbar.setBackgroundDrawable(mContext.getResources().getDrawable(
					actionBarBackgroundColor[3]));
			break;
		}
	}

	/**
	 * Same skin-to-drawable mapping through actionBarBackgroundColor, without logging; skins
	 * outside 0–3 fall through the switch with no change.
	 */
	public static void setActionBarBackgroundColor(ActionBar mActionBar,
			int mBabySkin, Context mContext) {
		switch (mBabySkin) {
		case 0:
			mActionBar.setBackgroundDrawable(mContext.getResources()
					.getDrawable(actionBarBackgroundColor[0]));
			break;
		case 1:
			mActionBar.setBackgroundDrawable(mContext.getResources()
					.getDrawable(actionBarBackgroundColor[1]));
			break;
		case 2:
			mActionBar.setBackgroundDrawable(mContext.getResources()
					.getDrawable(actionBarBackgroundColor[2]));
			break;
		case 3:
			mActionBar.setBackgroundDrawable(mContext.getResources()
					.getDrawable(actionBarBackgroundColor[3]));
			break;
		}
	}

	/** Force light foreground (white) for ActionBar title/subtitle and home icon */
	public static void ensureLightActionBarForeground(ActionBar mActionBar, Activity activity) {
		// Returns with no change when either argument is null.
		if (mActionBar == null || activity == null) return;
		// The platform white is looked up once and reused for the title, subtitle and framework
		// title view.
		int white = androidx.core.content.ContextCompat.getColor(activity, android.R.color.white);
		// Title
		CharSequence title = mActionBar.getTitle();
		if (title != null) {
			// A span from 0 to the full length forces white whatever the theme's title color is;
			// EXCLUSIVE_EXCLUSIVE means text inserted at either end would not take the color.
			// Setting it back replaces the plain title.
			SpannableString spannable = new SpannableString(title);
			spannable.setSpan(new ForegroundColorSpan(white), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mActionBar.setTitle(spannable);
		}
		// Subtitle
		CharSequence subtitle = mActionBar.getSubtitle();
		// Same treatment for the subtitle; a null subtitle is left alone so no empty subtitle is
		// created.
		if (subtitle != null) {
			SpannableString spannable = new SpannableString(subtitle);
			spannable.setSpan(new ForegroundColorSpan(white), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mActionBar.setSubtitle(spannable);
		}
		// Set title text view explicitly (framework)
		try {
			// getIdentifier returns 0 when the platform has no such ID, and findViewById may
			// return null, so both are checked; the try block also absorbs any exception, for
			// example if the found view is not a TextView.
			int titleId = activity.getResources().getIdentifier("action_bar_title", "id", "android");
			if (titleId != 0) {
				TextView titleView = (TextView) activity.findViewById(titleId);
				if (titleView != null) titleView.setTextColor(white);
			}
		} catch (Exception ignored) {}
		// Use the white home up indicator
		try {
			// The white left-arrow drawable replaces the home-as-up indicator; if loading it
			// fails, the exception is swallowed and the previous indicator stays.
			android.graphics.drawable.Drawable up = ContextCompat.getDrawable(activity, com.telmelio.babycareplus.R.drawable.ic_arrow_left_white);
			if (up != null) {
				mActionBar.setHomeAsUpIndicator(up);
			}
		} catch (Exception ignored) {}
	}

	/** 按皮肤生成可平铺的分割线图片 */
	public static Drawable setViewLineColor(int babySkin, Context mContext) {
		// Same per-skin divider bitmap as setListViewColor, returned instead of applied; for a
		// skin outside 0–3 the empty BitmapDrawable comes back with only its tile modes set.
		BitmapDrawable drawable = new BitmapDrawable();
		switch (babySkin) {
		case 0:
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.diver_line_blue));
			break;
		case 1:
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.diver_line_pink));
			break;
		case 2:
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.diver_line_green));
			break;
		case 3:
			drawable = new BitmapDrawable(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.diver_line_black));
			break;
		}
		// Unlike the list divider, this tiles in both directions, so the line pattern fills a view
		// of any size.
		drawable.setTileModeX(Shader.TileMode.REPEAT);
		drawable.setTileModeY(Shader.TileMode.REPEAT);
		return drawable;
	}

	public static void setBackground(ScrollView scrollView, int babySkin) {
		// theme_backgoround is white for skins 0–2 and bg_black for skin 3; there is no range
		// check, so other values throw.
		scrollView.setBackgroundResource(theme_backgoround[babySkin]);
	}

	public static void setTextColor(TextView textView, int babySkin) {
		// textViewColor holds ARGB colors, not resource IDs, so it goes straight to setTextColor:
		// black for skins 0–2 and white for skin 3.
		textView.setTextColor(textViewColor[babySkin]);
	}

	/** 根据当前宝宝的皮肤设置主题, 并记录该 context */
	public static void setTheme(Context mContext) {
		// Mode 0 is Context.MODE_PRIVATE. The lookup has two steps: the active baby ID defaults to
		// 1, then the skin is read under that ID as a string key, defaulting to 0. If BABY_ID
		// holds 2 and key "2" holds 3, the black style is applied; if nothing is stored, key "1"
		// is read and the blue style results.
		SharedPreferences sharedPerferences = mContext
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		int activeBaby = sharedPerferences.getInt(BabyCarePlus.BABY_ID, 1);
		String babyID = activeBaby + "";
		int babySkin = sharedPerferences.getInt(babyID, 0);
		Log.d("ThemeSettings", "setTheme() - babyID: " + activeBaby + ", skinID: " + babySkin);
		// Context.setTheme affects only views inflated after it, so this has to run before the
		// activity inflates its layout; an unknown skin logs and keeps the current theme.
		switch (babySkin) {
		case 0:
			Log.d("ThemeSettings", "setTheme() - Setting Blue theme (Actionbar_Blue)");
			mContext.setTheme(R.style.Actionbar_Blue);
			break;
		case 1:
			Log.d("ThemeSettings", "setTheme() - Setting Pink theme (Actionbar_Pink)");
			mContext.setTheme(R.style.Actionbar_Pink);
			break;
		case 2:
			Log.d("ThemeSettings", "setTheme() - Setting Green theme (Actionbar_Green)");
			mContext.setTheme(R.style.Actionbar_Green);
			break;
		case 3:
			Log.d("ThemeSettings", "setTheme() - Setting Black theme (ActionBar_Black)");
			mContext.setTheme(R.style.ActionBar_Black);
			break;
		default:
			Log.d("ThemeSettings", "setTheme() - Unknown skinID: " + babySkin + ", no theme set");
			break;
		}
		// The context is appended on every call, including for unknown skins, and nothing here
		// removes duplicates, so two calls on one activity store it twice.
		activityList.add(mContext);
	}
	
	/**
	 * Row selector drawables in skin order blue, pink, green, black; every array in this class
	 * follows that index order, so adding a skin means extending each array and each switch.
	 */
	public static int[] list_View_item_color = {
		R.drawable.list_view_item_blue,
		R.drawable.list_view_item_pink,
		R.drawable.list_view_item_green,
		R.drawable.list_view_item_black
   };
	
	public static int[] theme_widget_button_background = {
		R.drawable.widget_button_bg_blue,
		R.drawable.widget_button_bg_pink,
		R.drawable.widget_button_bg_green,
		R.drawable.widget_button_bg_black
	};

	public static int[] baby_info_bar_background = { R.drawable.baby_info_blue, R.drawable.baby_info_pink,
			R.drawable.baby_info_green, R.drawable.baby_info_black };

	/** 主页面上的底栏: 底栏的颜色和内容 */
	public static int[] theme_button_background = { R.drawable.btn_default_blue, R.drawable.btn_default_pink,
			R.drawable.btn_default_green, R.drawable.btn_default_black };

	/**
	 * Field backgrounds read by setEditTextColor.
	 */
	public static int[] theme_edittext_background = { R.drawable.edit_text_blue, R.drawable.edit_text_pink,
			R.drawable.edit_text_green, R.drawable.edit_text_black };

	/**
	 * Read by setSpinnerBackground as the whole spinner background.
	 */
	public static int[] theme_spinner_background = { R.drawable.spinner_background_blue, R.drawable.spinner_background_pink,
			R.drawable.spinner_background_green, R.drawable.spinner_background_black };

	/**
	 * All four skins share btn_check_black, so setCheckBoxBackground gives the same check drawable
	 * for every skin.
	 */
	public static int[] theme_checkbox_background = { R.drawable.btn_check_black, R.drawable.btn_check_black,
			R.drawable.btn_check_black, R.drawable.btn_check_black };

	/**
	 * Read by setRadioButtonBackground together with textViewColor for the label.
	 */
	public static int[] theme_radiobutton_background = { R.drawable.btn_radio_blue, R.drawable.btn_radio_pink,
			R.drawable.btn_radio_green, R.drawable.btn_radio_black };

	/** 添加里程碑界面Button背景 */
	public static int[] theme_save_cancel_background = { R.color.btn_background_blue,
			R.color.actionbar_background_pink, R.color.btn_green, R.color.btn_default_black };

	/** 拍照和录音Button背景 */
	public static int[] theme_photo_record_background = { R.color.btn_background_blue, R.color.btn_pink,
			R.color.btn_green, R.color.btn_black };

	/** 里程碑界面冒泡背景 */
	public static int[] theme_card_background = { R.drawable.list_selector_card_blue, R.drawable.list_selector_card_pink,
			R.drawable.list_selector_card_green, R.drawable.list_selector_card_black };

	/** 按钮播放、暂停、圆形、长方形等样式 */
	public static int[] theme_button_play = { R.drawable.btn_default_focused_blue, R.drawable.btn_default_focused_pink,
			R.drawable.btn_default_focused_green, R.drawable.btn_default_focused_black };

	public static int[] theme_button_pause = { R.drawable.btn_default_pressed_blue, R.drawable.btn_default_pressed_pink,
			R.drawable.btn_default_pressed_green, R.drawable.btn_default_pressed_black };

	/**
	 * theme_button_play, theme_button_pause and this array hold the focused, pressed and normal
	 * states of the same per-skin button drawable set.
	 */
	public static int[] theme_button = { R.drawable.btn_default_normal_blue, R.drawable.btn_default_normal_pink,
			R.drawable.btn_default_normal_green, R.drawable.btn_default_normal_black };

	/** 设置里程碑分享背景色 */
	public static int[] theme_finish_layout_background = {R.color.white, R.color.white,
			R.color.white, R.color.finish_bg };

	/** 主页面底栏的文字 : 主题不同, 主页面底栏的文字也不一样 */
	public static int[] theme_button_text = { R.string.blue_skin,
			R.string.pink_skin, R.string.green_skin, R.string.black_skin };

	/** actionbar左上角应用图标的背景色 ，actionbar和底tab栏的背景色 */
	public static int[] actionBarBackgroundColor = {
			R.drawable.actionbar_background_blue,
			R.drawable.actionbar_background_pink,
			R.drawable.actionbar_background_green,
			R.drawable.actionbar_background_black };

	/** Tag input: data list background (by skin) */
	public static int[] themeTagBackgroundColor = { R.color.tag_blue_bg, R.color.tag_pink_bg, R.color.tag_green_bg, R.color.tag_black_bg };

	// Diary list (圆边色块) 与 日历日期条: 按皮肤区分的背景色
	public static int[] diaryBackGroundColor = {
		R.color.diary_list_blue_bg,
		R.color.diary_list_pink_bg,
		R.color.diary_list_green_bg,
		R.color.diary_list_black_bg
	};
	
	/**
	 * Same skin order as diaryBackGroundColor, for the date strip.
	 */
	public static int[] diaryDateBackGroundColor = {
		R.color.diary_list_date_blue_bg,
		R.color.diary_list_date_pink_bg,
		R.color.diary_list_date_green_bg,
		R.color.diary_list_date_black_bg
	};

	/** setTheme() 设置过主题的 context */
	public static List activityList = new ArrayList<>();

	/** 主页面的背景颜色 4中主题 */
	public static int[] theme_backgoround = {
			android.R.color.white,
			android.R.color.white,
			android.R.color.white,
			R.color.bg_black  
	};

	/**
	 * These are color resource IDs, not color values, so they must be resolved through
	 * setBackgroundResource or ContextCompat.getColor, not passed to setBackgroundColor.
	 */
	public static int[] theme_popmenu_press_backgoround = {
			R.color.pressed_actionbarstyle_blue, R.color.pressed_pink,
			R.color.pressed_green, R.color.pressed_black };
	
	/**
	 * Skin 3 takes card_black rather than a drawer color of its own.
	 */
	public static int[] theme_navigationDrawer_background = {
		R.color.drawer_bg_blue,
		R.color.drawer_bg_pink,
		R.color.drawer_bg_green,
		R.color.card_black
	};
	
	/** actionbar底色颜色 */
	public static int[] theme_solid_bg = {
			R.color.actionbar_background_blue,
			R.color.actionbar_background_pink,
			R.color.actionbar_background_green, R.color.btn_black };
	
	public static int[] theme_breast_pumpingMilk_textview_bg = {
		R.color.btn_background_blue,
		R.color.btn_pink,
		R.color.btn_green,
		R.color.btn_black
	};
	
	/**
	 * Raw ARGB ints from android.graphics.Color, not resource IDs; index 3 is white, which
	 * setButtonBackgroundColor and setButtonTextColor use for every skin.
	 */
	public static int[] textViewColor = { Color.BLACK, Color.BLACK,
		Color.BLACK, Color.WHITE }; // 里程碑列表上字体颜色
	
	/**
	 * Holds the same four colors that setFragmentBackground picks in its switch.
	 */
	public static int[] theme_reminder_bg = {
		R.color.bg_blue,
		R.color.bg_pink,
		R.color.bg_green,
		R.color.bg_black
	};
	
	/**
	 * Skins 0–2 share spinner_pop_blue and only skin 3 differs.
	 */
	public static int[] theme_spinner_popup_background = {
		R.color.spinner_pop_blue,
		R.color.spinner_pop_blue,
		R.color.spinner_pop_blue,
		R.color.spinner_pop_black
	};
	/**
	 * Navigation drawer selectors per skin; the blue entry is the one without a color suffix.
	 */
	public static int[] theme_tetxview_selector_background = {
		R.drawable.navigation_drawer_selector,
		R.drawable.navigation_drawer_selector_pink,
		R.drawable.navigation_drawer_selector_green,
		R.drawable.navigation_drawer_selector_black
	};
	public static int[] tabBackground= {
		R.drawable.ic_tab_blue_background,
		R.drawable.ic_tab_pink_background,
		R.drawable.ic_tab_green_background,
		R.drawable.ic_tab_black_background
	};
	/**
	 * Read by setButtonColor and setActionBarBackground; its four entries match
	 * actionBarBackgroundColor.
	 */
	public static int[] actionBarBackground = {
		R.drawable.actionbar_background_blue,
		R.drawable.actionbar_background_pink,
		R.drawable.actionbar_background_green,
		R.drawable.actionbar_background_black
	};

	/** 多皮肤Library, 设置fragment的背景颜色 */
	public static void setFragmentBackground(Context mContext, View mView) {
		// Same two-step preference lookup as setTheme; the colors match theme_reminder_bg, and an
		// unknown skin leaves the view's background as it was.
		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		int activeBaby = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
		String babyID = activeBaby + "";
		int babySkin = mSharedPreferences.getInt(babyID, 0);
		switch (babySkin) {
		case 0:
			mView.setBackgroundResource(R.color.bg_blue);
			break;
		case 1:
			mView.setBackgroundResource(R.color.bg_pink);
			break;
		case 2:
			mView.setBackgroundResource(R.color.bg_green);
			break;
		case 3:
			mView.setBackgroundResource(R.color.bg_black);
			break;
		}
	}

	/** 多皮肤从新设置, 主页面背景图片 */

	public static void setPagerBackground(Context mContext, ViewPager mViewPager) {
		// Same preference lookup; picks a full-page baby_*_bg drawable for the pager, and an
		// unknown skin changes nothing.
		SharedPreferences sharedPerferences = mContext
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		int activeBaby = sharedPerferences.getInt(BabyCarePlus.BABY_ID, 1);
		String babyID = activeBaby + "";
		int babySkin = sharedPerferences.getInt(babyID, 0);
		switch (babySkin) {
		case 0:
			mViewPager.setBackgroundResource(R.drawable.baby_blue_bg);
			break;
		case 1:
			mViewPager.setBackgroundResource(R.drawable.baby_pink_bg);
			break;
		case 2:
			mViewPager.setBackgroundResource(R.drawable.baby_green_bg);
			break;
		case 3:
			mViewPager.setBackgroundResource(R.drawable.baby_black_bg);
			break;
		}
	}

	public static void setIndicatorBackground(Context mContext, TabPageIndicator mTabPageIndicator) {
		// Skins 0–2 all get white and only skin 3 gets indicator_blck_bg; an unknown skin keeps
		// the current background.
		SharedPreferences sharedPerferences = mContext
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		int activeBaby = sharedPerferences.getInt(BabyCarePlus.BABY_ID, 1);
		String babyID = activeBaby + "";
		int babySkin = sharedPerferences.getInt(babyID, 0);
		switch (babySkin) {
		case 0:
			mTabPageIndicator.setBackgroundResource(R.color.white);
			break;
		case 1:
			mTabPageIndicator.setBackgroundResource(R.color.white);
			break;
		case 2:
			mTabPageIndicator.setBackgroundResource(R.color.white);
			break;
		case 3:
			mTabPageIndicator.setBackgroundResource(R.color.indicator_blck_bg);
			break;
		}
	}

	public static void setButtonBackgroundColor(int babySkin, Button btn) {
		// The background follows the skin, but the text is always textViewColor[3], which is
		// white.
		btn.setBackgroundResource(babySkin == 0 ? theme_button_background[0]
				: theme_button_background[babySkin]);
		btn.setTextColor(textViewColor[3]);
	}

	public static void setButtonTextColor(int babySkin, Button btn) {
		btn.setTextColor(textViewColor[3]);
	}

	public static void setEditTextColor(int babySkin, EditText et) {
		// The background comes from theme_edittext_background and the text color from
		// textViewColor, so black for skins 0–2 and white for skin 3.
		et.setBackgroundResource(babySkin == 0 ? theme_edittext_background[0]
				: theme_edittext_background[babySkin]);
		int themeColor = babySkin == 0 ? textViewColor[0] : textViewColor[babySkin];
		// A ColorStateList uses the first state set that matches, and the empty set last matches
		// anything; since every color below is the same, the text keeps one color whether focused,
		// pressed or disabled, overriding state colors from the style.
		int[][] states = new int[][]{
			new int[]{ android.R.attr.state_focused},
			new int[]{ android.R.attr.state_pressed},
			new int[]{ android.R.attr.state_selected},
			new int[]{ android.R.attr.state_activated},
			new int[]{ android.R.attr.state_enabled},
			new int[]{-android.R.attr.state_enabled},
			new int[]{ android.R.attr.state_window_focused},
			new int[]{}
		};
		// Needs exactly as many entries as states, one color per state set in the same order.
		int[] colors = new int[] {
			themeColor,
			themeColor,
			themeColor,
			themeColor,
			themeColor,
			themeColor,
			themeColor,
			themeColor
		};
		// 输入文本颜色跟随主题
		et.setTextColor(new ColorStateList(states, colors));
		// 提示文字使用同一颜色, 但透明度降低
		int hintColor = Color.argb(0x99, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor));
		// Keeps the theme RGB with alpha 0x99, which is 153 of 255 or about 60%; for skin 3, white
		// becomes argb(153, 255, 255, 255), a translucent white. Follows the same length rule as
		// colors.
		int[] hintColors = new int[] {
			hintColor,
			hintColor,
			hintColor,
			hintColor,
			hintColor,
			hintColor,
			hintColor,
			hintColor
		};
		// Reuses the same state sets, so hint and text respond to states alike.
		et.setHintTextColor(new ColorStateList(states, hintColors));
	}

	public static void setCheckBoxColor(int babySkin, CheckBox ck) {
		// Only the label color changes; the check drawable is set by setCheckBoxBackground.
		ck.setTextColor(babySkin == 0 ? textViewColor[0] : textViewColor[babySkin]);
	}

	/** 设置多皮肤imagebutton图片 */
	public static void setImageButtonBackground(int babySkin,
			ImageButton imageButton, Context mContext) {
		// Uses theme_button_background like setButtonBackgroundColor, setting only the view
		// background and leaving the image alone.
		imageButton.setBackgroundResource(babySkin == 0 ? theme_button_background[0]
				: theme_button_background[babySkin]);
	}

	public static void setSeekBarBackground(int babySkin, SeekBar seekBar) {
		// The whole SeekBar view gets the button background; its progress and thumb drawables are
		// not touched.
		seekBar.setBackgroundResource(babySkin == 0 ? theme_button_background[0]
				: theme_button_background[babySkin]);
	}

	public static void setSpinnerBackground(int babySkin, Spinner spinner) {
		// Replaces the spinner's whole background, including any arrow the default background
		// drew.
		spinner.setBackgroundResource(babySkin == 0 ? theme_spinner_background[0]
				: theme_spinner_background[babySkin]);
	}

	public static void setCheckBoxBackground(int babySkin, CheckBox checkBox) {
		// setButtonDrawable replaces the check-mark drawable, not the view background; every entry
		// is btn_check_black.
		checkBox.setButtonDrawable(babySkin == 0 ? theme_checkbox_background[0]
				: theme_checkbox_background[babySkin]);
	}

	public static void setCheckBoxTextColor(int babySkin, CheckBox checkBox) {
		// Same color choice as setCheckBoxColor.
		checkBox.setTextColor(babySkin == 0 ? textViewColor[0]
				: textViewColor[babySkin]);
	}

	public static void setRadioButtonBackground(int babySkin, RadioButton widget_summary_change_rb) {
		// Both the radio drawable and the label color follow the skin.
		widget_summary_change_rb
				.setButtonDrawable(babySkin == 0 ? theme_radiobutton_background[0]
						: theme_radiobutton_background[babySkin]);
		widget_summary_change_rb
				.setTextColor(babySkin == 0 ? textViewColor[0]
						: textViewColor[babySkin]);
	}
	
	public static void setTabLayoutBackground(Context context, TabLayout mTabLayout) {
		// Same preference lookup. The background is a color resource resolved by
		// ContextCompat.getColor, with indicator_blck_bg for skin 3; text and indicator are white
		// for every skin, so selected and unselected tabs share a color and only the indicator
		// marks the current tab.
		SharedPreferences sharedPerferences = context
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		int activeBaby = sharedPerferences.getInt(BabyCarePlus.BABY_ID, 1);
		String babyID = activeBaby + "";
		int babySkin = sharedPerferences.getInt(babyID, 0);
		int[] background = {
				R.color.actionbar_background_blue,
				R.color.actionbar_background_pink,
				R.color.actionbar_background_green,
				R.color.indicator_blck_bg};
		int[] color = {Color.WHITE,Color.WHITE,Color.WHITE,Color.WHITE};
		mTabLayout.setBackgroundColor(ContextCompat.getColor(context, babySkin == 0 ? background[0]: background[babySkin]));
		int themeColor = babySkin == 0 ? color[0] : color[babySkin];
		mTabLayout.setTabTextColors(themeColor, themeColor);
		mTabLayout.setSelectedTabIndicatorColor(themeColor);
	}
	
	public static void setTabBarViewBackground(Context context, TabBarView mTabBarView) {
		SharedPreferences sharedPerferences = context
				.getSharedPreferences(BabyCarePlus.PREFS_NAME, 0);
		int activeBaby = sharedPerferences.getInt(BabyCarePlus.BABY_ID, 1);
		String babyID = activeBaby + "";
		int babySkin = sharedPerferences.getInt(babyID, 0);
		int[] background = {
				R.drawable.actionbar_background_blue,
				R.drawable.tabbar_background_pink_gradient,
				R.drawable.actionbar_background_green,
				R.drawable.actionbar_background_black};
		// Skin 1 takes a pink gradient drawable while the others take action bar drawables; the
		// array is indexed without a check, so a stored skin outside 0–3 throws instead of being
		// ignored.
		mTabBarView.setBackground(ContextCompat.getDrawable(context, background[babySkin]));
	}

	// ==================== System Bar Color Utilities ====================

	/**
	 * Tonal colors for system bars based on theme skin.
	 */
	public static int[] statusBarTonalColors = {
		0xFF0D47A1,  // Blue: Status bar - deep blue tone
		0xFF880E4F,  // Pink: Status bar - dark pink tone
		0xFF1B5E20,  // Green: Status bar - deep green tone
		0xFF000000   // Black: Status bar - black tone
	};

	/**
	 * Paired index for index with statusBarTonalColors and read through
	 * getNavigationBarTonalColor, which checks the range.
	 */
	public static int[] navigationBarTonalColors = {
		0xFF1565C0,  // Blue: Navigation bar - blue tone
		0xFFAD1457,  // Pink: Navigation bar - pink tone
		0xFF2E7D32,  // Green: Navigation bar - green tone
		0xFF121212   // Black: Navigation bar - dark gray tone
	};

	/**
	 * Get tonal status bar color for the given skin.
	 * Used for the status bar spacer views.
	 */
	public static int getStatusBarTonalColor(int skin) {
		// The bounds check means this never throws: for example, skin 5 or -1 returns entry 0.
		if (skin >= 0 && skin < statusBarTonalColors.length) {
			return statusBarTonalColors[skin];
		}
		return statusBarTonalColors[0]; // Default to blue
	}

	/**
	 * Get tonal navigation bar color for the given skin.
	 * Used for the navigation bar spacer view.
	 */
	public static int getNavigationBarTonalColor(int skin) {
		// Same fallback: any index outside the array returns the first entry.
		if (skin >= 0 && skin < navigationBarTonalColors.length) {
			return navigationBarTonalColors[skin];
		}
		return navigationBarTonalColors[0]; // Default to blue
	}

	/**
	 * Apply system bar colors (status bar and navigation bar) based on theme skin.
	 *
	 * @param activity The activity to apply colors to
	 * @param skin The current theme skin (0-3)
	 * @param debugTag Tag for debug logging
	 */
	public static void applySystemBarColors(Activity activity, int skin, String debugTag) {
		// Both colors come from the range-checked getters, so an invalid skin gives the blue bars
		// rather than an exception.
		int statusBarColor = getStatusBarTonalColor(skin);
		int navigationBarColor = getNavigationBarTonalColor(skin);

		Log.d(debugTag, "Applying system bar colors for skin: " + skin);
		Log.d(debugTag, "Status bar color: " + Integer.toHexString(statusBarColor));
		Log.d(debugTag, "Navigation bar color: " + Integer.toHexString(navigationBarColor));

		// Set system status bar color
		activity.getWindow().setStatusBarColor(statusBarColor);
		Log.d(debugTag, "Set system status bar color: " + Integer.toHexString(statusBarColor));

		// Set system navigation bar color
		activity.getWindow().setNavigationBarColor(navigationBarColor);
		Log.d(debugTag, "Set system navigation bar color: " + Integer.toHexString(navigationBarColor));

		// Android 10+: disable the enforced navigation bar contrast
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// setNavigationBarContrastEnforced exists only from API 29, hence the SDK check;
			// turning it off stops the system from adjusting the bar for contrast, so the chosen
			// color is shown as set.
			activity.getWindow().setNavigationBarContrastEnforced(false);
		}

		// Use light system bar icons on the themed bar colors
		setLightSystemBarIcons(activity, debugTag);
	}

	/**
	 * Set system bar icons to light color for dark themed backgrounds.
	 */
	public static void setLightSystemBarIcons(Activity activity, String debugTag) {
		// Reads the current flags so that only the light-bar bits are cleared and every other
		// system UI flag stays as it was.
		View decorView = activity.getWindow().getDecorView();
		int flags = decorView.getSystemUiVisibility();

		// Remove light status bar flag (makes status bar icons white/light),
		// and on Android 8.0+ also the light navigation bar flag
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives light icons;
			// SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so older devices clear
			// the status flag alone.
			flags &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}

		// Writing the masked flags back to the decor view applies the change.
		decorView.setSystemUiVisibility(flags);
		Log.d(debugTag, "Set light system bar icons for dark themed backgrounds");
	}

	/**
	 * Apply colors to spacer views (topStatusBarSpacer, statusBarSpacer, navigationBarSpacer).
	 *
	 * @param topStatusBarSpacer View at top for status bar area
	 * @param statusBarSpacer View in content for extended status bar
	 * @param navigationBarSpacer View at bottom for navigation bar area
	 * @param skin The current theme skin (0-3)
	 * @param debugTag Tag for debug logging
	 */
	public static void applySpacerColors(View topStatusBarSpacer, View statusBarSpacer, View navigationBarSpacer,
	                                     int skin, String debugTag) {
		// The spacers get the same tonal colors as the real system bars: both status spacers take
		// the status color and the bottom one takes the navigation color.
		int statusBarColor = getStatusBarTonalColor(skin);
		int navigationBarColor = getNavigationBarTonalColor(skin);

		// Each spacer is optional: a null one is skipped with a warning, and the others are still
		// colored.
		if (topStatusBarSpacer != null) {
			topStatusBarSpacer.setBackgroundColor(statusBarColor);
			Log.d(debugTag, "Set top status bar spacer background color: " + Integer.toHexString(statusBarColor));
		} else {
			Log.w(debugTag, "Top status bar spacer is null!");
		}

		if (statusBarSpacer != null) {
			statusBarSpacer.setBackgroundColor(statusBarColor);
			Log.d(debugTag, "Set status bar spacer background color: " + Integer.toHexString(statusBarColor));
		} else {
			Log.w(debugTag, "Status bar spacer is null!");
		}

		if (navigationBarSpacer != null) {
			navigationBarSpacer.setBackgroundColor(navigationBarColor);
			Log.d(debugTag, "Set navigation bar spacer background color: " + Integer.toHexString(navigationBarColor));
		} else {
			Log.w(debugTag, "Navigation bar spacer is null!");
		}
	}
	
	/**
	 * 根据皮肤ID获取对应的对话框主题资源ID
	 * 
	 * @param skin 皮肤ID (0=蓝, 1=粉, 2=绿, 3=黑)
	 * @return 对应的对话框主题资源ID
	 */
	public static int getDialogTheme(int skin) {
		// Unknown skins, negative values included, return DialogTheme_Default rather than one of
		// the four colored dialog themes.
		switch (skin) {
			case 0:
				return R.style.DialogTheme_Blue;
			case 1:
				return R.style.DialogTheme_Pink;
			case 2:
				return R.style.DialogTheme_Green;
			case 3:
				return R.style.DialogTheme_Black;
			default:
				return R.style.DialogTheme_Default;
		}
	}
	
}
