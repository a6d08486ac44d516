/*
 * Shows all 17 event types as rows of icon, name and checkbox; a checkbox is checked when the
 * matching slot of the int array is 1. The array is held by reference, so changes the caller makes
 * to it appear the next time rows are drawn. The icon and name tables follow the same event order
 * as the scheduler grid's tables.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.babycareplus.R;

public class SelectEventAdapter extends BaseAdapter {
    /**
     * Indexed by row position, so it needs at least 17 entries; 1 means checked.
     */
    private int[] mShowEventTest;// 显示事件
    private int[][] mFirstShowEvent;
    private Context mContext;
    private ViewHolder mViewHolder = null;
    private boolean isSelected;//判断是否已选择过事件
    private boolean isFocus;
    private final Integer[] mBulletIconArray = {//事件Icon数组
        R.drawable.ic_sleep,
        R.drawable.ic_solid,
        R.drawable.ic_diaper,
        R.drawable.ic_diary,
        R.drawable.ic_bottle,
        R.drawable.ic_breastfeed,
        R.drawable.ic_medicine,
        R.drawable.ic_other,
        R.drawable.ic_vaccination,
        R.drawable.ic_pumping_milk,
        R.drawable.ic_photo,
        R.drawable.ic_voice,
        R.drawable.ic_mood,
        R.drawable.ic_health,
        R.drawable.ic_growth,
        R.drawable.ic_hygiene,
        R.drawable.ic_teeth,
    };
    
    private int[] eventTypes = {//事件名称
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
            R.string.voice_record,
            R.string.mood,
            R.string.health,
            R.string.growth,
            R.string.hygiene,
            R.string.teeth
        };
    
    /**
     * Starts with a new all-zero array, so every row is unchecked.
     */
    public SelectEventAdapter(Context context){
        mShowEventTest = new int[17];
        this.mContext = context;

    }
    
    public SelectEventAdapter(Context context,int[] showEventTest,boolean isFocus,boolean isSelected) {
        this.mShowEventTest = showEventTest;
        this.mContext = context;
        this.isSelected = isSelected;
        // Before any selection has been saved, every slot is set to 1 in the caller's own array,
        // so the caller also sees all events as selected.
        if(isSelected==false){//未选择过时选中所有的事件
            for(int i=0;i<17;i++){
                mShowEventTest[i] =1;
            }
        }      
        this.mShowEventTest = showEventTest;
        this.isFocus = isFocus;
    }

    @Override
    public int getCount() {
        // Fixed at 17 rows, one per icon; the position indexes the name table and the flag array
        // in the same way.
        return mBulletIconArray.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        mViewHolder = null;
        // A new row is inflated once and its child views are cached in its tag; a recycled row
        // reuses the cached holder instead of looking the views up again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.select_event_canlendar_item, viewGroup, false);
            mViewHolder = new ViewHolder();
            mViewHolder.imageView = (ImageView) view
                    .findViewById(R.id.imageView);
            mViewHolder.textView = (TextView) view.findViewById(R.id.textView);
            mViewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
                    
        }
        mViewHolder.imageView.setImageResource(mBulletIconArray[position]);        
        mViewHolder.textView.setText(eventTypes[position]);
        // Both branches are needed because a recycled row keeps the checked state of whatever row
        // it showed before.
        if(mShowEventTest[position] == 1){
            mViewHolder.checkBox.setChecked(true);
        }else{
            mViewHolder.checkBox.setChecked(false);
        }
        
        return view;
    }

    public final class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public CheckBox checkBox;
    }
    
    public void setFocus(boolean isFocus){
        this.isFocus=isFocus;
    }

}
