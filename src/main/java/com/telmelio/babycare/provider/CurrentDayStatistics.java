/*
 * Turns one baby's logged events into dash-separated statistic strings, with one method each for
 * feeds, liquid feeds, solids, pumping, sleep and diapers. Each method asks DataCenter for counts,
 * amounts or summaries over a time window of length duration, then appends fields that each end in
 * '-'. A duration of 86400000 ms (one day) gives raw counts and totals, and 604800000 ms (seven
 * days) turns counts and totals into per-day means by dividing by 7. The methods read only the
 * Context, DataCenter and baby id given to the constructor and keep no state between calls.
 */
package com.telmelio.babycare.provider;

import android.content.Context;

import com.telmelio.babycare.activity.EventStatisticalComparison;
import com.telmelio.babycare.util.TimeFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * 做今天数据统计的Buffer的类
 * 
 */
public class CurrentDayStatistics 
{
	/**
	 * Passed with the unit to the EventStatisticalComparison string helpers that format amounts.
	 */
	private Context context;
	/**
	 * Source of every count, amount and summary here; each query is scoped to babyID.
	 */
	private DataCenter dataCenter;
	private int babyID;
	
	public CurrentDayStatistics(Context context,DataCenter dataCenter,int babyID){
		this.context= context;
		this.dataCenter = dataCenter;
		this.babyID = babyID;
		
	}
	
