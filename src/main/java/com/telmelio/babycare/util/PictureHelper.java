/*
 * Starts the system camera so the photo is saved as a timestamped .jpg in the app image directory.
 * Each constructed PictureHelper picks a new name and stores it in a static field that getCamera
 * reads. The most recently constructed instance therefore decides the file name for all of them.
 */
package com.telmelio.babycare.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.telmelio.babycare.provider.BabyCareStaticConstant;
import com.telmelio.util.FileUtils;

import java.io.File;

public class PictureHelper {
	public static String imageName;

	public PictureHelper() {
		PictureHelper.imageName = FileOprateUtil.setFileName();
	}

	/**
	 * The context must be an Activity. The result comes back to its onActivityResult with request
	 * code 3.
	 */
	public void getCamera(Context context) {
		File file = new File(BabyCareStaticConstant.IMAGE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUri(context,new File(BabyCareStaticConstant.IMAGE_PATH + "/" + imageName)));
		intent.putExtra("orientation", 0);
		if (isHaveSd()) {
			((Activity) context)
					.startActivityForResult(intent,
							3);
		} else {
			Toast.makeText(context, "External Storeage is required",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 檢測是否SDcard
	public static boolean isHaveSd() {
		boolean is_sd_support = false;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			is_sd_support = true;
		} else {
			is_sd_support = false;
		}

		return is_sd_support;
	}
}
