/*
 * Small file helpers: building a timestamped .jpg file name, making a directory under external
 * storage, deleting a file, and copying one file to another through file channels.
 */
package com.telmelio.babycare.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileOprateUtil {
    /**
     *
     * @return currentTime:SDF
     */
    public static String setFileName() {
        String name = TimeFormatter.formatSourceName(System.currentTimeMillis());
        return name + ".jpg";
    }

    /**
     * The path is appended straight onto the storage root with no separator added, so it should
     * begin with "/". The full path is returned whether or not mkdirs succeeded.
     */
    public static String createFileSystem(String path){
        String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
        String directory_path = ROOT_DIR + path;
        File file = new File(directory_path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return directory_path;
    }

    /**
     * Returns false both when the file is absent and when deletion throws.
     */
    public static boolean deleteFiles(String path) {
        try {
            return new File(path).exists()?new File(path).delete():false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opening the output stream creates or truncates the target. Try-with-resources closes all
     * four handles even when the transfer throws, and the exception still reaches the caller.
     */
    public static void copyFile(String source, String target) throws Exception {
        File src = new File(source);
        File dst = new File(target);
        try (FileInputStream inputStream = new FileInputStream(src);
             FileOutputStream outputStream = new FileOutputStream(dst);
             FileChannel inChannel = inputStream.getChannel();
             FileChannel outChannel = outputStream.getChannel()) {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }

    }
}
