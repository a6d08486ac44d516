package com.telmelio.babycare;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The folder a user picks through the Storage Access Framework, for tests: a content provider that
 * answers the document calls DocumentFile makes (query a document or its children, create, delete,
 * streams) over one local folder. Document ids are paths relative to the folder's parent ("picked" is
 * the folder). Like the system's providers, creating a name that exists gives "name (1)" beside it.
 */
public class FolderDocumentsProvider extends ContentProvider {

	static final String AUTHORITY = "com.telmelio.test.documents";
	private static final String ROOT_ID = "picked";
	private static final String[] COLUMNS = { Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
			Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED };

	private static File parent;

	/** Registers the provider over a folder "picked" made inside parentDir and returns its tree URI. */
	static Uri install(File parentDir) {
		parent = parentDir;
		new File(parent, ROOT_ID).mkdirs();
		Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(AUTHORITY);
		return DocumentsContract.buildTreeDocumentUri(AUTHORITY, ROOT_ID);
	}

	static File folder() {
		return new File(parent, ROOT_ID);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String documentId = DocumentsContract.getDocumentId(uri);
		MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
		File file = new File(parent, documentId);
		if ("children".equals(uri.getLastPathSegment())) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					addRow(cursor, uri, documentId + "/" + child.getName(), child);
				}
			}
		} else if (file.exists()) {
			addRow(cursor, uri, documentId, file);
		}
		return cursor;
	}

	private static void addRow(MatrixCursor cursor, Uri treeUri, String documentId, File file) {
		streams(DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId), file);
		MatrixCursor.RowBuilder row = cursor.newRow();
		row.add(Document.COLUMN_DOCUMENT_ID, documentId);
		row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
		row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
		row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE
				| (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0));
		row.add(Document.COLUMN_SIZE, file.length());
		row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
	}

	/** DocumentsContract.createDocument and deleteDocument arrive here. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Uri uri = extras.getParcelable("uri");
		String documentId = DocumentsContract.getDocumentId(uri);
		if ("android:createDocument".equals(method)) {
			File dir = new File(parent, documentId);
			String displayName = extras.getString(Document.COLUMN_DISPLAY_NAME);
			String name = displayName;
			for (int i = 1; new File(dir, name).exists(); i++) {
				name = displayName + " (" + i + ")";
			}
			try {
				new File(dir, name).createNewFile();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId + "/" + name);
			streams(documentUri, new File(dir, name));
			Bundle out = new Bundle();
			out.putParcelable("uri", documentUri);
			return out;
		}
		if ("android:deleteDocument".equals(method)) {
			new File(parent, documentId).delete();
			return new Bundle();
		}
		throw new UnsupportedOperationException(method);
	}

	/**
	 * Robolectric cannot close a ParcelFileDescriptor on Java 17 without opening java.io, so each
	 * document's streams are handed to the content resolver as plain file streams.
	 */
	private static void streams(Uri documentUri, File file) {
		ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		resolver.registerInputStreamSupplier(documentUri, () -> open(file));
		resolver.registerOutputStreamSupplier(documentUri, () -> create(file));
	}

	private static InputStream open(File file) {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static OutputStream create(File file) {
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
