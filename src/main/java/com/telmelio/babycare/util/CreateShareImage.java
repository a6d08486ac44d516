/*
 * Renders a list of event maps into one shareable bitmap. setView2Bitmap keeps only the events
 * with non-empty "text" and inflates one row per event through setView. It places the rows in the
 * share_image layout, measures that list and draws it into an ARGB_8888 bitmap, then strokes a
 * white double frame using the paint from initPaint. Each event map supplies "text", "info",
 * "picture" (a drawable id, or 0) and, when picture is 0, a "uri" naming a photo under
 * MIN_IMAGE_PATH.
 */
package com.telmelio.babycare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.babycare.provider.BabyCareStaticConstant;
import com.telmelio.babycareplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CreateShareImage {

    private Context mContext;

    private String date;
    /**
     * Filled by setView2Bitmap and never cleared, so events from earlier calls on the same
     * instance stay in the list and are drawn again.
     */
    private List<Map<String,Object>> mEventItems = new ArrayList<>();

    private int imageW;
    private int imageH;

    /**
     * Index into ThemeSettings.theme_breast_pumpingMilk_textview_bg; it must lie within that
     * array, or the background lookup throws.
     */
    private int themeId = 0;

    public CreateShareImage(Context context, int themeId, String date){
        mContext = context;
        this.date = date;
        this.themeId = themeId;
    }

    public Bitmap setView2Bitmap(List<Map<String, Object>> rawEvents,String name){

        for (Map<String, Object> event : rawEvents) {
            Log.d("CreateShareImage", "item->" + event.toString());
            // requireNonNull throws NullPointerException for an event with no "text" entry, rather
            // than skipping that event.
            String text = Objects.requireNonNull(event.get("text")).toString();
            if (!text.isEmpty()) {
                mEventItems.add(event);
            }
        }

        // When nothing is left to draw, the method returns null rather than an empty frame, so
        // callers must handle null.
        if (mEventItems.isEmpty()) {
            return null;
        }

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View imageView = inflater.inflate(R.layout.share_image, null);
        LinearLayout shareImageItems = imageView.findViewById(R.id.share_image_items);
        shareImageItems.setBackgroundColor(mContext.getResources().getColor(ThemeSettings.theme_breast_pumpingMilk_textview_bg[themeId]));
        //设置最小的宽高
        shareImageItems.setMinimumWidth(1080);
        shareImageItems.setMinimumHeight(810);

        TextView title = imageView.findViewById(R.id.share_baby_name);
        TextView today_date = imageView.findViewById(R.id.share_date);

        for (Map<String, Object> item : mEventItems) {

            View view = setView(item);
            if(null != view){
                shareImageItems.addView(view, itemParams);
            }
        }

        title.setText(name);
        today_date.setText(date);

        // Passing UNSPECIFIED, a spec with size 0 and no limit, lets the list take its natural
        // size, which is at least the 1080×810 minimum set above. The bitmap is then created at
        // exactly that measured size.
        shareImageItems.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        imageW = shareImageItems.getMeasuredWidth();
        imageH = shareImageItems.getMeasuredHeight();

        Bitmap bitmap = Bitmap.createBitmap(imageW, imageH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mContext.getResources().getColor(R.color.white));

        // A view inflated without a parent has no bounds until layout is called. Without this
        // step, draw would place the children at zero size.
        shareImageItems.layout(0, 0, imageW, imageH);

        shareImageItems.draw(canvas);

        Paint paint = initPaint();

        //在画布上绘制双层边框
        final int OFFSET_W = 16;//绘制间隙
        final int OFFSET_H = 8;//绘制间隙
        //create frame
        canvas.drawRect(OFFSET_W + 8, OFFSET_H,
                imageW - (OFFSET_W + 8), imageH - OFFSET_H, paint);
        canvas.drawRect(OFFSET_H, OFFSET_W + 8,
                imageW - OFFSET_H, imageH - (OFFSET_W + 8), paint);

        return bitmap;
    }

    private View setView(Map<String, Object> item){

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.share_image_item, null);
        ImageView picture = (ImageView) itemView.findViewById(R.id.share_image_item_icon);
        TextView itemName = (TextView) itemView.findViewById(R.id.share_image_item_text);
        TextView itemInfo = (TextView) itemView.findViewById(R.id.share_image_item_info);
        // String.valueOf turns a missing value into the text "null", so only an empty string is
        // rejected here. The info check below treats "null" the same as empty.
        String n = String.valueOf(item.get("text"));
        if (TextUtils.isEmpty(n)) return null;
        itemName.setText(n);
        String i = String.valueOf(item.get("info"));
        if (i.isEmpty()||i.equals("null")) {
            itemInfo.setVisibility(View.GONE);
        } else {
            itemInfo.setText(i);
            itemInfo.setVisibility(View.VISIBLE);
        }
        // parseInt needs "picture" to hold a numeric value. 0 selects the photo path below; any
        // other value is used as a drawable resource id.
        int resid = Integer.parseInt(item.get("picture").toString());
        if (0 == resid){
            String Source= Objects.requireNonNull(item.get("uri")).toString();

            //如果图片文件不存在就显示默认图标
            if(Source.contains(".jpg")){
                String path = BabyCareStaticConstant.MIN_IMAGE_PATH + "/" + Source;
                if(new File(path).exists()) {
                    // decodeFile loads the thumbnail file at full size, with no downsampling.
                    picture.setImageBitmap(BitmapFactory.decodeFile(path));
                }
                else {
                    picture.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_photo));
                }
            }
        } else {
            try {
				picture.setImageResource(resid);
			} catch (Exception e) {
                //设置图标id不存在会Crash
                picture.setVisibility(View.GONE);
			}
        }
        return itemView;
    }

    /**
     * Style STROKE makes drawRect draw only outlines, which the frame in setView2Bitmap relies on.
     */
    public Paint initPaint(){
        final Paint paint = new Paint();
        //设置颜色
        paint.setColor(Color.WHITE);
        //设置边框
        paint.setStyle(Paint.Style.STROKE);//设置空心矩形边框
        //设置边框宽度
        paint.setStrokeWidth(4);
        paint.setTextAlign(Paint.Align.CENTER);

        return paint;
    }
}
