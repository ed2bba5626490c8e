/*
 * Shows the rows of the download_list table as a list and redraws their progress about twice a
 * second while bound to DownloadService. onCreate starts and binds the service and opens the
 * database. When the binder arrives, setListAdapter builds a cursor adapter and the handler starts
 * a loop that reposts itself. Each row's status comes from three things: whether the final file
 * exists, the size of its ".tmp" partial file, and the per-id DownloadControl from the service.
 * Tapping a row toggles an unfinished download through the service or, for a finished ".apk",
 * calls DownloadTools.installAPK. The exit dialog decides whether onDestroy stops the service.
 */
package com.velvalia.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.velvalia.inputeasy.R;
import com.velvalia.utils.Debug;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;

public class DownloadControlActivity extends Activity implements View.OnClickListener, DownloadConsts {
    
    private final String TAG = "DownloadControlActivity";
    
    /**
     * Message code for the refresh loop: the handler reposts it to itself, and onDestroy removes
     * any pending one.
     */
    private final int MSG_FRUSH_PROGRESS = 1;
    
    /**
     * Delay in milliseconds between redraws, so rows update about twice per second.
     */
    private final int DELAY_TIME = 500;
    
    /**
     * Dialog id passed to showDialog and matched again in onCreateDialog.
     */
    private final int ID_DIALOG_EXIT = 0;
    
    /**
     * Holds the application context rather than the activity; it is used for the service intent,
     * the database helper and the adapter.
     */
    Context mContext;
    
    SQLiteDatabase mDB;
    
    private Cursor mCursor;
    
    DownloadCursorAdapter mAdapter;
    
    private ListView mListView;
    
    /**
     * Null until onServiceConnected runs, so onResume skips rebuilding the list before the first
     * connection.
     */
    DownloadServiceControl mDownloadService;
    
