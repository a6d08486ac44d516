/*
 * Holds what one event summary shows: an icon resource, the last event text, the time since it and
 * a reminder. Defaults are applied when the icon or the last event is missing.
 */
package com.telmelio.babycare.provider;

import com.telmelio.babycareplus.R;

public class AllEventInfo {
    private String mLastEvent;
    private String mPastTime;
    private String reminder;

    private int imageId;

    public void setImageId(int imageId) {
        // Zero or a negative ID falls back to the launcher icon, so an unset ID of 0 shows the app
        // icon.
        if(imageId > 0){
            this.imageId = imageId;
        }else{
            this.imageId = R.drawable.ic_launcher_babycare;
        }
    }

    public AllEventInfo(int imageId, String lastEvent, String pastTime, String reminder) {

        // Going through the setters lets the constructor apply the same defaults. pastTime and
        // reminder are stored as given, null included.
        setImageId(imageId);
        setLastEvent(lastEvent);
        setPastTime(pastTime);
        setReminder(reminder);
    }

    public int getImageId() {
        return imageId;
    }

    public String getLastEvent() {
        return mLastEvent;
    }

    public String getPastTime() {
        return mPastTime;
    }

    public String getReminder() {
        return reminder;
    }

    public void setLastEvent(String lastEvent) {
        if (lastEvent != null) {
            this.mLastEvent = lastEvent;
        }else{
            // Default
            this.mLastEvent = "there is no record";
        }
    }
    public void setPastTime(String pastTime) {
        this.mPastTime = pastTime;
    }
    public void setReminder(String reminder) {
        this.reminder = reminder;
    }
}
