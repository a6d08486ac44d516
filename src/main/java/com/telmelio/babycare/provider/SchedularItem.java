/*
 * Mutable holder with public fields: a date, a list of integer time periods, a total sleep
 * duration in milliseconds and a nap value. The constructor starts it at the current time with an
 * empty period list.
 */
package com.telmelio.babycare.provider;

import java.util.ArrayList;
import java.util.Date;

public class SchedularItem {
	public Date date;
	public ArrayList<Integer> timePeroids;
	public long allSleepmiliSeconds;
	public float nap;
	public SchedularItem(){
		date = new Date();
		timePeroids = new ArrayList<Integer>();
		nap = 0;
	}
}
