/*
 * Collects file helpers for moving the app's database, preferences and photo between private
 * storage, an app-specific backup folder on external storage, and user-chosen document locations.
 * The getters return fixed paths; getAppBackupFolder creates the backup folder on demand, so every
 * "InSd" getter yields a path whose parent exists. Copies go through file channels or byte
 * buffers. The document-tree helpers use DocumentFile and the content resolver and report failure
 * as false or a fixed "Not available" text instead of throwing. getStoragePath finds a storage
 * volume by reflection and falls back to the primary external storage directory.
 */
package com.telmelio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.telmelio.babycare.provider.BabyCareSQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.Objects;

public class FileUtils {
    public static final String BACKUP_BABY_PHOTO_NAME = "baby_backup_photo.jpg";
    /**
     * Name used for the database copy in the backup folder; it need not match
     * CURRENT_DATABASE_NAME.
     */
    public static final String BACKUP_DATABASE_NAME = "BabyCare.db";
    public static final String BACKUP_PREFERENCES_NAME = "com.telmelio.babycare.xml";
    /**
     * Live database name, taken from the open helper so the two cannot diverge.
     */
    public static final String CURRENT_DATABASE_NAME = BabyCareSQLiteOpenHelper.DB_NAME;
    private static final String BACKUP_FOLDER_NAME = "BabyCareData";
    private static final String DATABASE_FOLDER = "databases";
    private static final String SHARE_PREFS_FOLDER = "shared_prefs";

    // App-specific directory on external storage
    public static File getAppExternalFilesDir(Context context) {
        // The platform returns null here when shared storage is unavailable.
        return context.getExternalFilesDir(null);
    }

