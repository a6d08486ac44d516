/*
 * Computes a baby's age and its unit labels, both selected by the same ageCalType code, so index 0
 * and index 1 of the two results correspond.
 */
package com.telmelio.babycare.util;

import android.content.Context;

import com.telmelio.babycareplus.R;

import java.util.Calendar;

/**
 * 此類別用於格式化寶寶的資訊
 */
public class BabyInfoFormatter {

	/**
	 * 此函數用於計算寶寶年紀
	 * @param ageCalType 年紀計算類別
	 * @param brtDate 出生日
	 * @param babyDate 所要計算的日期
	 * @return int[0] 為月份或週，int[1] 為天
	 */
	public static int[] getBabyAge(int ageCalType, Calendar brtDate, Calendar babyDate) {
		// A type other than 0, 1 or 2 returns the initial {0, 0}.
		int[] str = new int[2];
		switch (ageCalType) {
		// Types 1 and 0 return month and day values, while type 2 returns week and day values.
		case 1:
			int[] result = TimeFormatter.BabyAgeCalculator.getNeturalAge(brtDate, babyDate);
			str = result;
			break;
		case 0: 
			int[] result2 = TimeFormatter.BabyAgeCalculator.getSpecialD_Values(brtDate, babyDate);
			str = result2;
			break;
		case 2:
			int[] result3 = TimeFormatter.BabyAgeCalculator.formatBabyAgeByWeek(brtDate, babyDate);
			str = result3;
			break;
		}
		return str;
	}
	/**
	 * 此函數用於取得寶寶年紀的單位
	 * @param ageCalType 年紀計算類別
	 * @param context
	 * @return 寶寶年紀的單位，index[0]為月份或週，index[1]為天
	 */
	public static String[] getBabyAgeUnit(int ageCalType, Context context) {
		// A type other than 0, 1 or 2 returns an empty array, unlike getBabyAge, which returns {0,
		// 0} for the same type.
		String[] str = new String[0];
		switch (ageCalType) {
		case 1:
			str = new String[]{context.getString(R.string.month),context.getString(R.string.day)};
			break;
		case 0:
			str = new String[]{context.getString(R.string.month),context.getString(R.string.day)};
			break;
		case 2:
			str = new String[]{context.getString(R.string.week),context.getString(R.string.day)};
			break;
		}
		return str;
	}
    	
}
