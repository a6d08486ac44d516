/*
 * Backs the action-bar baby selector. Each time the spinner asks for its count, the list of baby
 * IDs is reloaded from DataCenter and kept in ids. Both the closed view and the drop-down rows
 * read that list to decide what each position shows. Positions below the baby count show a baby's
 * name and an HTML status line built from its info and latest life record, and the two positions
 * after them are the add and edit entries. With no babies stored, a placeholder row with zero age
 * and measurements takes position 0.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.babycare.util.PublicFunction;
import com.telmelio.babycare.util.ThemeSettings;
import com.telmelio.babycareplus.BabyCarePlus;
import com.telmelio.babycareplus.R;
import com.telmelio.babycareplus.widget.BabyWidgetData;
import com.telmelio.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActionBarSpinnerAdapter extends ArrayAdapter<String> {
    public static final String IS_CHANGED_BABY = "is_changed_baby";

    public Context mContext;
    public DataCenter dataCenter;
    private LayoutInflater mInflater;
    public Bitmap babyImage;
    /**
     * Recomputed from ids by getCount and again by each view call, and set to 1 inside a view call
     * when no babies exist. Between calls it holds whatever the last call left.
     */
    public int babyCount;
    private int mBabySkin;
    private int mBabyID;

    public List<BabyInfo> babyInfoList;
    public SharedPreferences mSharedPreferences = null;

    /**
     * Filled only by getCount; the view methods read it without reloading, so getCount must have
     * run before any row is drawn.
     */
    ArrayList<Integer> ids;

    public ActionBarSpinnerAdapter(Context context, List<?> objects) {
        // The superclass gets an empty list, so nothing is stored in ArrayAdapter; row count and
        // content come only from the overrides below.
        super(context, R.layout.actionbar_spinner, new ArrayList<String>());
        this.mContext = context;
        dataCenter = new DataCenter(context);
        mInflater = LayoutInflater.from(context);
        mSharedPreferences = context.getSharedPreferences(
                BabyCarePlus.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Holds a row's views so a recycled row can skip findViewById; linearLayoutSpinner is filled
     * only for drop-down rows.
     */
    class ViewHolder{
        TextView textViewBabyName ;
        TextView textViewBabyInfo;
        LinearLayout linearLayoutSpinner;
    }
    @Override
    public int getCount() {
        // Reloading here is what keeps the spinner current after babies are added or removed.
        ids = dataCenter.getAllBabyIDs();
        babyCount = ids.size();
        // Example: two babies give 4 rows (babies at 0 and 1, add at 2, edit at 3); no babies give
        // 3 rows (placeholder, add, edit).
        if(babyCount==0){
            return 3;
        }
        return babyCount+2;
    }

    @Override
    public String getItem(int position) {
        // The item is just the position as text; the real row data comes from ids in the view
        // methods.
        return position+"";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.actionbar_spinner, null);
            viewHolder.textViewBabyName = (TextView)convertView.findViewById(R.id.tv_baby_name);
            viewHolder.textViewBabyInfo = (TextView)convertView.findViewById(R.id.tv_baby_info);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        babyCount = ids.size();
        // Any position at or beyond the number of babies is one of the trailing non-baby rows.
        if((position+1)>babyCount){
            if (babyCount==0){
                if(position==0){
                    viewHolder.textViewBabyName.setText("Baby's Name");
                    viewHolder.textViewBabyInfo.setText(
                            " "+"0"+mContext.getString(R.string.month)+","
                                    +" "+"0"+mContext.getString(R.string.day)
                                    +"   "+"0.0"+ mContext.getString(R.string.cm)
                                    +","+" 0.0"+ mContext.getString(R.string.kg));
                }
                // Counts the placeholder as one baby so that add lands on position 1 and edit on
                // position 2. Each row drawn takes babyCount from the IDs again.
                babyCount=1;
            }
            // With babies, add sits at babyCount and edit at babyCount+1; with three babies these
            // are positions 3 and 4.
            if(position==babyCount){
                viewHolder.textViewBabyName.setText(mContext.getResources().getString(R.string.add_baby_info));
            }
            else if(position==babyCount+1){
                viewHolder.textViewBabyName.setText(mContext.getResources().getString(R.string.edit_baby_info));
            }
            viewHolder.textViewBabyName.setGravity(Gravity.CENTER);
        }
        else{
            // Position is used directly as an index into ids, so baby rows follow the order
            // DataCenter returns.
            BabyInfo babyinfo = dataCenter.getBabyInfoByID(ids.get(position));
            LifeRecord lifeRecord = dataCenter.getLatestLifeRecords(ids.get(position));
            Log.i("getBabyName(babyinfo)", BabyWidgetData.getBabyName(babyinfo));
            viewHolder.textViewBabyName.setText(BabyWidgetData.getBabyName(babyinfo));
            Log.i(BabyWidgetData.getBabyName(babyinfo), BabyWidgetData.getBabyStatus(babyinfo,lifeRecord,ids.get(position),mContext));
            // The status text is parsed as HTML, so markup in it is rendered rather than shown
            // literally.
            viewHolder.textViewBabyInfo.setText(Html.fromHtml(BabyWidgetData.getBabyStatus(babyinfo,lifeRecord,ids.get(position),mContext)));
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.actionbar_spinner_dropdown, null);
            viewHolder.linearLayoutSpinner = (LinearLayout)convertView.findViewById(R.id.linear_layout_menu_spinner);
            viewHolder.textViewBabyName = (TextView)convertView.findViewById(R.id.tv_baby_name);
            viewHolder.textViewBabyInfo = (TextView) convertView.findViewById(R.id.tv_baby_info);
            // The theme lookup takes two steps. First it reads the selected baby ID (1 if unset),
            // then that baby's skin index, stored under the ID as a string key (0 if unset), which
            // indexes ThemeSettings.actionBarBackground. It runs only when a row is inflated, so
            // recycled rows keep the background they got then.
            mBabyID = mSharedPreferences.getInt(BabyCarePlus.BABY_ID, 1);
            mBabySkin = mSharedPreferences.getInt(mBabyID+"", 0);
            viewHolder.linearLayoutSpinner.setBackgroundResource(ThemeSettings.actionBarBackground
                    [mBabySkin]);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Same row layout as getView: baby rows first, then add and edit, or placeholder, add and
        // edit when there are no babies.
        babyCount = ids.size();
        if((position+1)>babyCount)
        {
            if (babyCount==0){
                if(position==0){
                    viewHolder.textViewBabyName.setText("Baby's Name");
                    viewHolder.textViewBabyInfo.setText(
                            " "+"0"+mContext.getString(R.string.month)+","
                                    +" "+"0"+mContext.getString(R.string.day)
                                    +"   "+"0.0"+ mContext.getString(R.string.cm)
                                    +","+" 0.0"+ mContext.getString(R.string.kg));
                }
                babyCount=1;
            }
            if(position==babyCount){
                viewHolder.textViewBabyName.setText(mContext.getResources().getString(R.string.add_baby_info));
            }
            else if(position==babyCount+1){
                viewHolder.textViewBabyName.setText(mContext.getResources().getString(R.string.edit_baby_info));
            }
            viewHolder.textViewBabyName.setGravity(Gravity.CENTER);
        }
        else
        {
            Log.i("position",position+"-----------------");
            BabyInfo babyinfo =dataCenter.getBabyInfoByID(ids.get(position));
            LifeRecord lifeRecord = dataCenter.getLatestLifeRecords(ids.get(position));
            Log.i(BabyWidgetData.getBabyName(babyinfo),ids.get(position)+"-----------------");
            viewHolder.textViewBabyName.setText(BabyWidgetData.getBabyName(babyinfo));
            viewHolder.textViewBabyInfo.setText(Html.fromHtml(BabyWidgetData.getBabyStatus(babyinfo,lifeRecord,ids.get(position),mContext)));
        }
        return convertView;
    }
    /**
     * Returns the image at the given path scaled to a 100 dp square. It falls back to the
     * ic_avatar drawable when the path is null, the file is missing or it cannot be decoded. The
     * context must be an Activity because of the cast below.
     */
    public Bitmap getBabyImage(String bb){
        Bitmap b=null;
        if (bb != null) {
            File imagefile = new File(bb);
            if (imagefile.exists()) {
                b = BitmapFactory.decodeFile(bb);
                if(b ==null){
                    b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_avatar);
                }
            } else {
                b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_avatar);
            }
        } else {b = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_avatar);}
        DisplayMetrics dm=new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // dip2px turns 100 dp into pixels for this screen, and the same value is used for width
        // and height, so non-square photos are stretched.
        int a = PublicFunction.dip2px(mContext, 100.0F);
        b=Bitmap.createScaledBitmap(b, PublicFunction.dip2px(mContext, 100.0F), a, true);
        return b;
    }

}
