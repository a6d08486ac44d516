/*
 * Converts stored metric baby height and weight into the display unit chosen by a flag or unit
 * code, rounding half-up through BigDecimal, and picks the matching unit label.
 */
package com.telmelio.babycare.util;

import android.content.Context;

import com.telmelio.babycareplus.R;

import java.math.BigDecimal;

public class UnitSwitcher {
	public static float getBabyHeight(boolean isCm,float height){
		float babyHeight = 0;
		if(isCm){
			babyHeight = new BigDecimal(height).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		}else{
			// Inches come from centimetres times 0.39372, rounded to one decimal: 50 gives 19.686,
			// which becomes 19.7. A zero input returns 0 directly.
			babyHeight = height == 0 ? 0 : new BigDecimal(height * 0.39372).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		return babyHeight;
	}
	
	/**
	 * Code 0 keeps the value, code 1 gives pounds, and code 2 gives whole pounds plus whole
	 * leftover ounces, both truncated: 3.5 gives 7.716 lb, which becomes [7, 11]. Any other code
	 * returns [0].
	 */
	public static float[] getBabyWeight(int unit,float weight){
		if(unit == 0){
			return new float[]{new BigDecimal(weight).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()};
		}else if(unit == 1){
			return new float[]{new BigDecimal((float)(weight * 2.204622)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()};
		}else if(unit == 2){
			// pounds and remaining ounces
			float temp = (float) (weight * 2.204622);
			float pounds = (int)temp;
			float ounces = (int)((temp-pounds) * 16);
			return new float[]{pounds,ounces};
		}else{
			return new float[]{0};
		}
	}
	
	/**
	 * Codes other than 1 or 2 fall back to the ml label.
	 */
	public static String getUnitString(int unit,Context context){
		if(unit == 1){
			return context.getString(R.string.oz_us);
		}else if(unit == 2){
			return context.getString(R.string.oz_uk);
		}else{
			return context.getString(R.string.ml);
		}
	}
	
	public static String getBabyHeightUnit(boolean isCm,String inchUnit,String cmUnit){
		String unit = "";
		if(isCm){
			unit = cmUnit;
		}else{
			unit = inchUnit;
		}
		return unit;
	}
	
	/**
	 * Codes other than 0 or 1 return an empty string.
	 */
	public static String getBabyWeightUnit(int waightUnit,String lbUnit,String kgUnit){
		String unit = "";
		if(waightUnit == 1){
			unit = lbUnit;
		}else if (waightUnit == 0){
			unit = kgUnit;
		}
		return unit;
	}

}
