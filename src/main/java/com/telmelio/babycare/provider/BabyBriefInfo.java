/*
 * Builds a small avatar for a baby list entry. It uses the photo at the given path, or the
 * ic_avatar drawable when the path is null or cannot be decoded, and scales it to a square whose
 * pixel size depends on screen density.
 */
package com.telmelio.babycare.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.telmelio.babycareplus.R;

public class BabyBriefInfo {
    public String babyname;
    public Bitmap babyImage;
    public int babyId;

    public BabyBriefInfo(Context context, int id, String name, String image) {
        babyname = name;
        if (image != null) {
            babyImage = BitmapFactory.decodeFile(image);
        }
        if (babyImage == null) {
            babyImage = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_avatar);
        }
        int a;
        // The context must be an Activity because of the cast below.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Densities are compared exactly: 0.75 gives 34 px, 2 gives 99, 1.5 gives 70, and any
        // other value, such as 1 or 3, gives 44.
        if (dm.density == (float) 0.75) {
            a = 34;
        } else if (dm.density == (float) 2) {
            a = 99;
        } else if (dm.density == (float) 1.5) {
            a = 70;
        } else {
            a = 44;
        }
        babyImage = Bitmap.createScaledBitmap(babyImage, a, a, true);
        babyId = id;
    }

}
