/*
 * Cuts the intent's bitmap once to the requested ratio and previews it with Cancel and Save. On
 * Save it writes the crop to a JPEG file and returns the path plus a possibly scaled copy. save()
 * relies on the fields that onCreate sets after its early exit.
 */
package com.telmelio.babycare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.util.TimeFormatter;
import com.telmelio.babycareplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop step for a picked photo. The picture (extra "data", or else the file at "imgPath") is cut
 * to the centred aspectX:aspectY area and shown; Save writes it as a JPEG under PHOTO_PATH and
 * returns that path as "imgPath", with the cut scaled to outputX x outputY as "data".
 */
public class CropImage extends AppCompatActivity {

    /** Folder the cropped photos are saved in. */
    public static final String PHOTO_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/BabyCare";

    private Bitmap mCropped;
    /**
     * Size of the returned "data" bitmap. A 0 in either value, as when the extra is missing, keeps
     * the crop's own size.
     */
    private int mOutputX;
    private int mOutputY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // An in-memory bitmap wins, and the "imgPath" file is decoded only when "data" is absent.
        Bitmap source = extras.getParcelable("data");
        if (source == null) {
            source = BitmapFactory.decodeFile(extras.getString("imgPath"));
        }
        // With no bitmap the screen closes without setting a result, which the caller receives as
        // RESULT_CANCELED.
        if (source == null) {
            Toast.makeText(this, R.string.img_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mCropped = cropCentre(source, extras.getInt("aspectX", 0), extras.getInt("aspectY", 0));
        mOutputX = extras.getInt("outputX", 0);
        mOutputY = extras.getInt("outputY", 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(mCropped);
        layout.addView(imageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(save, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);

        setContentView(layout);
    }

    /** The largest centred part of the bitmap with the ratio aspectX:aspectY (all of it without one). */
    private static Bitmap cropCentre(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        // A missing or non-positive ratio keeps the whole picture and returns the source itself.
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        // Compares width/height with aspectX/aspectY by cross-multiplying in long, which avoids
        // division and int overflow. Example: 4000x3000 at 1:1 gives 4000 > 3000, so width becomes
        // 3000 and the cut starts (4000 - 3000) / 2 = 500 pixels from the left.
        if ((long) width * aspectY > (long) height * aspectX) {
            width = (int) ((long) height * aspectX / aspectY);
        } else {
            // The picture is as wide as the ratio or relatively taller, so the height is cut and
            // rounded down. For example, 3000x4000 at 1:1 keeps 3000x3000 starting 500 pixels
            // down.
            height = (int) ((long) width * aspectY / aspectX);
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
    }

    private void save() {
        File dir = new File(PHOTO_PATH);
        // If the folder cannot be made, opening the file fails and the IOException branch below
        // shows the error.
        dir.mkdirs();
        File file = new File(dir, TimeFormatter.formatSourceName(System.currentTimeMillis()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            // After a write error the screen stays open, so the user can retry or cancel.
            Toast.makeText(this, R.string.img_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The file always holds the full-size crop. Only the bitmap in the intent is scaled, and
        // it is stretched when outputX:outputY differs from the crop's ratio.
        Bitmap data = mCropped;
        if (mOutputX > 0 && mOutputY > 0) {
            data = Bitmap.createScaledBitmap(mCropped, mOutputX, mOutputY, true);
        }
        Intent result = new Intent();
        result.putExtra("data", data);
        result.putExtra("imgPath", file.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }
}
