/*
 * Builds the list of event types shown in the scheduler grid and draws each one as a coloured
 * swatch with a coloured label. The constructor reads the saved event selection from the app's
 * private shared preferences once. It turns that selection into a 17-slot flag array, then packs
 * the flagged slots into selectedEventId in ascending order; getCount and getView only read that
 * result. When no event is flagged, all 17 event types are shown in table order. Preferences
 * changed after construction are not seen until a new adapter is created.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;

import java.util.ArrayList;
import java.util.List;

public class SchedularGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * One slot per event type, set to 1 when the saved selection includes that type; the index
     * matches mEventColor and mEventName.
     */
    private int[] mShowEvent;
    private boolean isSelectEvent=false;
    /**
     * Event indices of the flagged slots in ascending order; only the first mSelectedNumber
     * entries are meaningful.
     */
    private int[] selectedEventId=new int[17];
    private int mCount = 0;
    private int mSelectedNumber;
    /**
     * Parallel to mEventName: the same index names the same event type in both tables, and each
     * holds 17 entries, matching the 17 slots used throughout this class.
     */
    private int[] mEventColor = {
        R.color.schedular_sleep_color,
        R.color.schedular_solid_color,
        R.color.schedular_diaper_color,
        R.color.schedular_diary_color,
        R.color.schedular_bottle_color,
        R.color.schedular_breast_color,
        R.color.schedular_medicine_color,
        R.color.schedular_other_color,
        R.color.schedular_vaccinations_color,
        R.color.schedular_pumping_milk_color,
        R.color.schedular_photo_color,
        R.color.schedular_voice_color,
        R.color.schedular_mood_color,
        R.color.schedular_health_color,
        R.color.schedular_growth_color,
        R.color.schedular_hygiene_color,
        R.color.schedular_teeth_color };

    private int[] mEventName = {
        R.string.sleep,
        R.string.solid_category,
        R.string.diaper,
        R.string.diary,
        R.string.bottle,
        R.string.breast,
        R.string.medicine,
        R.string.other,
        R.string.vaccination,
        R.string.pumping_milk,
        R.string.photo,
        R.string.voice,
        R.string.mood,
        R.string.health,
        R.string.growth,
        R.string.hygiene,
        R.string.teeth };

    public static class Item {

        public int colorId;
        public int nameId;
    }

    private List<Item> mItems = new ArrayList<Item>();

    public SchedularGridViewAdapter(Context context) {
        mContext = context;
        mShowEvent = new int[17];
        mSharedPreferences = mContext.getSharedPreferences(
                BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
        int length = BabyCarePlus.EventName.length;
        // Without this flag, mShowEvent stays all zero, which the code below treats as "show every
        // event".
        isSelectEvent = mSharedPreferences.getBoolean(BabyCarePlus.IS_SELECT_EVENT, false);
        if(isSelectEvent){
           for(int i = 0; i < length; i++){
              // Each stored value is an event index, kept under a key formed from EVENTINDER and
              // the loop counter; -1 marks an unset key. A stored value outside 0 to 16 throws
              // ArrayIndexOutOfBoundsException here. A repeated value only sets the same slot
              // again, so it counts once.
              int showEventIndex = mSharedPreferences.getInt(BabyCarePlus.EVENTINDER + i, -1);
              if(showEventIndex != -1){
                 mShowEvent[showEventIndex] = 1;
              }
           }
        }
        int selectedEventIndex=0;
        // Order comes from the slot index, not from the order the keys were stored. For example,
        // stored values 2 then 0 give selectedEventId {0, 2} and mCount 2, so grid position 1
        // shows event 2.
        for(int index = 0;index < 17;index++){
            if(mShowEvent[index] == 1){
                mCount++;
                selectedEventId[selectedEventIndex]=index;
                selectedEventIndex++;
            }
        }
        mSelectedNumber=selectedEventIndex;
        // An empty selection falls back to all 17 event types, and the position is used directly
        // as the event index.
        if(mSelectedNumber ==0){
           mCount=17;
        }
        for(int position = 0; position < mCount; position++){
            int index = mSelectedNumber == 0 ? position : selectedEventId[position];
            Item item = new Item();
            item.colorId = mEventColor[index];
            item.nameId = mEventName[index];
            mItems.add(item);
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.schedular_grideview_item, parent, false);
        }
        ImageView colorImageView = (ImageView) convertView.findViewById(R.id.event_color);
        TextView eventNameView = (TextView) convertView.findViewById(R.id.event_name);
        // Uses the same position-to-event mapping as the constructor: the position itself when
        // nothing was selected, otherwise the packed index. The swatch background and the label
        // text share the event's colour.
        if(mSelectedNumber==0){
        colorImageView.setBackgroundColor(mContext.getResources().getColor(
                mEventColor[position]));
        eventNameView.setText(mEventName[position]);
        eventNameView.setTextColor(mContext.getResources().getColor(
                mEventColor[position]));
        }else{
            int index=selectedEventId[position];
            colorImageView.setBackgroundColor(mContext.getResources().getColor(
                    mEventColor[index]));
            eventNameView.setText(mEventName[index]);
            eventNameView.setTextColor(mContext.getResources().getColor(
                    mEventColor[index]));
        }
        return convertView;
    }
}
