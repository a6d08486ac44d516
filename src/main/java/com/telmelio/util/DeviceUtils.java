/*
 * Reports whether the device's model string equals one particular value.
 */
package com.telmelio.util;

import android.os.Build;

public class DeviceUtils
{
	public static boolean isKindleFire()
	{
		if (Build.MODEL.equals("Kindle Fire"))
		{
			return true;
		} 
		else
		{
			return false;
		}

	}
}
