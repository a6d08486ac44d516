/*
 * Holds a date and its event list; init returns a new instance with both fields unset, whatever
 * value is passed.
 */
package com.telmelio.babycare.provider;

import java.util.Date;
import java.util.List;

public class DaySchedular {
	public Date date;
	public List<Event> eventList;
	public DaySchedular init(long data)
	{
		return new DaySchedular();
	}

}
