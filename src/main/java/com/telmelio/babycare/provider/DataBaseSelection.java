/*
 * Provides a shared column list for event queries and builds SQL WHERE-clause strings by joining
 * clause fragments with "or" or "and". Both join methods return an empty string for an empty list,
 * so callers can pass the result straight on as a selection that applies no filter.
 */
package com.telmelio.babycare.provider;

import java.util.ArrayList;

public class DataBaseSelection {
	
	/**
	 * Shared projection for event queries; callers index cursor columns by their position in this
	 * array, so reordering it changes what each column index reads.
	 */
	public static String[] eventInfo = new String[]{BabyCareSQLiteOpenHelper.Event_ID, BabyCareSQLiteOpenHelper.Event_Type, BabyCareSQLiteOpenHelper.Event_CreateTime, 
        BabyCareSQLiteOpenHelper.Event_UpdateTime, BabyCareSQLiteOpenHelper.Event_StartTime, 
        BabyCareSQLiteOpenHelper.Event_EndTime, BabyCareSQLiteOpenHelper.Event_Amount, 
        BabyCareSQLiteOpenHelper.Event_Unit, BabyCareSQLiteOpenHelper.Event_SubType, 
        BabyCareSQLiteOpenHelper.Event_SubAmount1, BabyCareSQLiteOpenHelper.Event_Note, 
        BabyCareSQLiteOpenHelper.Event_StartTime,
        BabyCareSQLiteOpenHelper.Source_Uri,
        BabyCareSQLiteOpenHelper.Valid_Uri};
	
	/**
	 * Holds enum ordinals rather than enum values, so these ints can be compared directly with
	 * integer type columns.
	 */
	public static int[] eventType = new int[]{EnumManager.EventType.Feed.ordinal(), EnumManager.EventType.Sleep.ordinal()};
	
	/**
	 * @param selection every part of the selection of the database query, joined with "or"
	 */
	public static String setORQuerySelection(ArrayList<String> selection){
		if(selection.size() != 0){
			String dbQuerySelection = "";
			for(String temp : selection){
				dbQuerySelection += temp + " or ";
			}
			// The loop leaves a trailing " or " (4 characters), which is cut here; for example
			// ["a=1","b=2"] builds "a=1 or b=2 or " and returns "a=1 or b=2".
			return dbQuerySelection.substring(0, dbQuerySelection.length() - 4);
		}
			 
		else return "";
	}
	
	/**
	 * @param selection every part of the selection of the database query, joined with "and"
	 */
	public static String setANDQuerySelection(ArrayList<String> selection){
		if(selection.size() != 0){
			String dbQuerySelection = "";
			for(String temp : selection){
				dbQuerySelection += temp + " and ";
			}
			// Cuts the trailing " and " (5 characters); for example ["x>0"] becomes "x>0 and " and
			// then "x>0".
			return dbQuerySelection.substring(0, dbQuerySelection.length() - 5);
		}
			 
		else return "";
	}
}