	/**
	 * Builds six fields from the array getFeedsByTime returns: element 3, element 2 per event and
	 * overall (converted from ms to minutes), then element 5, and element 4 per event and overall
	 * (through getFeedingStr). Any duration other than 86400000 is handled as a week and divided
	 * by 7. Any exception, including an array too short for index 5, is printed and null is
	 * returned, so callers must handle null.
	 */
	public StringBuffer getFeedEventsCurrentDay(long startTime,long duration,int unit)
	{
		StringBuffer statisticBt;
		
		statisticBt = new StringBuffer();
		try{
			double[] statisticList = dataCenter.getFeedsByTime(babyID,startTime,duration);
			if(duration == 86400000L){
				// The cast truncates the double count to a whole number.
				statisticBt.append((int)statisticList[3] + "-");
			}else{
				// Per-day mean to one decimal: for example, 10 events give 10/7 = 1.428..., which
				// rounds half up to 1.4.
				statisticBt.append(new BigDecimal(statisticList[3]/7).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "-");
			}
			
			// This guard avoids dividing by a zero count, and the else branch still writes two "0"
			// fields so the later field positions don't shift.
			if(statisticList[3] != 0)
			{
				// Per-event average, cut to whole ms: for example, 3600000 / 4 = 900000 ms, which
				// is then given to the minute converter.
				statisticBt.append((TimeFormatter.converMiliSecondsToMin((long)(statisticList[2]/statisticList[3]))) + "-");
				if(duration == 86400000L){
					statisticBt.append(String.valueOf(TimeFormatter.converMiliSecondsToMin((long)statisticList[2])) + "-");
				}else{
					// Only the total becomes a daily mean; the per-event average above is never
					// divided by 7.
					statisticBt.append(String.valueOf(TimeFormatter.converMiliSecondsToMin((long)(statisticList[2]/7))) + "-");
				}
			}
			else
			{
				statisticBt.append(String.valueOf(0)+ "-");
				statisticBt.append(String.valueOf(0)+ "-");
			}
			
			
			if(duration == 86400000L){
				statisticBt.append((int)statisticList[5] + "-");
			}else{
				statisticBt.append(new BigDecimal(statisticList[5]/7).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "-");
			}
			
			if(statisticList[5] != 0)
			{
				statisticBt.append((EventStatisticalComparison.getFeedingStr((float)(statisticList[4]/statisticList[5]),context,unit)) + "-");
				if(duration == 86400000L){
					statisticBt.append(EventStatisticalComparison.getFeedingStr((float)statisticList[4],context,unit) + "-");
				}else{
					statisticBt.append(EventStatisticalComparison.getFeedingStr((float)(statisticList[4]/7),context,unit) + "-");
				}
				
			}
			else
			{
				statisticBt.append(String.valueOf(0)+ "-");
				statisticBt.append(String.valueOf(0)+ "-");
			}
			
			return statisticBt;
			
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * Counts events with type code "4", "5" and the list "0,4,5" in the window of length duration
	 * that ends at endCal, and sums BOTTLE amounts. A day gives four fields and a week gives three
	 * (it leaves out the summed count); any other duration returns an empty buffer.
	 */
	public StringBuffer LiquidStaticticsBuffer(int unit, Calendar endCal,long duration)
	{
		StringBuffer statisticBt;
		
		int breastFeedCount = dataCenter.getEventCount(babyID, endCal.getTimeInMillis()-duration, endCal.getTimeInMillis(), "4");
		int pumpingMilkCount = dataCenter.getEventCount(babyID, endCal.getTimeInMillis()-duration, endCal.getTimeInMillis(), "5");
		int liquidCount = dataCenter.getEventCount(babyID, endCal.getTimeInMillis()-duration, endCal.getTimeInMillis(), "0,4,5");
		float bottleFeedAmount = dataCenter.getFeedEventsAmount(babyID, endCal.getTimeInMillis()-duration, endCal.getTimeInMillis(), EnumManager.EventType.BOTTLE);	
	
		statisticBt = new StringBuffer();
		
		if(duration == 86400000L){
			statisticBt.append(liquidCount+"-");
			// The two ints are added before "-" is joined, so 2 and 3 give "5-", not "23-".
			statisticBt.append(pumpingMilkCount+breastFeedCount+"-");
			
			// The averages in both branches divide the bottle total by breastFeedCount; a zero
			// count formats 0 instead.
			if(breastFeedCount != 0)
				statisticBt.append(EventStatisticalComparison.getFeedingStr((float)bottleFeedAmount/breastFeedCount,context,unit)+"-");
			else
				statisticBt.append(EventStatisticalComparison.getFeedingStr(0,context,unit)+"-");
			
			statisticBt.append(EventStatisticalComparison.getFeedingStr(bottleFeedAmount,context,unit)+"-");
			
		}else if(duration == 604800000L){
			
			// Per-day mean to two decimals, divided as a float so the int count isn't truncated
			// first: for example, 10 events give 1.43.
			statisticBt.append(new BigDecimal(((float)liquidCount)/7).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"-");
			
			if(breastFeedCount != 0)
				statisticBt.append(EventStatisticalComparison.getFeedingStr(bottleFeedAmount/breastFeedCount,context,unit)+"-");
			else
				statisticBt.append(EventStatisticalComparison.getFeedingStr(0,context,unit)+"-");
			
			statisticBt.append(EventStatisticalComparison.getFeedingStr(bottleFeedAmount/7,context,unit)+"-");
			
		}
				
		return statisticBt;
	}
	
	/**
	 * Has the same day and week layout as pumping, but counts type code "0", sums SOLID amounts
	 * and formats through getSolidFeedStr: count, per-event amount and total per day, or count/7,
	 * per-event amount and total/7 per week.
	 */
	public StringBuffer solidStatisticsBuffer (int unit, Calendar endCal,long duration)
	{
		StringBuffer statisticBt;
		
		int solidCount = dataCenter.getEventCount(babyID, endCal.getTimeInMillis()-duration, endCal.getTimeInMillis(), "0");
		float solidAmount = dataCenter.getFeedEventsAmount(babyID, endCal.getTimeInMillis()-duration, endCal.getTimeInMillis(), EnumManager.EventType.SOLID);
		
		statisticBt = new StringBuffer();
		
		if(duration == 86400000L){
			statisticBt.append(solidCount + "-");
			// A zero count formats 0 instead of dividing.
			if(solidCount != 0)
				statisticBt.append(EventStatisticalComparison.getSolidFeedStr((float)solidAmount/solidCount,context,unit,EnumManager.EventType.SOLID)+"-");
			else
				statisticBt.append(EventStatisticalComparison.getSolidFeedStr(0,context,unit,EnumManager.EventType.SOLID)+"-");
			
			statisticBt.append(EventStatisticalComparison.getSolidFeedStr(solidAmount,context,unit,EnumManager.EventType.SOLID)+"-");
		}else if(duration == 604800000L){
			
			statisticBt.append(new BigDecimal(((float)solidCount)/7).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+ "-");
			
			if(solidCount != 0)
				statisticBt.append(EventStatisticalComparison.getSolidFeedStr(solidAmount/solidCount,context,unit,EnumManager.EventType.SOLID)+"-");
			else
				statisticBt.append(EventStatisticalComparison.getSolidFeedStr(0,context,unit,EnumManager.EventType.SOLID)+"-");
			
			statisticBt.append(EventStatisticalComparison.getSolidFeedStr(solidAmount/7,context,unit,EnumManager.EventType.SOLID)+"-");
			
		}
		
		return statisticBt;
	}
	
	/**
	 * A day gives the count, the per-event amount and the total; a week gives count/7 to two
	 * decimals, the per-event amount and total/7; any other duration gives an empty buffer.
	 */
	public StringBuffer pumpingMilkStatisticsToday(int unit, Calendar endCal,long duration)
	{
		StringBuffer statisticBt;
		
		// The type code is the enum constant's ordinal as text, so reordering the EventType
		// constants changes which events are counted.
		int pumpingMilkCount = dataCenter.getEventCount(babyID, endCal.getTimeInMillis()-duration, endCal.getTimeInMillis(), ""+EnumManager.EventType.PUMPINGMILK.ordinal());
		float pumpingmilkAmount = dataCenter.getFeedEventsAmount(babyID, endCal.getTimeInMillis()-duration, endCal.getTimeInMillis(), EnumManager.EventType.PUMPINGMILK);
		
		statisticBt = new StringBuffer();
		
		if(duration == 86400000L){
			
			statisticBt.append(pumpingMilkCount + "-");
			
			if(pumpingMilkCount != 0)
				statisticBt.append(EventStatisticalComparison.getFeedingStr((float)pumpingmilkAmount/pumpingMilkCount,context,unit)+"-");
			else
				statisticBt.append(EventStatisticalComparison.getFeedingStr(0,context,unit)+"-");
			
			statisticBt.append(EventStatisticalComparison.getFeedingStr(pumpingmilkAmount,context,unit)+"-");
			
		}else if(duration == 604800000L){
			
			statisticBt.append(new BigDecimal(((float)pumpingMilkCount)/7).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"-");
			
			if(pumpingMilkCount != 0)
				statisticBt.append(EventStatisticalComparison.getFeedingStr(pumpingmilkAmount/pumpingMilkCount,context,unit)+"-");
			else
				statisticBt.append(EventStatisticalComparison.getFeedingStr(0,context,unit)+"-");
			
			statisticBt.append(EventStatisticalComparison.getFeedingStr(pumpingmilkAmount/7,context,unit)+"-");
			
		}
		
		return statisticBt;
	}
	
	/**
	 * A day gives count, longest sleep, mean length and total; a week gives longest, count/7, mean
	 * and total/7. The two layouts therefore differ in field order as well as length, and any
	 * other duration returns an empty buffer.
	 */
	public StringBuffer sleepStatisticsToday(int unit, Calendar endCal,long duration,Calendar startCal,Calendar cal)
	{
		
		DataCenter.SleepStats longestSleep = dataCenter.getLongestSleepStatistics(babyID, endCal.getTimeInMillis(), duration);
		
		dataCenter.getBabyInfoByID(babyID);
		DataCenter.SleepStats sleepStats = dataCenter.getTotalSummarySleepStatistics(babyID, endCal.getTimeInMillis(), duration,startCal,cal);
		long totalDuration = sleepStats.getDuration();
		int sleepCount = sleepStats.getCount();
		// Element 2 of the chart data is read as sleep lengths in ms, and it must hold at least
		// longestSleep.getCount() entries or the loops below throw.
		ArrayList<Long> list = (ArrayList<Long>) dataCenter.getLongestSleepChartData(babyID, endCal.getTimeInMillis() - duration, endCal.getTimeInMillis()).get(2);
		StringBuffer statisticBt = new StringBuffer();
		boolean isLongest = false;
		double longestTime = 0;
		// Stays "0.0" when no entry's hour value is above 0.
		String longestSleepStr = "0.0";
		
		
		if(duration == 86400000L){
						
			statisticBt.append(sleepStats.getCount()+ "-");
			
			if(longestSleep.getCount() != 0)
			{
				for(int j=0;j<longestSleep.getCount();j++)
				{
					// The numeric form is compared and the text form is kept; strict > keeps the
					// first of equal maxima.
					if(TimeFormatter.converMiliSecondsToHour1(list.get(j)) >longestTime)
					{
						isLongest = true;
						longestTime = TimeFormatter.converMiliSecondsToHour1(list.get(j));
						longestSleepStr = TimeFormatter.converMiliSecondsToHour(list.get(j));
					}
					
				}
				statisticBt.append(longestSleepStr+ "-");
			}
			else
			{
				statisticBt.append("0.0"+ "-");
			}
			// A zero count writes "0" here, while the weekly branch writes "0.0".
			if(sleepStats.getCount() != 0)
				statisticBt.append(TimeFormatter.converMiliSecondsToHour(totalDuration/sleepCount)+ "-");
			else
				statisticBt.append("0"+ "-");
			
			statisticBt.append(TimeFormatter.converMiliSecondsToHour(totalDuration) + "-");
		}else if(duration == 604800000L){
			
			if(longestSleep.getCount() != 0)
			{
				for(int j=0;j<longestSleep.getCount();j++)
				{
					if(TimeFormatter.converMiliSecondsToHour1(list.get(j)) >longestTime)
					{
						isLongest = true;
						longestTime = TimeFormatter.converMiliSecondsToHour1(list.get(j));
						longestSleepStr = TimeFormatter.converMiliSecondsToHour(list.get(j));
					}
				}
			statisticBt.append(longestSleepStr+ "-");
			}
			else
			{
				statisticBt.append("0.0"+ "-");
			}
			// For example, 20 sleeps in a week give 20/7 = 2.857..., which rounds to 2.9.
			statisticBt.append(new BigDecimal(((float)sleepCount)/7).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+ "-");
			
			if(sleepCount != 0)
				statisticBt.append(TimeFormatter.converMiliSecondsToHour((long)(totalDuration/sleepCount))+ "-");
			else
				statisticBt.append("0.0" + "-");
			
			statisticBt.append(TimeFormatter.converMiliSecondsToHour((long)(totalDuration/7))+ "-");
		}
		
		return statisticBt;
	}
	
	/**
	 * Reads the diaper, pee and poo counts from one DIAPER summary. A day appends them as they
	 * are, and a week divides each by 7 to one decimal (15 gives 2.1); any other duration returns
	 * an empty buffer.
	 */
	public StringBuffer diaperStatisticsToday(int unit, Calendar endCal,long duration)
	{
		StringBuffer statisticBt;
		
		DataCenter.DiaperStats diaperStats = dataCenter.getDipaerStatistics(babyID, endCal.getTimeInMillis(), duration,EnumManager.EventType.DIAPER);
		
		statisticBt = new StringBuffer();
		
		if(duration == 86400000L){
			
			statisticBt.append(diaperStats.getDiaperCount() + "-");
			statisticBt.append(diaperStats.getPeeCount() + "-");
			statisticBt.append(diaperStats.getPooCount() + "-");
			
		}else if(duration == 604800000L){
			statisticBt.append(new BigDecimal(((float) diaperStats.getDiaperCount())/7).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"-");
			
			statisticBt.append(new BigDecimal(((float) diaperStats.getPeeCount())/7).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"-");
			statisticBt.append(new BigDecimal(((float) diaperStats.getPooCount())/7).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"-");
		}
		
		return statisticBt;
	}
}
