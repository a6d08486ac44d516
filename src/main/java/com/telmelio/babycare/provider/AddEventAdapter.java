/*
 * Supplies the list of event types a user can add. Each position pairs an icon from
 * mBulletIconArray with a label from eventTypes at the same index. The flag given to the
 * two-argument constructor decides whether all fifteen types are offered or the last two are left
 * out; the one-argument constructor leaves it false.
 */
package com.telmelio.babycare.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.babycareplus.R;

public class AddEventAdapter extends BaseAdapter {
    private Context mContext;
    private boolean addAll;

    public AddEventAdapter(Context c) {
        mContext = c;
    }
    public AddEventAdapter(Context c,boolean addAll) {
        mContext = c;
        this.addAll = addAll;
    }
    /**
     * Must keep the same order and length as eventTypes, since getView indexes both with one
     * position. Positions follow this order, not the EVENTTYPE codes: position 0 is breastfeeding,
     * while EVENTTYPE_BREAST is 5.
     */
    private final Integer[] mBulletIconArray = new Integer[]
            {
                    R.drawable.ic_breastfeed, R.drawable.ic_bottle, R.drawable.ic_solid,R.drawable.ic_sleep,
                    R.drawable.ic_diaper, R.drawable.ic_medicine, R.drawable.ic_vaccination, R.drawable.ic_pumping_milk,
                    R.drawable.ic_mood, R.drawable.ic_health, R.drawable.ic_hygiene, R.drawable.ic_other,
                    R.drawable.ic_photo, R.drawable.ic_voice, R.drawable.ic_teeth
            };
    class ViewHolder{
        TextView textView ;
        ImageView imageView;
    }

    /** 整合String字串到Adpter * */
    private int[] eventTypes=
            {
                    R.string.breast,R.string.bottle,R.string.solid_category,R.string.sleep,
                    R.string.diaper,R.string.medicine,R.string.vaccination,R.string.pumping_milk,
                    R.string.mood,R.string.health,R.string.hygiene,R.string.other,
                    R.string.photo,R.string.voice_record,R.string.teeth
            };

    public int getCount() {
        // Example: with addAll true the count is 15; otherwise it is 13, so position 12 (photo) is
        // the last one shown.
        if(addAll){
        	return mBulletIconArray.length;
        }
        else{
        	// leaves out the last two entries (voice, teeth)
        	return mBulletIconArray.length-2;
        }
    }

    /**
     * No item objects or IDs are provided, so callers work from the position alone.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflates a fresh item view for every position
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater factory = LayoutInflater.from(mContext);
        ViewHolder viewHolder;
        convertView = factory.inflate(R.layout.show_add_activity_layout, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
        viewHolder.textView = (TextView)convertView.findViewById(R.id.textView);
        convertView.setTag(viewHolder);
        viewHolder.imageView.setImageResource(mBulletIconArray[position]);
        viewHolder.textView.setText(eventTypes[position]);
        return convertView;
    }
}
