/*
 * Lists every download row with a check icon and deletes the checked ones through the service
 * binder. The check state is kept in the static mSelections map, keyed by row id. onCreate creates
 * it, setListAdapter resets every current row to false, row taps flip entries, select-all sets
 * them true, and onDestroy clears it. Delete calls deleteDownload for each checked id and then
 * reloads the list.
 */
package com.velvalia.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velvalia.inputeasy.R;
import com.velvalia.utils.Debug;

import java.util.HashMap;
import java.util.Iterator;

public class DownloadDeleteActivity extends Activity implements DownloadConsts {

    private final String TAG = "DownloadDeleteActivity";

    private Context mContext;

    private SQLiteDatabase mDB;

    /**
     * Static so the static adapter class can read it; maps Integer row id to Boolean checked, and
     * is null after onDestroy.
     */
    static HashMap mSelections;

    private Cursor mCursor;

    private ListView mListView;

    TextDeleteAdapter mAdapter;

    DownloadServiceControl mServiceControl;

    // Service
    // ------------------------------------------------------/
    private ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {

            mServiceControl = (DownloadServiceControl) service;

            // The first adapter is built only once the binder arrives, because deleting needs the
            // service.
            setListAdapter();

            Debug.i(TAG, "Service Conn");
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {

            Debug.i(TAG, "Service disConn");

        }

    };

    /**
     * The empty from/to arrays leave all row content to bindView.
     */
    static class TextDeleteAdapter extends SimpleCursorAdapter {

        public TextDeleteAdapter(Context context, int layout, Cursor c) {
            super(context, layout, c, new String[] {}, new int[] {});

        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView textView = (TextView) view.findViewById(R.id.name);

            int id = cursor.getInt(0);
            String name = cursor.getString(cursor.getColumnIndex(DownloadDBHelper.COLUMN_NAME));

            boolean isSelected;
            int position = cursor.getPosition();
            // 点击状态默认false
            if (null == mSelections.get(id)) {
                mSelections.put(id, false);
                isSelected = false;
            } else {
                isSelected = (Boolean) mSelections.get(id);
            }

            // 图标
            if (isSelected) {
                icon.setImageResource(R.drawable.check_selected);
            } else {
                icon.setImageResource(R.drawable.check_default);
            }

            // 字体
            textView.setTextColor(Color.BLACK);
            textView.setText(name);

            // 背景颜色
            int COLOR_ITEM_1 = 0X886495ED;
            int COLOR_ITEM_2 = 0X8887CEFA;
            // Alternates two translucent backgrounds by even or odd position.
            if (position % 2 == 0) {
                view.setBackgroundColor(COLOR_ITEM_1);
            } else {
                view.setBackgroundColor(COLOR_ITEM_2);
            }

            // The click listener reads this id back to flip its entry.
            view.setTag(id);
        }

    }

    /**
     * Visits every key but deletes only those mapped to true; with no binder nothing is deleted,
     * though the caller still reloads the list.
     */
    final void deleteText() {
        // 删除
        Iterator ite = mSelections.keySet().iterator();

        while (ite != null && ite.hasNext()) {
            int id = (Integer) ite.next();
            if ((Boolean) mSelections.get(id)) {
                // 删除选中项
                if (mServiceControl != null) {
                    mServiceControl.deleteDownload(id);
                }
            }
        }
    }

    /**
     * Only ids already in the map become checked; the caller redraws afterwards.
     */
    final void selectAll() {
        Iterator ite = mSelections.keySet().iterator();

        while (ite != null && ite.hasNext()) {
            int id = (Integer) ite.next();
            mSelections.put(id, true);
        }
    }

    final void setListAdapter() {
        if (mCursor != null)
            mCursor.close();
        mAdapter = null;
        mCursor = mDB.query(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, null, null, null, null,
                null);

        // Walks the whole cursor to reset each present id to false, so every reload starts with
        // nothing checked.
        while (mCursor != null && mCursor.moveToNext()) {
            int id = mCursor.getInt(0);
            // 点击状态默认false
            mSelections.put(id, false);
        }
        mAdapter = new TextDeleteAdapter(this, R.layout.text_delete_item,
                mCursor);

        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.text_delete);

        mContext = getApplicationContext();

        mSelections = new HashMap();

        Intent serviceIntent = new Intent(mContext, DownloadService.class);// 启动服务
        startService(serviceIntent);
        bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);

        mDB = new DownloadDBHelper(mContext).getWritableDatabase();

        mListView = (ListView) findViewById(R.id.list);
        // list
        mListView.setItemsCanFocus(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView arg0, View view, int arg2,
                    long arg3) {
                if (mSelections != null) {
                    // Uses the id tagged in bindView rather than the position argument.
                    int id = (Integer) view.getTag();
                    boolean isSelected = (Boolean) mSelections.get(id);
                    mSelections.put(id, !isSelected);
                    mAdapter.notifyDataSetChanged();
                }

            }

        });
        Button selectView = (Button) findViewById(R.id.select_all);
        Button deleteView = (Button) findViewById(R.id.delete);
        Button backView = (Button) findViewById(R.id.back);

        selectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectAll();
                mAdapter.notifyDataSetChanged();

            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteText();
                // Reloads after deleting so the list and the reset selections match the table.
                setListAdapter();

            }
        });

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConn);

        if (mCursor != null) {
            mCursor.close();
        }
        if (mDB != null) {
            mDB.close();
        }
        // Cleared and nulled; the item click listener checks for null before using the map.
        mSelections.clear();
        mSelections = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds on return only if already connected, so the first build stays in
        // onServiceConnected.
        if (mServiceControl != null) {
            setListAdapter();
        }
    }

}
