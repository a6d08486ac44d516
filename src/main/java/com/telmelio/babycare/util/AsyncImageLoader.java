/*
 * Decodes images from file paths into Bitmaps, picking a downsampling factor from the file size.
 * Some variants also write a JPEG copy into the app's image directories. The changeToMinPicture
 * methods reject empty input and delegate to BitmapHelper.getbitpam. The displayBitmap and
 * displayBitmapCarama methods decode the image themselves. The one-argument camera variant also
 * rotates the image by BitmapHelper.getDegree and overwrites the source file through a temporary
 * copy in PATH. All work runs on the calling thread.
 */
package com.telmelio.babycare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.telmelio.babycare.provider.BabyCareStaticConstant;
import com.telmelio.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class AsyncImageLoader {

    /**
     * The context is used only to pass along to BitmapHelper.
     */
    private final Context mContext;

    public AsyncImageLoader(Context context) {
        mContext = context;
    }

    // 把圖片轉成最小圖
    public Bitmap changeToMinPicture(String path, int theID, int height, String string) {

        // A null or empty path returns null without calling the helper.
        if (path == null || "".equals(path))
            return null;
        return BitmapHelper.getbitpam(mContext, path, theID, height, string);
    }

    /**
     * Same checks and delegation as the path-based changeToMinPicture.
     */
    public Bitmap changeToMinPictureLoader(String path, int theID, int height, String string) {
        if (path == null || "".equals(path))
            return null;
        return BitmapHelper.getbitpam(mContext, path, theID, height, string);
    }

    /**
     * Same as the path-based version but takes a Bitmap that is already decoded; a null bitmap
     * returns null.
     */
    public Bitmap changeToMinPicture(Bitmap bitmap, int theID, int height, String string) {

        if (bitmap == null)
            return null;
        return BitmapHelper.getbitpam(mContext, bitmap, theID, height, string);
    }

    public Bitmap displayBitmap(String imagePath, String bitmapName) {
        // Creates the output directory before the decoded image is saved into it.
        File f = new File(BabyCareStaticConstant.IMAGE_PATH + "/" + bitmapName);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        Log.i("imagePath---", imagePath + "---" + bitmapName);
        if (imagePath != "" && imagePath != null) {

            Bitmap bm;
            int size = 1;
            BitmapFactory.Options bfo;
            File file = new File(imagePath);
            long fileSize = file.length();

            bfo = new BitmapFactory.Options();
            // Divides the file length in bytes by 3,000,000 and truncates. For example, 7,000,000
            // bytes gives 2, so inSampleSize is 4 and the image is decoded at a quarter of its
            // width and height. Under 3,000,000 bytes gives 0, which leaves the default and
            // decodes at full size.
            size = (int) (fileSize / 3000000);
            if (size == 1) {
                bfo.inSampleSize = 2;
            } else if (size == 2 || size == 3) {
                bfo.inSampleSize = 4;
            } else if (size >= 4) {
                bfo.inSampleSize = 8;
            }
            bm = BitmapFactory.decodeFile(imagePath, bfo);
            // An undecodable or missing file returns null before anything is written.
            if (bm == null)
                return null;
            try {
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(BabyCareStaticConstant.IMAGE_PATH + "/" + bitmapName));
                // The copy is saved as JPEG at quality 100. A write failure is only printed, and
                // the decoded bitmap is still returned.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        } else {
            return null;
        }

    }

    /**
     * This uses the same 3,000,000-byte steps as the saving overload, except that files under
     * 3,000,000 bytes also get inSampleSize 4. Nothing is written to disk, and null is returned if
     * decoding fails.
     */
    public Bitmap displayBitmap(String ImagePath) {
        Log.e("imagePath:--" + ImagePath);
        if (ImagePath != "" && ImagePath != null) {

            Bitmap bm;
            int size = 1;
            BitmapFactory.Options bfo;
            File file = new File(ImagePath);
            long fileSize = file.length();

            bfo = new BitmapFactory.Options();
            size = (int) (fileSize / 3000000);
            if (size == 1) {
                bfo.inSampleSize = 2;
            } else if (size == 2 || size == 3) {
                bfo.inSampleSize = 4;
            } else if (size >= 4) {
                bfo.inSampleSize = 8;
            } else {
                bfo.inSampleSize = 4;
            }
            bm = BitmapFactory.decodeFile(ImagePath, bfo);
            return bm;
        } else {
            return null;
        }
    }

    public Bitmap displayBitmapCarama(String imagePath, String bitmapName) {
        File file = new File(imagePath);
        if (imagePath != "" && imagePath != null) {

            Bitmap bm;
            int size = 1;
            BitmapFactory.Options bfo;

            long fileSize = file.length();

            bfo = new BitmapFactory.Options();
            // The camera variant uses 1,000,000-byte steps. For example, 2,500,000 bytes gives 2
            // and therefore inSampleSize 4, while anything under 1,000,000 bytes also gets 4.
            size = (int) (fileSize / 1000000);
            if (size == 1) {
                bfo.inSampleSize = 2;
            } else if (size == 2 || size == 3) {
                bfo.inSampleSize = 4;
            } else if (size >= 4) {
                bfo.inSampleSize = 8;
            } else {
                bfo.inSampleSize = 4;
            }
            bm = BitmapFactory.decodeFile(imagePath, bfo);
            if (bm == null)
                return null;
            try {
                // The decoded image is saved as IMAGE_PATH/bitmapName, and on a write failure the
                // bitmap is still returned.
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(BabyCareStaticConstant.IMAGE_PATH + "/" + bitmapName));
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        } else {
            return null;
        }

    }

    public Bitmap displayBitmapCarama(String theImagePath) {
        File file = new File(theImagePath);
        // The rotation angle is read from the original file before it can be replaced below.
        int digree = BitmapHelper.getDegree(theImagePath);

        if (theImagePath != "" && theImagePath != null) {

            Bitmap bm;
            int size = 1;
            BitmapFactory.Options bfo;

            long fileSize = file.length();

            bfo = new BitmapFactory.Options();
            size = (int) (fileSize / 1000000);
            if (size == 1) {
                bfo.inSampleSize = 2;
            } else if (size == 2 || size == 3) {
                bfo.inSampleSize = 4;
            } else if (size >= 4) {
                bfo.inSampleSize = 8;
            } else {
                bfo.inSampleSize = 4;
            }
            bm = BitmapFactory.decodeFile(theImagePath, bfo);

            // rotate the image upright according to its orientation
            Matrix m = new Matrix();
            // createBitmap with this matrix returns a new rotated bitmap, with filtering on. It
            // only runs when decoding succeeded.
            m.setRotate(digree);
            if (bm != null)
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                        bm.getHeight(), m, true);
            if (bm == null)
                return null;

            // The saved flag is set only after the stream closes without error, so a partial write
            // never replaces the source.
            boolean saved = false;
            try {
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(BabyCareStaticConstant.PATH + "/" + file.getName()));
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The source file is deleted and restored from the rotated copy only after a
            // successful write. This leaves the image at theImagePath stored upright, downsampled
            // and re-encoded.
            if (saved && file.exists()) {
                file.delete();
                try {
                    FileOprateUtil.copyFile(BabyCareStaticConstant.PATH + "/" + file.getName(), theImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The temporary copy in PATH is removed whether or not the copy-back ran.
            File delFile = new File(BabyCareStaticConstant.PATH + "/" + file.getName());
            if (delFile.exists())
                delFile.delete();
            return bm;
        } else {
            return null;
        }

    }
}
