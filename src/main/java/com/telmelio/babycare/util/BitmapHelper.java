/*
 * Turns photo files or bitmaps into fixed-size JPEG thumbnails, and also offers small image
 * helpers: a URI-to-path lookup, EXIF orientation to degrees, dp to px, and rotation. Both
 * getbitpam overloads pick a cache directory, scale the source so it covers the requested w×h,
 * crop the centre, write the result to thumbnails/<time> and return the cropped bitmap. The
 * path-based overload downsamples by file size before decoding. The bitmap overload first rotates
 * by the angle that getDegree reads from the original file under IMAGE_PATH. Both overloads use
 * the static width and height fields as scratch space for the scaled size.
 */
package com.telmelio.babycare.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.telmelio.babycare.provider.BabyCareStaticConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BitmapHelper {

    /**
     * Passes the file's absolute path straight to BitmapFactory, so the options may carry
     * inSampleSize or other decode settings. The result is null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(File f, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
    }

    /**
     * Scratch values for the scaled size, written by both getbitpam overloads just before each
     * crop. Because they are static, every call shares them, and they hold a meaningful value only
     * right after being set.
     */
    private static float width=1,height=1;

    /**
     * 生成缩略图，并保存到缓存目录
     */
    public static Bitmap getbitpam(Context context, String imgpath, int w, int h,String time) {
        //缩略图保存路径，优先取外部缓存目录
        File cacheDir = context.getExternalCacheDir();
        // External cache storage can be unavailable, in which case getExternalCacheDir returns
        // null and the internal cache directory is used instead.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // The time string becomes the thumbnail file name, so two thumbnails made with the same
        // time write to the same file.
        File file = new File(cacheDir, "thumbnails/" + time);
        // mkdirs creates the thumbnails folder on first use. Its result is not checked, so a
        // failure only shows up later, when the output stream cannot be opened and the inner catch
        // logs it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The cache folder is prepared before this check. When there is no image path there is
        // nothing to decode, so null is returned.
        if (imgpath == "" || imgpath == null){
            return null;
        }
        File f = new File(imgpath);
        Bitmap bitmap = null;
        long fileSize = f.length();
        //长宽是预设值，真正的长宽要根据图片长宽比例确定
        BitmapFactory.Options options = new BitmapFactory.Options();

        //使用BitmapFactory.Options的inSampleSize按比例压缩读取
        //文件大于等于4M，读取时压缩8倍，2M以上，压缩4倍，1-2M压缩2倍，1M以下不压缩
        switch ((int) (fileSize / 1000000)) {
            // Integer division by 1,000,000 gives whole megabytes. For example, 2,500,000 bytes
            // gives 2, so inSampleSize is 4 and the image decodes at a quarter of its width and
            // height; 1,400,000 bytes gives 1, so inSampleSize is 2.
            case 1:
                options.inSampleSize = 2;
                break;
            case 2:
            case 3:
                options.inSampleSize = 4;
                break;
            // Reached for 0 MB and for 4 MB or more. A 5,000,000-byte file gives 5 and so
            // inSampleSize 8. A 600,000-byte file, or a missing file of length 0, gives 0, so
            // options becomes null and BitmapFactory decodes at full size.
            default:
                if ((int) (fileSize / 1000000) >= 4) {
                    options.inSampleSize = 8;
                } else {
                    options = null;
                }
        }
        // If the file is missing or is not an image, decodeFile returns null. The getWidth call
        // below then throws, the outer catch absorbs it, and the method returns null.
        Bitmap src = BitmapFactory.decodeFile(imgpath, options);
        try {
            //按比例缩放，使图片覆盖目标宽高
            float srcW = src.getWidth();
            float srcH = src.getHeight();
            float scaleX = w / srcW;
            float scaleY = h / srcH;
            int x;
            int y;
            // Cover scaling: the larger factor wins, so both sides reach at least the target.
            // Example with w=200 and h=100 from a 400×400 source: scaleX 0.5 is greater than
            // scaleY 0.25, so the image becomes 200×200 and y=(200−100)/2=50 crops the middle
            // 200×100 band.
            if (scaleX > scaleY){
                width = w;
                height = srcH * scaleX;
                y = (int) ((height - h) / 2f);
                x = 0;
            }else {
                height = h;
                width = srcW * scaleY;
                x = (int) ((width - w) / 2f);
                y = 0;
            }
            //居中裁剪为目标宽高
            bitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(src, (int) width, (int) height, false), x, y, w, h);
            // Write failures are caught here, separately from the decode, so the cropped bitmap is
            // still returned even when the thumbnail file could not be written.
            try {
                //若是已存在同名文件将被覆盖，也不会影响原图
                BufferedOutputStream out = new BufferedOutputStream(
                        new FileOutputStream(file));
                try {
                    // Quality 100 is JPEG's least lossy setting. close sits in finally so the
                    // stream is released even if compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    public static Bitmap getbitpam(Context context, Bitmap bitmap, int w, int h,String time) {
        // The time string names both the original picture under IMAGE_PATH, whose EXIF orientation
        // is read here, and the thumbnail file. A missing original gives 0 degrees, so no rotation
        // is applied.
        int degree = getDegree(BabyCareStaticConstant.IMAGE_PATH +"/"+ time);
        //缩略图保存路径，优先取外部缓存目录
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File file = new File(cacheDir, "thumbnails/" + time);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(degree); // 按EXIF方向旋转

        if (bitmap != null) {
            // Rotation happens before the cover calculation, so for 90 or 270 degrees the width
            // and height read below are already swapped. Passing filter true smooths the rotated
            // pixels.
            bitmap= Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } else {
            return null;
        }

        //按比例缩放，使图片覆盖目标宽高
        float srcW = bitmap.getWidth();
        float srcH = bitmap.getHeight();
        float scaleX = w / srcW;
        float scaleY = h / srcH;
        int x;
        int y;
        // Uses the same cover-and-centre-crop arithmetic as the path-based overload and writes the
        // same static fields.
        if (scaleX > scaleY){
            width = w;
            height = srcH * scaleX;
            y = (int) ((height - h) / 2f);
            x = 0;
        }else {
            height = h;
            width = srcW * scaleY;
            x = (int) ((width - w) / 2f);
            y = 0;
        }
        //居中裁剪为目标宽高
        Bitmap ret = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, false), x, y, w, h);
        //若是已存在同名文件将被覆盖，也不会影响原图
        BufferedOutputStream out;
        try {
            out = new BufferedOutputStream(
                    new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A null stream records that the file could not be opened; the thumbnail is then
            // returned without being saved.
            out = null;
        }

        if (out != null) {
            try {
                ret.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // close has its own try, so a failure while closing is only logged and the
                    // bitmap is still returned.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    /**
     * 根据URI获取文件的绝对路径
     * @param context 上下文
     * @param contentURI 唯一资源标识符
     * @return 文件的绝对路径
     */
    public static String getRealPathFromURI(Context context, Uri contentURI) {
        String result;
        String data = MediaStore.Images.Media.DATA;
        String[] projection = {data};
        //查询该URI对应的数据，返回游标
        Cursor cursor = context.getContentResolver().query(contentURI, projection, null, null, null);
        // A null cursor means no provider answered the query, and the URI's own path is used
        // instead; for file URIs that path is already a file-system path.
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            // 读取第一行中data字段的值
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider does not
                // expose the DATA column. An empty result set gives null.
                int idx = cursor.getColumnIndexOrThrow(data);
                result = cursor.getString(idx);
            } else {
                result = null;
            }
            cursor.close();

        }
        return result;
    }

    /**
     * 获取图像文件的方向信息->以此来对图像进行旋转呈现
     * @param path 文件路径
     * @return 整数代表的角度
     */
    public static int getDegree(String path) {
        int degree = 0;
        //获取当前日历
        Calendar calendar = Calendar.getInstance();
        try {
            // Any failure to read the EXIF data leaves degree at 0, which the switch below maps to
            // no rotation.
            ExifInterface exifInterface = new ExifInterface(path);
            //获取方向信息
            degree = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            //获取时间
            String string = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (exifInterface.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                calendar.setTime(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(string));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // EXIF stores orientation as codes, not angles. Only the four plain rotations are mapped,
        // so mirrored codes, undefined values and missing values all give 0.
        switch (degree) {
            case ExifInterface.ORIENTATION_NORMAL:
                degree = 0;
                return degree;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                return degree;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                return degree;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                return degree;
            default:
                degree = 0;
                return degree;
        }
    }

    /**
     * 使用系统接口来更改图像的旋转信息
     * @param path 输入的图像的路径
     * @return 是否更改成功
     */
    private static boolean setPictureDegreeZero(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 修正图片的旋转角度，设置其不旋转
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, "no");
            exifInterface.saveAttributes();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 so the int cast rounds to the nearest pixel
     * for positive values. Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 从源bitmap旋转一个指定角度返回一个新的bitmap，生成了新bitmap时回收源bitmap
     *
     * @param src    源bitmap
     * @param degree 旋转角度
     */
    public static Bitmap rotateBitmapByDegree(Bitmap src, int degree) {
        Matrix matrix = new Matrix();
        // Rotates about the origin; createBitmap then fits the whole rotated image into a new
        // bitmap, so a rotation of 90 or 270 swaps width and height.
        matrix.postRotate(degree);
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (OutOfMemoryError o) {
            // 内存不足时返回原图
        }
        // On OutOfMemoryError the catch leaves newBitmap null, so the original is returned
        // unchanged and is not recycled.
        if (newBitmap == null) {
            newBitmap = src;
        }
        // When a new bitmap was created, the source is recycled, so callers must stop using src
        // afterwards. If the same object came back, it is kept alive.
        if (src != newBitmap) {
            src.recycle();
        }
        return newBitmap;
    }

}
