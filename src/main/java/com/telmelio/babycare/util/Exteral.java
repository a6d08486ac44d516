package com.telmelio.babycare.util;

import android.content.Context;
import android.os.Environment;

import com.telmelio.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The storages a backup can be on: "sdCard" is the primary external storage, "externalSdCard"
 * a removable card, present only when there is one.
 */
public class Exteral {

	public static Map<String, File> getAllStorageLocations(Context context) {
		Map<String, File> locations = new HashMap<String, File>();
		File primary = Environment.getExternalStorageDirectory();
		locations.put("sdCard", primary);
		File removable = new File(FileUtils.getStoragePath(context, true));
		if (!removable.equals(primary)) {
			locations.put("externalSdCard", removable);
		}
		return locations;
	}
}
