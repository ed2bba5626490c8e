/*
 * Shows a grid of entries loaded by AppListLoader from tianyiyewu.xml and opens the tapped one.
 * Each AppEntry gives an icon resource and name for its cell, and a package, class and URL for
 * launching. A tap tries the named activity first and falls back to viewing the URL when a name is
 * null or the activity is not found.
 */
package com.velvalia.inputeasy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.welrovan.apps.AppEntry;
import com.welrovan.apps.AppListLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TianXingWidget extends Activity {

	List mTianyiInfoList;
	
	final void startTianyiYewu(String strPackage, String strClass, String strUrl){
		
		// Set only after startActivity returns, so a not-found activity leads to the URL fallback.
		boolean bStart = false;
		// try to find software.
		try{
			
			if(strPackage !=null && strClass != null ){
				Intent intent = new Intent();
				intent.setClassName(strPackage, strClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				bStart = true;
			}
		}catch (ActivityNotFoundException e) {
		}
	
		if(bStart == false){
			// Any exception from the URL fallback is swallowed, so a tap can do nothing.
			try{
				// No package finded, so start software by url
				Uri uri = Uri.parse(strUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianxingwidget);
		

        AppListLoader apploader = new AppListLoader();

        mTianyiInfoList = apploader.loadApps(this, "tianyiyewu.xml");

        GridView gridview = (GridView) findViewById(R.id.tianximwidgetgridviewlist);

        // Keys must match the from array given to the SimpleAdapter, which binds ItemImage and
        // ItemText to the cell's views.
        ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < mTianyiInfoList.size(); i++) {
        	HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", ((AppEntry)(mTianyiInfoList.get(i))).iconResId); //添加图像资源的ID
            map.put("ItemText", ((AppEntry)(mTianyiInfoList.get(i))).name); 


            meumList.add(map);
        }

        //生成适配器的ImageItem 与动态数组的元素相对应 ,最后参数为子控件ID
        SimpleAdapter saItems = new SimpleAdapter(this, meumList, R.layout.tianximgridlistitem, 
        		new String[] { "ItemImage", "ItemText"},
        		new int[] {R.id.ItemImage, R.id.ItemText}); 
        gridview.setAdapter(saItems);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {


                // SimpleAdapter reports the position as the item id, so id indexes mTianyiInfoList
                // in the order the cells were built.
                AppEntry app = (AppEntry)mTianyiInfoList.get((int)id);
                
                startTianyiYewu(app.packageName, app.className, app.url);

            }
        });

	}

}
