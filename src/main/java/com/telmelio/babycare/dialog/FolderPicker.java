package com.telmelio.babycare.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telmelio.babycareplus.R;
import com.telmelio.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog that browses the folders of the storage, starting at its root. A tap on a folder opens
 * it and ".." goes up. With acceptFiles the files are listed too, and a tap on one selects it.
 * OK calls the caller's listener, which reads getPath(): the folder shown, or with acceptFiles the
 * selected file (null when none is selected).
 */
public class FolderPicker extends AlertDialog implements AdapterView.OnItemClickListener {

	private static final String PARENT = "..";

	private final boolean mAcceptFiles;
	private final ArrayAdapter<String> mAdapter;
	private final List<File> mEntries = new ArrayList<File>();
	private File mCurrentDir;
	private File mSelectedFile;

	public FolderPicker(Context context, DialogInterface.OnClickListener listener, int themeResId) {
		this(context, listener, themeResId, false);
	}

	/**
	 * @param themeResId the dialog theme, 0 for the default one
	 * @param acceptFiles true to pick a file rather than a folder
	 */
	public FolderPicker(Context context, DialogInterface.OnClickListener listener, int themeResId,
			boolean acceptFiles) {
		super(context, themeResId);
		mAcceptFiles = acceptFiles;
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		ListView listView = new ListView(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		setView(listView);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), listener);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		showDir(new File(FileUtils.getStoragePath(context, true)));
	}

	public String getPath() {
		if (mAcceptFiles) {
			return mSelectedFile == null ? null : mSelectedFile.getAbsolutePath();
		}
		return mCurrentDir.getAbsolutePath();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File entry = mEntries.get(position);
		if (entry.isDirectory()) {
			showDir(entry);
		} else {
			mSelectedFile = entry;
			setTitle(entry.getAbsolutePath());
		}
	}

	/** Lists the folder: ".." first (unless at the top), then its folders, then its files if wanted. */
	private void showDir(File dir) {
		mCurrentDir = dir;
		mSelectedFile = null;
		setTitle(dir.getAbsolutePath());
		mEntries.clear();
		mAdapter.clear();
		File parent = dir.getParentFile();
		if (parent != null) {
			mEntries.add(parent);
			mAdapter.add(PARENT);
		}
		File[] files = dir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				mEntries.add(file);
				mAdapter.add(file.getName() + "/");
			}
		}
		if (mAcceptFiles) {
			for (File file : files) {
				if (file.isFile()) {
					mEntries.add(file);
					mAdapter.add(file.getName());
				}
			}
		}
	}
}
