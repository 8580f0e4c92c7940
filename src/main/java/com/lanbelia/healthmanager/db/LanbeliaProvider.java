package com.lanbelia.healthmanager.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 已读标记的ContentProvider（BaseDBUtil.AUTHORITY）：DBUtil写入、读出的条目存在LanbeliaDB的已读表中
 */
public class LanbeliaProvider extends ContentProvider {

	private LanbeliaDB db;

	@Override
	public boolean onCreate() {
		// One database, opened for the provider's lifetime and shared by every call.
		db = new LanbeliaDB(getContext()).open();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The uri is not inspected; every insert goes to the read table.
		db.addReadedItem(values);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No group-by or having. The other arguments pass straight to the read-table query.
		return db.getReadedItem(projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