    public static String getApplicationFilesFolder(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static File getAppBackupFolder(Context context) {
        // Each call checks and creates the folder, so callers need no separate setup step.
        File folder = new File(getAppExternalFilesDir(context), BACKUP_FOLDER_NAME);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    public static File getDBInData(Context context) {
        return context.getDatabasePath(BabyCareSQLiteOpenHelper.DB_NAME);
    }

    public static File getDBInSd(Context context) {
        return new File(getAppBackupFolder(context), BACKUP_DATABASE_NAME);
    }

    /**
     * Same folder as getDBInSd but with a caller-chosen file name.
     */
    public static File getDBfileInSd(Context context, String databaseName) {
        return new File(getAppBackupFolder(context), databaseName);
    }

    public static void copyFile(FileInputStream fis, FileOutputStream fos) throws IOException {
        FileChannel readableChannel = null;
        FileChannel writableChannel = null;
        try {
            readableChannel = fis.getChannel();
            writableChannel = fos.getChannel();
            // Copies the whole source from offset 0 in one transfer call.
            readableChannel.transferTo(0, readableChannel.size(), writableChannel);

        } finally {
            // Nested finally closes the write channel even if closing the read channel throws.
            try {
                if (readableChannel != null)
                    readableChannel.close();
            } finally {
                if (writableChannel != null)
                    writableChannel.close();
            }
        }
    }

    public static File getSettingConfigDataInData(Context context) {
        // The parent of the files directory is the app's data directory, where the shared_prefs
        // folder sits; requireNonNull throws if there is no parent.
        File dataAppDir = new File(Objects.requireNonNull(context.getFilesDir().getParent()));
        return new File(dataAppDir, SHARE_PREFS_FOLDER + File.separator + BACKUP_PREFERENCES_NAME);
    }

    public static File getSettingConfigDataInSd(Context context) {
        return new File(getAppBackupFolder(context), BACKUP_PREFERENCES_NAME);
    }

    public static File getImageInSd(Context context) {
        return new File(getAppBackupFolder(context), BACKUP_BABY_PHOTO_NAME);
    }

    public static File saveBitmap(Bitmap bitmap, String name, Context context) {
        try {
            // This only starts a permission request; it does not wait for the user's answer before
            // writing.
            checkPermission(context);

            // The image goes under a share subfolder of the top-level external storage directory,
            // not the app-specific backup folder; for name "x" the file is
            // ".../BabyCareData/share/x.jpg".
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/" + BACKUP_FOLDER_NAME + "/share/" + name + ".jpg";
            File imageFile = new File(filePath);

            if (!imageFile.exists()) {
                // Missing parent folders are created before the file so createNewFile can succeed.
                imageFile.getParentFile().mkdirs();
                imageFile.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(imageFile);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            return imageFile;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("FileUtils", "saveBitmap: " + e);
        }

        // Any IOException is logged and turned into a null result.
        return null;
    }

    /**
     * Return a content URI for a given {@link File}. Specific temporary
     * permissions for the content URI can be set with
     * {@link Context#grantUriPermission(String, Uri, int)}.
     */
    public static Uri getUri(Context context, File file) {
        Uri uri = null;
        if (context == null || file == null) {
            throw new NullPointerException();
        }

        try {
            // The authority string must match the FileProvider declared for the app; a file
            // outside its configured paths makes the call throw, and the catch then yields null.
            uri = FileProvider.getUriForFile(context.getApplicationContext(),
                    "com.telmelio.babycare.fileprovider", file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    public static boolean copyFileToUri(Context context, File source, Uri destination) {
        // Null arguments give false without throwing.
        if (context == null || source == null || destination == null) {
            Log.e("FileUtils", "Error: Null argument provided to backup method.");
            return false;
        }

        // Try-with-resources closes both streams; the cast requires the resolver to hand back a
        // FileOutputStream for this URI.
        try (FileInputStream inputStream = new FileInputStream(source);
             FileOutputStream outputStream =
                    (FileOutputStream) context.getContentResolver().openOutputStream(destination)) {

            FileChannel fromChannel = inputStream.getChannel();
            FileChannel toChannel = outputStream.getChannel();
            fromChannel.transferTo(0, fromChannel.size(), toChannel);

            fromChannel.close();
            toChannel.close();

            Log.d("FileUtils", "Backup to URI successful: " + destination.toString());
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "Error occurred while backing up file.", e);
            return false;
        }
    }

    public static boolean copyFileToUriWithName(Context context, File source, Uri destinationDirUri,
                                                String displayName) {
        // Basic null and argument validation.
        if (context == null || source == null || destinationDirUri == null || displayName == null) {
            Log.e("FileUtils", "Error: Null argument provided to method.");
            return false;
        }

        // Treats the URI as a document tree granted by the user, so a plain single-document URI
        // cannot serve as the directory.
        DocumentFile destinationDir = DocumentFile.fromTreeUri(context, destinationDirUri);
        
        // Check if the destination directory is valid and writable.
        if (destinationDir == null || !destinationDir.exists() || !destinationDir.canWrite()) {
            Log.e("FileUtils", "Destination is not writable: " + destinationDirUri);
            return false;
        }

        // Remove any existing document with the same display name.
        DocumentFile existingFile = destinationDir.findFile(displayName);

        // An existing document with the same display name is deleted first, so the new file takes
        // that exact name; failing to delete stops the copy with false.
        if (existingFile != null && existingFile.exists()) {
            // If file with the display name already exists, delete it.
            boolean deleted = existingFile.delete();

            if (!deleted) {
                Log.e("FileUtils", "Failed to delete existing file: " + existingFile.getUri());
                return false;
            }
        }

        // Create the new file within the destination directory.
        DocumentFile newFile = destinationDir.createFile("application/octet-stream", displayName);

        if (newFile == null) {
            Log.e("FileUtils", "Failed to create new DocumentFile for destination");
            return false;
        }

        try (FileInputStream inputStream = new FileInputStream(source);
             OutputStream outputStream = context.getContentResolver().openOutputStream(newFile.getUri())) {

            if (outputStream != null) {
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read reports no more data.
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }

                outputStream.close();
                Log.d("FileUtils", "Backup to URI successful: " + newFile.getUri());
                return true;
            } else {
                Log.e("FileUtils", "Failed to open OutputStream for new file: " + newFile.getUri());
                return false;
            }
        } catch (IOException e) {
            Log.e("FileUtils", "Error occurred while backing up file.", e);
            return false;
        }
    }

    public static String getDirectoryName(Context context, Uri uri) {
        // Both a null URI and a tree that does not exist yield the same placeholder text.
        if (uri == null)
            return "Not available";

        DocumentFile documentFile = DocumentFile.fromTreeUri(context, uri);

        if (documentFile != null && documentFile.exists()) {
            return documentFile.getName();
        } else {
            return "Not available";
        }
    }
    
    /**
     * Copies the content of a file represented by a Uri to another OutputStream.
     * 
     * <p>Uses openInputStream of ContentResolver to open the file specified by inputUri.
     * I/O errors are printed and otherwise ignored.
     * 
     * @param context The context of the caller.
     * @param inputUri The Uri of file that will be copied
     * @param outputStream The stream the content is written to
     */
    public static void copyFileFromUriToFile(Context context, Uri inputUri, OutputStream outputStream) {
    	// Null input or output returns quietly; the caller owns outputStream, which is flushed but
    	// never closed here.
    	if (inputUri == null || outputStream == null) {
			return;
		}
		try (InputStream inputStream = context.getContentResolver().openInputStream(inputUri)) {
			// A null stream from the resolver is turned into an IOException so it takes the same
			// logged path as read failures.
			if (inputStream == null) {
				throw new IOException("Can't open inputStream from: " + inputUri);
			}
			byte[] buffer = new byte[1024 * 4];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    /**
     * Finds a mounted or readable and writable storage volume whose removable flag matches the
     * request, calling StorageManager's volume list through reflection. A volume counts only if
     * its root lists at least one entry. Reflection errors are printed and fall through to the
     * fallback.
     */
    public static String getStoragePath(Context mContext, boolean isRemovable) {
        StorageManager mStorageManager =
                (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovableMtd = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovableMtd.invoke(storageVolumeElement);
                if (isRemovable == removable) {
                    // Check external memory at fist, then decide if inner memory.
                    File file = new File(path);
                    if (file.listFiles() != null && file.listFiles().length > 0) {
                        // get external memory.
                        String state = Environment.getExternalStorageState(new File(path));
                        if (Environment.MEDIA_MOUNTED.equals(state)) {
                            return path;
                        } else if (file.canWrite() && file.canRead()) {
                            return path;
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Non-removable requests fall back to the primary external storage directory; a removable
        // request with no match is retried once as non-removable, which returns a path without
        // further recursion.
        if (!isRemovable) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return getStoragePath(mContext, false);
    }

    public static void checkPermission(Context context) {
        // Despite the variable names, these test the external storage write and read permissions.
        boolean hasWriteContactsPermission =
                (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED);
        boolean hasReadContactsPermission =
                (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED);

        // Only an Activity can show the request; with any other context, missing permissions are
        // left as they are.
        if ((!hasReadContactsPermission || !hasWriteContactsPermission) && context instanceof Activity) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ((Activity) context).requestPermissions(permissions, 102);
        }

        return;
    }
}