    /**
     * Set true only by the exit dialog's confirm button and false by the back button; onDestroy
     * stops the service only when it is true.
     */
    boolean mDestroyService;
    
    
    // Service------------------------------------------------------/
    private ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {

            // The cast requires the service's binder to implement DownloadServiceControl.
            mDownloadService = (DownloadServiceControl) service;
            
            // The database is opened in onCreate; this check keeps setListAdapter from querying a
            // database that is missing or closed.
            if(null != mDB && mDB.isOpen()){
                setListAdapter();
                // Starts the redraw loop, which keeps running until onDestroy removes the message.
                mHandler.sendEmptyMessage(MSG_FRUSH_PROGRESS);
            }
            
            Debug.i(TAG, "download service Conn");
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {

            Debug.i(TAG, "download service disConn");

        }

    };
    


    
    //handler --------------------------------------------------/
    Handler mHandler = new Handler() {
        
        // Each tick rebinds the visible rows, schedules the next tick DELAY_TIME later, then
        // advances the frame so the next bind shows a different number of dots.
        public final void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
            mHandler.sendEmptyMessageDelayed(MSG_FRUSH_PROGRESS, DELAY_TIME);
            mAdapter.addFrame();
             
        }
    };
    
    
    // 获取文件长度显示
    static String lengthToString(long lenght) {
        // Formats the value with exactly two decimals and the default locale's separators. Below
        // 1024 the raw number gets "K"; otherwise it is divided by 1024 and gets "M". For example,
        // 512 gives "512K" and 1536 gives "1.50M".
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        if (lenght < 1024)
            return lenght + "K";
        else {
            float l = (float) lenght / 1024;
            return nf.format(l) + "M";
        }
    }
    
    /**
     * Closes the previous cursor before replacing it, reloads every row in table order, and gives
     * the new adapter the current binder. Called from onServiceConnected and onResume, so rows
     * changed on the delete screen show up on return.
     */
    final void setListAdapter() {
        if (mCursor != null) {
            mCursor.close();
        }
        mAdapter = null;
        mCursor = mDB.query(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, null, null, null, null, null);
        
        mAdapter = new DownloadCursorAdapter(mContext, R.layout.download_control_item, mCursor, mDownloadService);
        
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * The empty from/to arrays mean super.bindView maps no columns, so all row content is set here
     * in bindView.
     */
    static class DownloadCursorAdapter extends SimpleCursorAdapter {

        private final String TEMP_EXP = ".tmp";
        
        /**
         * Maps list position to row id as rows are bound; getDownloadId reads it when a row is
         * clicked.
         */
        private HashMap mMapIds;
        
        private DownloadServiceControl mDownloadService;
         
        /**
         * Animation counter kept in 0..999; mFrame % 3 gives 0, 1 or 2 trailing dots.
         */
        private int mFrame;
        
        public DownloadCursorAdapter(Context context, int layout, Cursor c, DownloadServiceControl service) {
            super(context, layout, c, new String[] {}, new int[] {});
            
            mDownloadService = service;
            
            mMapIds = new HashMap(); 


        }

        public void addFrame(){
            mFrame += 1;
            // Wraps at 1000: 999 % 3 is 0 and the reset value 0 also gives 0, so two ticks in a
            // row show no dots.
            if(mFrame >= 1000){
                mFrame = 0;
            }
        }
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            
            ViewHolder holder = new ViewHolder();
            
            // Column 0 is _id, because the query selects all columns and DownloadDBHelper creates
            // _id first.
            int id = cursor.getInt(0);
            String path = cursor.getString(cursor.getColumnIndex(DownloadDBHelper.COLUMN_PATH));
            String name = cursor.getString(cursor.getColumnIndex(DownloadDBHelper.COLUMN_NAME));
            long length = cursor.getLong(cursor.getColumnIndex(DownloadDBHelper.COLUMN_SIZE));
            
            holder.control = (TextView)view.findViewById(R.id.control);
            holder.nameView = (TextView)view.findViewById(R.id.name);
            holder.progressView = (TextView)view.findViewById(R.id.progress_text);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
            
            
            view.setTag(id);
            
            int position = cursor.getPosition();
            
            // Recorded before the service check, so click lookups work even for rows bound before
            // the binder arrived.
            mMapIds.put(position, id);
            
            // Without a binder only the tag and position map are set; name and status text are
            // left untouched.
            if(null == mDownloadService){
                return;
            }
            holder.nameView.setText(name);
            
            File filePath = new File(path);
            // An existing file at the stored path counts as finished, so the bar is set to 100.
            if (filePath.exists()) {
                // 完成

                   holder.control.setText(R.string.download_control_state_finish);
                   
                   holder.progressView.setText(R.string.download_progress_view_finish);
                   
                   holder.progressBar.setProgress(100);
                
            }else{
                //进度
               int progress = 0;
               // With a known size, progress is the partial file's length as a percentage. For
               // example, 250 of 1000 gives 25; a missing ".tmp" file has length 0, giving 0.
               if(length > 0){
                   File destFile = new File(path + TEMP_EXP);
                   progress = (int)(destFile.length() * 100 / length);
               }
               holder.progressBar.setProgress(progress);
               
               //当前显示帧数
               StringBuffer frameStr = new StringBuffer();
               // Appends mFrame % 3 dots, for example 2 dots when mFrame is 7.
               for(int i = 0; i < mFrame%3; i ++){
                   frameStr.append(".");
               }
               
               //下载状态
                DownloadService.DownloadControl downloadControl = mDownloadService.getDownloadControl(id);
                // Null means the service has no control object for this id; that row shows the
                // wait label, the pause text and the bar from the partial file.
                if(null != downloadControl){
                    // States 2, 0, 4 and 1 each set their own button label and text, with dots for
                    // 0 and 4; any other value leaves the previous text on the recycled view.
                    if(downloadControl.getDownloadState() == 2
                            ){
                        //停止
                        holder.control.setText(R.string.download_control_state_start);
                        
                        holder.progressView.setText(R.string.download_progress_view_pause);
                        
                    }else if(downloadControl.getDownloadState() == 0){
                        //新建 
                        
                        // start
                        holder.control.setText(R.string.download_control_state_pause);

                        String info = context.getString(R.string.download_progress_view_start) + frameStr.toString();;
                        holder.progressView.setText(info);
                    }else if(downloadControl.getDownloadState() == 4){
                        //准备
                         // start
                         holder.control.setText(R.string.download_control_state_pause);

                         String info = context.getString(R.string.download_progress_view_wait) + frameStr.toString();
                         
                         holder.progressView.setText(info);
                    
                    }else if(downloadControl.getDownloadState() == 1){

                        // start
                        holder.control.setText(R.string.download_control_state_pause);

                        // Shows bytes so far over total; for example, now 512 and length 2048 give
                        // "512K/2.00M".
                        String info = DownloadControlActivity.lengthToString(downloadControl.now) + "/" + DownloadControlActivity.lengthToString( downloadControl.length);;;
                        holder.progressView.setText(info);
                    }
                    
                    // When the table has no size, progress comes from the service's counters
                    // instead; the nonzero check avoids dividing by zero. For example, now 300 of
                    // 1200 gives 25.
                    if(length == 0){
                        progress = 0;
                        if(0 != downloadControl.length){
                            progress = (int)(downloadControl.now * 100 / downloadControl.length);
                        }
                        
                    }
                    holder.progressBar.setProgress(progress);
                }else{
                    holder.control.setText(R.string.download_control_state_wait);
                    
                    holder.progressView.setText(R.string.download_progress_view_pause);
                    
                    holder.progressBar.setProgress(progress);
                }
               
            }
        }
        
        /**
         * Unboxes the id stored by bindView, so the position must have been bound at least once.
         */
        public int getDownloadId(int index){
            return (Integer)mMapIds.get(index);
        }
    }
    
    
    static class ViewHolder {

        TextView nameView;
        
        TextView control;
        
        TextView progressView;
        
        ProgressBar progressBar;
    }
    /* ---------------------------------------------------------
     * UI 
     * ---------------------------------------------------------*/

    /**
     * Click
     */
    @Override
    public void onClick(View v) {
        
        // Exit asks for confirmation before finishing. Back finishes with mDestroyService false,
        // so the service keeps running. Delete opens the selection screen.
        if(v.getId() == R.id.exit){
            //退出
            showDialog(ID_DIALOG_EXIT);
            
        }else if(v.getId() == R.id.back){
            //返回
            
            mDestroyService= false;
            
            finish();
           
        }else if(v.getId() == R.id.delete_select){
            
            startActivity(new Intent(mContext, DownloadDeleteActivity.class));
            
        }
    }
    /**
     * Create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.download_control);
        setTitle(R.string.download_activity_grid_name);
        
        //Context
        mContext = getApplicationContext();
        
        //Start service 
        Intent serviceIntent = new Intent(mContext, DownloadService.class);// 启动服务  
        // Started as well as bound, so the service outlives the unbind in onDestroy unless
        // stopService is called.
        startService(serviceIntent);
        // BIND_AUTO_CREATE creates the service if needed; the connection callback later supplies
        // the binder and triggers the first list build.
        bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);
        
        //Database
        mDB = new DownloadDBHelper(mContext).getWritableDatabase();
        
        
        // head
        TextView title = (TextView) findViewById(R.id.view_head_title);
        mListView = (ListView) findViewById(R.id.list);
        title.setText(R.string.download_activity_grid_name);
        
        // button 
        Button exitView = (Button) findViewById(R.id.exit);
        Button backView = (Button)findViewById(R.id.back);
        Button deleteView = (Button)findViewById(R.id.delete_select);
        
        exitView.setOnClickListener(this);
        backView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        
        // list
        mListView.setItemsCanFocus(true);
        
        // Click flow: the position is mapped to an id, the id to its stored path, and the path's
        // state to an action.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView arg0, View view, int position, long id) {
                
                int downloadId = mAdapter.getDownloadId(position);
                
                //Database
                String where = DownloadDBHelper.COLUMN_ID + " = " + downloadId;
                // The filter is built from an int id, so it needs no selection arguments; only the
                // first matching row's path is used.
                Cursor cursor = mDB.query(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, where, null, null, null, null);
                String path = "";
                if(null != cursor && cursor.moveToNext()){
                    path = cursor.getString(cursor.getColumnIndex(DownloadDBHelper.COLUMN_PATH));
                }
                if(null != cursor){
                    cursor.close();
                }
                
                File file = new File(path);
                // An empty path or a file not on disk means the download is not finished, so the
                // tap toggles it through the service instead of opening it.
                if("".equals(path) || !file.exists()){
                    //下载未完成
                    mDownloadService.startOrPauseDownload(downloadId);
                    return;
                }
                //安装
                int dotIndex = path.lastIndexOf(".");
                int pathLength = path.length();
                // Requires text after the last dot: "a.apk" passes, while "a" (no dot) or "a."
                // returns with no action.
                if(-1 == dotIndex || dotIndex >= pathLength - 1){
                   return;
                }
                String extension = path.substring(dotIndex + 1);
                // Only "apk" leads to installation; "txt" and every other extension do nothing.
                if("apk".equals(extension)){
                    //安装
                    DownloadTools.installAPK(mContext, path);
                    
                }else if("txt".equals(extension)){
                    return;
                }
               
                
            }
            
        });
        
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        if (ID_DIALOG_EXIT == id) {
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.download_exit_title)
                    .setMessage(R.string.download_exit_message)
                    .setPositiveButton(R.string.download_alert_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Marks the service to be stopped; onDestroy acts on this flag
                                    // after finish().
                                    mDestroyService = true;
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.download_alert_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).create();
        }

        return super.onCreateDialog(id);
    }
    
    /**
     * Destroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Unbinds first; the service is then stopped only if exit was confirmed and a binder was
        // ever received.
        unbindService(serviceConn);
         
        if(mDestroyService && mDownloadService != null){
            mDownloadService.stopService();
        }
        
        if(mCursor != null){
            mCursor.close();
        }
        if(mDB != null){
            mDB.close();
        }
        // Drops the pending tick so the handler does not keep rebinding rows after teardown.
        mHandler.removeMessages(MSG_FRUSH_PROGRESS);
    }
    /**
     * Pause
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /**
     * Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Rebuilds only after the first connection; before that, onServiceConnected builds the
        // first adapter.
        if(mDownloadService != null){
            setListAdapter();
        }
        

    }
        
}
