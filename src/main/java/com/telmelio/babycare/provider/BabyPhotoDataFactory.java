/*
 * Stores and loads baby photos. Database access goes through a BabyCareSQLiteOpenHelper, while the
 * static helpers decode image files at a reduced size, fill thumbnails with a fallback avatar and
 * scale icons. getPhotoById looks up a file path by ID and decodes the full image from it.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.telmelio.babycareplus.R;
import com.telmelio.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BabyPhotoDataFactory {
    private BabyCareSQLiteOpenHelper SQLITE_OPENHELPER;

    public BabyPhotoDataFactory(Context context) {
        // Reuses the helper DataCenter holds when there is one, so both use the same object;
        // otherwise this instance creates its own.
        if (DataCenter.getSQLITE_OPENHELPER() == null) {
            SQLITE_OPENHELPER = new BabyCareSQLiteOpenHelper(context);
        } else {
            SQLITE_OPENHELPER = DataCenter.getSQLITE_OPENHELPER();
        }
    }

    /**
     * Insert a baby photo to database
     *
     * @param photo the photo to store
     * @return the result of the database insert
     */
    public long insertPhoto(BabyPhoto photo) {
        return SQLITE_OPENHELPER.insertPhoto(photo);
    }


    /**
     * Get a Photo from SD card
     *
     * @param id photo ID
     * @return the decoded bitmap stored under the given photo ID.
     */
    public Bitmap getPhotoById(int id) {
        // Reads column 0 as the file path without moving the cursor, so getUriById must return a
        // cursor already on a row. The finally block closes it even when decoding throws.
        Cursor cursor = SQLITE_OPENHELPER.getUriById(id);
        try {
            return BitmapFactory.decodeFile(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }


    public static void setThumbnails(ImageView imageView, String path, Resources res) {
        try {
            imageView.clearAnimation();
            // Any exception here, including new File throwing on a null path, swaps in the
            // ic_avatar drawable. A missing file instead gives a null bitmap from decodeFile,
            // which is set without raising.
            imageView.setImageResource(0);
            imageView.setImageBitmap(decodeFile(new File(path), 100));
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setPadding(2, 2, 2, 2);
        } catch (Exception e) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(res
                    , R.drawable.ic_avatar));
            imageView.setBackgroundColor(4);
        }
    }

    /**
     * Decodes in two passes. The first reads only the dimensions, and the second decodes with a
     * power-of-two sample size so the larger side lands near minSideLength. A missing file returns
     * null, as does an undecodable one; other exceptions reach the caller.
     */
    public static Bitmap decodeFile(File f, double minSideLength) {
        try {
            /** Decode image size * */
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream stream = new FileInputStream(f);
            BitmapFactory.decodeStream(stream, null, options);
            try {
                stream.close();
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            int scale = 1;
            // The exponent is round(log2(largest side / minSideLength)). For a 1000x600 image and
            // 100, log2(10) ≈ 3.32 rounds to 3, giving scale 8 and a 125x75 bitmap.
            if (options.outHeight > minSideLength || options.outWidth > minSideLength) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(minSideLength
                                / Math.max(options.outHeight, options.outWidth))
                                / Math.log(0.5)));
            }
            Log.v("scale:" + scale);
            /** Decode with inSampleSize * */
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            stream = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, o2);
            try {
                stream.close();
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    public static Bitmap getBitmapIcon(Bitmap bitmap) {
        // Forces a 60x60 pixel square, stretching non-square images.
        bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
        return bitmap;
    }

    /**
     * Returns the display size in pixels as [width, height]; the context must be an Activity
     * because of the cast.
     */
    public int[] getScreenWidthAndHeight(Context context) {
        int[] wh = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        int screenWidth = dm.widthPixels; // 螢幕寬度

        int screenHeight = dm.heightPixels; // 螢幕高度

        wh[0] = screenWidth;
        wh[1] = screenHeight;
        return wh;
    }
}
