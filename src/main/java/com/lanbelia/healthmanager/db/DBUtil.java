/*
 * Provides static helpers that record and list read articles through the app's content resolver at
 * READED_URI. Each ReadedItemBean becomes ContentValues on insert and is rebuilt from cursor rows
 * on query.
 */
package com.lanbelia.healthmanager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanbelia.healthmanager.bean.ReadedItemBean;

import java.util.ArrayList;

public class DBUtil extends BaseDBUtil {

    public static final Uri READED_URI = build("readed_content_uri/");

    /**
     * 添加已读文章
     * @param mContext
     * @param bean
     */
    public static void addReadedItem(Context mContext,ReadedItemBean bean){
        // A null bean is dropped without inserting anything.
        if(bean==null){
            return;
        }
        ContentValues values = bean.beanToValues();
        mContext.getContentResolver().insert(READED_URI, values);

    }

    public static ArrayList<ReadedItemBean> getReadedItems(Context mContext){
        Cursor cr = mContext.getContentResolver().query(READED_URI, null,
                null, null, null);
        ArrayList<ReadedItemBean> beanList = new ArrayList<>();

        if (cr == null) {
            return beanList;
        }

        // Only the _id column is read back, so each row becomes a bean with just its itemId set,
        // and the cursor is closed after the last row.
        while (cr.moveToNext()) {
            ReadedItemBean mReadedItemBean = new ReadedItemBean();
            mReadedItemBean.setItemId(cr.getString(cr.getColumnIndex("_id")));
            beanList.add(mReadedItemBean);
        }
        cr.close();
        return beanList;
    }

}
