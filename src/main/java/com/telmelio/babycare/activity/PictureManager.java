/*
 * Gets one image from the gallery or the camera and hands its file path and name back to the
 * calling activity. Each onResume runs Initialization, which reads the "FromCaremaOrGallery" extra
 * and starts the matching picker, using that same value as the request code. onActivityResult then
 * copies gallery content into a private file, or builds the camera file path from
 * BabyCareStaticConstant.IMAGE_PATH and PictureHelper.imageName, and returns it through
 * returnToFirstActivity. Any result other than RESULT_OK finishes the activity without setting a
 * result.
 */
package com.telmelio.babycare.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelio.babycare.provider.BabyCareStaticConstant;
import com.telmelio.babycare.util.BitmapHelper;
import com.telmelio.babycare.util.PictureHelper;
import com.telmelio.babycareplus.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureManager extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void Initialization() {
        // Only 1 and 3 start a picker; any other value does nothing.
        int startType = getIntent().getExtras().getInt("FromCaremaOrGallery");// 1:gallery;3:camera
        switch (startType) {
            case 1:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 1);

                break;
            case 3:
                try {
                    PictureHelper pictureHelper = new PictureHelper();
                    pictureHelper.getCamera(this);

                } catch (Exception e) {
                    Log.d("PictureManager", "Initialization: " + e.getMessage());
                    Toast.makeText(this, getString(R.string.img_error), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Initialization();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        } else {
            String path;
            switch (requestCode) {
                case 1:

                    // Gallery content is copied into "temp_image" in the app's files directory; a
                    // FileOutputStream truncates the file, so each pick overwrites the previous
                    // copy.
                    File image = new File(getFilesDir().getAbsolutePath(), "temp_image");
                    InputStream fIn = null;
                    try {
                        image.createNewFile();
                        fIn = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fOut = new FileOutputStream(image);
                        copyAndClose(fIn, fOut);

                    } catch (IOException | RuntimeException ex) {
                        closeQuietly(fIn);
                        Log.d("PictureManager", "onActivityResult: " + ex.getMessage());
                        Toast.makeText(this, getString(R.string.img_error), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    Uri uri = Uri.fromFile(image);
                    path = uri.toString();
                    if (path.indexOf("file://") > -1)
                        path = path.replace("file://", "");
                    else if (path.indexOf("content://") > -1)
                        path = BitmapHelper.getRealPathFromURI(this, uri);
                    new PictureHelper();
                    // The name comes from the static PictureHelper.imageName field.
                    returnToFirstActivity(path, PictureHelper.imageName);

                    break;
                case 3:
                    // The path is built from the static image name; this code does not check
                    // whether the file exists.
                    File f = new File(BabyCareStaticConstant.IMAGE_PATH + "/" + PictureHelper.imageName);
                    returnToFirstActivity(f.getAbsolutePath(), PictureHelper.imageName);
                    break;

            }
        }
    }

    /**
     * Copies in 512-byte reads while available() reports at least 512 bytes, then reads single
     * bytes until read returns -1. For example, with 1300 bytes available it makes two block reads
     * of up to 512 bytes each, then copies the rest one byte at a time. The finally block also
     * closes both streams when the copy throws, and the IOException is rethrown so the caller
     * shows its error toast.
     */
    public void copyAndClose(InputStream fIn, FileOutputStream fOut) throws IOException {
        try {
            byte[] buffer = new byte[512]; // read 512 bytes at a time
            while (fIn.available() >= buffer.length) {
                int count = fIn.read(buffer);
                fOut.write(buffer, 0, count);
            }
            // read the left data
            int data;
            while ((data = fIn.read()) != -1) {
                fOut.write(data);
            }
            fIn.close();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            closeQuietly(fIn);
            closeQuietly(fOut);
        }
    }

    /**
     * A null stream is ignored and an IOException from close is dropped, so closing twice does no
     * harm.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The path is sent as the "imageUri" extra and the name as "imageName". When the activity is
     * embedded in a parent, the result is set on the parent instead.
     */
    private void returnToFirstActivity(String pathUri, String name) {
        Intent intent = new Intent();
        intent.putExtra("imageUri", pathUri);
        intent.putExtra("imageName", name);
        if (getParent() == null)
            setResult(RESULT_OK, intent);
        else
            getParent().setResult(RESULT_OK, intent);
        finish();
    }
}
