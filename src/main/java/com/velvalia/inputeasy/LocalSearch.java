/*
 * A list screen that searches contacts and SMS as the user types. Each text change raises
 * changeCount and posts message 2 to mHandler, which starts a MyThread that runs searchInfo on a
 * worker thread. The worker then posts message 1 carrying its count. Only a result whose count
 * still equals changeCount replaces the static m_list, which EfficientAdapter reads directly, so
 * results from older edits are dropped. searchInfo filters contacts by name and emits a number
 * row, an optional email row and an optional SMS-count row per contact. A long press stores the
 * row in tmpInfo and opens a copy, dial or conversation dialog. SDK_VERSION above 4 selects
 * ContactsContract URIs; otherwise the older Contacts provider is used.
 */
package com.velvalia.inputeasy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.People;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class LocalSearch extends ListActivity implements View.OnClickListener, OnKeyListener, OnItemLongClickListener {

    /**
     * Shared with the static EfficientAdapter, which reads it directly. Reassigned as a whole by
     * the handler for each accepted search, and cleared in onCreate.
     */
    public static List m_list = new ArrayList();
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int ID_DLG_NUMBER = 0;
    private static final int ID_DLG_EMAIL = 1;
    private static final int ID_DLG_SMS = 2;
	private EfficientAdapter mAdapter;
	/**
	 * Row chosen by the last long press or click. The dialog listeners read it at click time, so
	 * it must be set before showDialog.
	 */
	ItemDate tmpInfo = null;
	Thread mThread = null;
	MyThread mRunThread = null;
	/**
	 * Raised on the UI thread for every edit. The handler accepts a finished search only if its
	 * echoed count still equals this value.
	 */
	int changeCount = 0;
	/**
	 * Starts at 3 and is replaced in onCreate; values above 4 choose the ContactsContract paths
	 * and the "smsto:" URI form.
	 */
	int SDK_VERSION = 3;
	EditText mQueryPrefill;
	/**
	 * Row kinds stored in ItemDate.type and tested by onItemLongClick and getView.
	 */
	private static final int ID_NUMBER = 0;
	private static final int ID_EMAIL = 1;
	private static final int ID_SMS = 2;
	
	/**
	 * Indexes of the entries in the number dialog's item array, compared with the listener's
	 * which.
	 */
	private static final int ID_COPY = 0;
	private static final int ID_DAIL = 1;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the progress spinner that the handler toggles to be
        // available.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.aslist);
        SDK_VERSION = getSDKversion();
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemLongClickListener(this);
        mAdapter = new EfficientAdapter(this);
        setListAdapter(mAdapter);
        
        // m_list is static and outlives any one activity instance, so old results are dropped
        // here.
        if(m_list != null)
        {
        	m_list.clear();
        }
        
        TextWatcher inputTextWatcher = new TextWatcher()
        {

		    public void beforeTextChanged(CharSequence s, int start,
		            int count, int after) {
		    }

		    // Every change, including deletions, posts the full current text with the new count;
		    // the handler starts one search thread per message.
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        String changed = mQueryPrefill.getEditableText().toString();
		        changeCount ++;
		        Message msg = new Message();
		        msg.what = 2;
		        Bundle bundle = new Bundle();
		        bundle.putInt("COUNT", changeCount);
		        bundle.putString("DATA", changed);
		        msg.setData(bundle);
		        mHandler.sendMessage(msg);
		    }

			public void afterTextChanged(Editable s) {				
			}
    
        };
        
        mQueryPrefill = (EditText) findViewById(R.id.in_box);
        mQueryPrefill.addTextChangedListener(inputTextWatcher);
        mQueryPrefill.setOnClickListener(this);
        mQueryPrefill.setOnKeyListener(this);
        mQueryPrefill.setSingleLine(true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dlg = null;
    	switch(id)
    	{
    	case ID_DLG_NUMBER:
    		dlg = (new AlertDialog.Builder(this)
    					.setTitle(R.string.app_name)
    					.setItems(new String[]{"复制号码","拨号"},
    							  new OnClickListener()
    							  {
    					 				public final void onClick(DialogInterface dialog, int which) {
    					 					if(which == ID_COPY)
    					 					{
    				                            ClipboardManager cm = (ClipboardManager)LocalSearch.this.getSystemService(CLIPBOARD_SERVICE);
    				                            cm.setText(tmpInfo.phone + " ");
    				                            Toast.makeText(LocalSearch.this, "已复制号码", Toast.LENGTH_SHORT).show();
    					 					}
    					 					else
    					 					{
    					 						String phoneNum = new String("tel://");
    					 						phoneNum += tmpInfo.phone;
    					 						Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNum));
    					 						LocalSearch.this.startActivity(dial);
    					 					}
    					 				}
    					
    					}).create());
    		break;
    	case ID_DLG_EMAIL:
    		dlg = (new AlertDialog.Builder(this)
    					.setTitle(R.string.app_name)
    					.setItems(new String[]{"复制邮箱"},
    							  new OnClickListener()
    							  {
    					 				// The dialog has a single entry, so which is not checked.
    					 				public final void onClick(DialogInterface dialog, int which) {
    					 					ClipboardManager cm = (ClipboardManager)LocalSearch.this.getSystemService(CLIPBOARD_SERVICE);
    				                        cm.setText(tmpInfo.email + " ");
    				                        Toast.makeText(LocalSearch.this, "已复制邮箱地址", Toast.LENGTH_SHORT).show();
    					 				}
    					
    					}).create());
    		break;
    	case ID_DLG_SMS:
    		dlg = (new AlertDialog.Builder(this)
    					.setTitle(R.string.app_name)
    					.setItems(new String[]{"查看会话"},
    							  new OnClickListener()
    							  {
    					 				public final void onClick(DialogInterface dialog, int which) {
    					 					Intent intent;
    					 					String smsStr = "";
    					 					if(SDK_VERSION > 4)
    					 					{
    					 						smsStr = new String("smsto:");
    					 						
    					 					}
    					 					else
    					 					{
    					 						smsStr = new String("smsto://");
    					 					}
    					 					smsStr += tmpInfo.phone;
    					 					Uri smsToUri = Uri.parse(smsStr);
    					 					intent = new Intent(Intent.ACTION_SENDTO, smsToUri); 
    					 					LocalSearch.this.startActivity(intent);	
    					 				}
    					
    					}).create());
    		break;
    	default:
    		break;
    	}
    	return dlg;
    }

    /**
     * Unrecognised types fall back to the number dialog. Returning true consumes the long press.
     */
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
    	Log.i("MMS", "onItemLongClick pos:" + position);
    	// position indexes m_list directly, the same list the adapter's getItem uses.
    	tmpInfo = (ItemDate)m_list.get(position);
    	switch(tmpInfo.type)
    	{
    	case ID_NUMBER:
    		showDialog(ID_DLG_NUMBER);
    		break;
    	case ID_EMAIL:
    		showDialog(ID_DLG_EMAIL);
    		break;
    	case ID_SMS:
    		showDialog(ID_DLG_SMS);
    		break;
    	default:
    		showDialog(ID_DLG_NUMBER);
    		break;
    	}
		return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
    	registerForContextMenu(l);
        tmpInfo = (ItemDate)m_list.get(position);
    	if(tmpInfo.type == ID_SMS || tmpInfo.type == ID_NUMBER)
    	{
    	}
    	else if(tmpInfo.type == ID_EMAIL)
    	{
    		
    	}
    	return;
    }

    /**
     * Build.VERSION.SDK is a string; a non-numeric value falls back to 3, which selects the older
     * Contacts provider paths.
     */
    private int getSDKversion()
    {
    	int version = 3;
    	try
    	{
    		version = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
    	}
    	catch (NumberFormatException e)
    	{
    		version = 3;
    	}
    	Log.i("INPUT", "SDK VERSION " + version);
    	return version;
    }
    
    /**
     * Above SDK 4, moves the text from the first space onward to the front. For "Wang Li", indexOf
     * gives 4, so the result is " Li" + "Wang" = " LiWang", with the space kept at the front.
     * Older SDKs and names without a space are returned unchanged.
     */
    private String getPersonName(String name)
    {
    	String nameStr = new String(name);
    	int pos = 0;
    	Log.i("LSR", "name:" + name);
    	if(SDK_VERSION > 4)
    	{
    		if(nameStr.length() > 0)
    		{
    			pos = nameStr.indexOf(" ");
    			if(pos != -1)
    			{
    				nameStr = nameStr.substring(pos) + nameStr.substring(0, pos);
    			}
    		}
    	}
    	return nameStr;
    }
    
    /**
     * Reads the phone for the contact row the cursor is on. A null cursor, or a contact whose
     * HAS_PHONE_NUMBER is 0, yields an empty string.
     */
    private String getPersonNumber(Cursor cursor)
    {
    	String strNumber = new String();
    	Cursor managedNumbers = null;
    	if(cursor != null)
    	{
			if(SDK_VERSION > 4)
    		{
				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	    		int hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
	    		
    			if(hasPhone > 0)
	    		{
	    			Uri numbersUri = Uri.parse("content://com.android.contacts/data/phones");
		 		    managedNumbers = getContentResolver().query(numbersUri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
		 		 
		 		    if(managedNumbers.moveToFirst()) 
		 		    {
		 		    	do
		 		    	{
		 		    		// Each row overwrites strNumber, so a contact with several phones ends
		 		    		// up with the last one returned.
		 		    		strNumber = managedNumbers.getString(managedNumbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		 		    	}
		 		    	while(managedNumbers.moveToNext());
		 		    }
		 		    managedNumbers.close();
	    			
	    		}
    		}
    		else
    		{
    			  strNumber = cursor.getString(cursor.getColumnIndex(People.NUMBER));
    		
    		}
    	}

    	return strNumber;
    }
    
    /**
     * Reads the email for the contact row persons is on; the newer path keeps the last email row.
     * A failed query is logged, leaves cur null and yields an empty string.
     */
    private String getPersonEmail(Cursor cursor, Cursor persons)
    {
    	String email = new String();
    	if(SDK_VERSION > 4)
    	{
    		String personID = persons.getString(persons.getColumnIndex(ContactsContract.Contacts._ID));
    		Cursor cur = null;
    		try
    		{
    			cur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,  ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + personID, null, null);
    		}
    		catch(Exception e)
    		{
    			Log.e("LSR", "e:" + cur);	
    		}
    		 while (cur != null && cur.moveToNext()) 
    		 {
    			 email = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
    		 }
    		 if(cur != null)
    		 {
    			 cur.close();
    		 }
    	}
    	else
    	{
        	String [] projection = new String [] { ContactMethods._ID, ContactMethods.KIND, ContactMethods.DATA };
     		// The older path takes DATA from the first ContactMethods row for the person's _id.
     		Cursor cur_mothods = getContentResolver().query(ContactMethods.CONTENT_URI, projection, ContactMethods.PERSON_ID+"='" + persons.getLong(persons.getColumnIndex("_id")) + "'", null, null); 
    		if(cur_mothods.moveToFirst())
    		{
    			email = cur_mothods.getString(cur_mothods.getColumnIndex(ContactMethods.DATA));
    		}
    		cur_mothods.close();
    	}
    	return email;
    }
    
    /**
     * Called from the MyThread worker. A null or empty string, or a single space, returns an empty
     * list without querying.
     */
    public List searchInfo(String findStr)
    {
    	Uri uri_People = null;
    	String nameColumn = "";
    	String personName = "";
    	String strNumber = "";
    	String email = "";
    	List list = new ArrayList();
    	String escapedFindStr = new String();
    	
    	// The per-character LIKE clauses only require each character somewhere in the name.
    	// regionMatches then requires the whole string in sequence: for "ab", "Bart" passes SQL
    	// but fails because "bart" does not contain "ab".
    	if((findStr != null) && (findStr.length() != 0) && !findStr.equals(" "))
    	{
    		Log.i("LSR", "Cursor cursorInbox cursorSendbox");
	   		// Opened once per search and rewound for each matching contact.
	   		Cursor cursorInbox = getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);   
	   		Cursor cursorSendbox = getContentResolver().query(Uri.parse("content://sms/sent"), null, null, null, null);
	   		if(SDK_VERSION > 4)
	   		{
	   			uri_People = Uri.parse("content://com.android.contacts/contacts");
	   			nameColumn = ContactsContract.Contacts.DISPLAY_NAME;
	   		}
	   		else
	   		{
	   			uri_People = Uri.parse("content://contacts/people");
	   			nameColumn = People.NAME;
	   		}
	   		// A quote is doubled, so "O'Neil" becomes "O''Neil". That form feeds both the SQL
	   		// selection and regionMatches, which also tries it unescaped.
	   		escapedFindStr = formatSQL(findStr);
    		Cursor cur = null;
    		String select = formatString(escapedFindStr, nameColumn);
    		cur = getContentResolver().query(uri_People, null, select, null, null);
    		// Number and email are read for every returned row, before the name test.
    		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) 
       		{
    			int tmpCount = 0;
    			personName = cur.getString(cur.getColumnIndex(nameColumn));
    			String newPerson = getPersonName(personName);
    			strNumber = getPersonNumber(cur);
    			email = getPersonEmail(null, cur);
    			// The test runs against the reordered name from getPersonName, not the raw column
    			// value.
    			if(regionMatches(escapedFindStr, newPerson))
    			{
    			    // Rows for a contact are added in this order: number always, email only if
    			    // non-empty, then SMS only if at least one message address matched.
    			    list.add(new ItemDate(newPerson, strNumber, email, ID_NUMBER, 0));
    			    if(email != null && email.length() > 0)
    			    {
    			    	list.add(new ItemDate(newPerson, strNumber, email, ID_EMAIL, 0));
    			    }
    			    if(cursorInbox != null)
    			    {
    			    	// Rewinds the cursor, since the previous contact's scan left it after the
    			    	// last row.
    			    	cursorInbox.moveToFirst(); 
        				while (!cursorInbox.isAfterLast()) 
        				{
    						String tmpStrPhoneNumber = cursorInbox.getString(cursorInbox.getColumnIndexOrThrow("address"));
    						if(strNumber != null)
    						{
    							// Counts messages whose address contains the contact's number
    							// after ASCII lowercasing. An empty number never matches, so such
    							// a contact gets no SMS row.
    							if (regionMatches(strNumber, tmpStrPhoneNumber)) 
    							{
    								++tmpCount;
    							} 
    						}
    						cursorInbox.moveToNext();
    					}
    					
    			    }
    			    if(cursorSendbox != null)
    			    {
    			    	
    			    	cursorSendbox.moveToFirst(); 
        				while (!cursorSendbox.isAfterLast()) 
        				{
    						String tmpStrPhoneNumber = cursorSendbox.getString(cursorSendbox.getColumnIndexOrThrow("address"));
    						if(strNumber!= null)
    						{
    							if (regionMatches(strNumber, tmpStrPhoneNumber)) 
    							{
    								++tmpCount;
    							} 
    						}
    						cursorSendbox.moveToNext();
    					}
    			    }
    				if (tmpCount > 0)
    				{    			
    					list.add(new ItemDate(newPerson, strNumber, email, ID_SMS, tmpCount));
    				} 
    			}
       		}
    		if(cur != null)
       		{
       			cur.close();
       			cur = null;
       		}
       		if(cursorInbox != null)
       		{
       			cursorInbox.close();
       			cursorInbox = null;
       		}
       		if(cursorSendbox != null)
       		{
       			cursorSendbox.close();
       			cursorSendbox = null;
       		}	
    	}
    	return list;
    }

    // Case-insensitive (ASCII only) substring test of filterStr within desStr
    private boolean regionMatches(String filterStr, String desStr)
    {
    	boolean match = false;
    	
    	Log.i("LSR", "filter:" + filterStr +" desStr:" + desStr);
    	if((filterStr != null) && 
    	   (desStr != null) &&
    	   ((filterStr != null) && (filterStr.length() != 0)))
    	{
            StringBuffer filterBuffer = new StringBuffer(filterStr);
            StringBuffer desStrBuffer = new StringBuffer(desStr);
            
    		for (int i = 0; i < filterStr.length(); i++) 
    		{
    			// Only 'A' to 'Z' are shifted. For example 'B' (0x42) + 0x20 gives 'b' (0x62). The
    			// buffers keep each string's length, so index i maps one to one.
    			if(filterStr.charAt(i) <= 'Z')
    				if(filterStr.charAt(i) >= 'A')
    					filterBuffer.setCharAt(i, (char) (filterStr.charAt(i) + 0x20));

			}
            for (int i = 0; i < desStr.length(); i++) 
    		{
    			if(desStr.charAt(i) <= 'Z')
    				if(desStr.charAt(i) >= 'A')
    					desStrBuffer.setCharAt(i, (char) (desStr.charAt(i) + 0x20));

			}
    		String filterStr1 = new String(filterBuffer.toString());
    		// the filter may carry SQL-escaped quotes; also try it unescaped
    		if(filterBuffer.toString().contains("''"))
    		{
        		String filterStr2 = new String(filterBuffer.toString());
    			String oldChar = new String("''");
        		String newChar = new String("'");
        		filterStr2 = filterStr1.replaceAll(oldChar, newChar);
        		if(desStrBuffer.toString().contains(filterStr2))
        		{
        			return true;
        		}
    			
    		}
        	match = desStrBuffer.toString().contains(filterStr1);
    	}
    	
    	return match;
    }

    /**
     * Returning false leaves every key to the EditText's own handling.
     */
    public boolean onKey(View arg0, int key, KeyEvent arg2) 
	{
		return(false);
	}

	/**
	 * Built as a field while the activity is constructed, so it handles messages on that thread's
	 * looper, including message 1 sent from worker threads.
	 */
	Handler mHandler = new Handler()
	{
		public final void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
			{
				Bundle bundle = msg.getData();
				int tmpcount = bundle.getInt("COUNT");
				// When counts match, mRunThread is the thread that produced this result, because a
				// newer edit would have raised changeCount. Example: edits 1, 2 and 3 start three
				// threads; if thread 2 finishes after edit 3, 2 != 3 and its list is ignored. The
				// spinner stays on until the latest search reports.
				if(tmpcount == changeCount)
				{
					m_list = mRunThread.mlist;
					setProgressBarIndeterminateVisibility(false);
					updatelist();
				}
	    		
			}
			break;
			case 2:
			{
				setProgressBarIndeterminateVisibility(true);
				Bundle bundle = msg.getData();
				int tmpcount = bundle.getInt("COUNT");
				String data = bundle.getString("DATA");
		        // Earlier threads keep running; their results are discarded when message 1
		        // arrives.
		        mRunThread = new MyThread();
		        // Tags the search with its edit's count, which MyThread echoes back in message 1.
		        mRunThread.setData(data, tmpcount);
		        mThread = new Thread(mRunThread);
		        mThread.start();
			}
			break;
			default:
			break;
			}
			
		}
	};
	
    /**
     * The adapter reads the static m_list itself, so notifying is enough after m_list is
     * reassigned.
     */
    public void updatelist() 
    {
    	mAdapter.notifyDataSetChanged();
	}
        
    public void onClick(View v) {
    }
    // Builds "colum like '%c%' and ..." for every character of str, stopping after a quote
    private String formatString(String str, String colum)
    {
		// For "ab" and column name, this builds "name like '%a%' and name like '%b%'". For escaped
		// "o''n", the first quote is written doubled and the loop stops: "name like '%o%' and name
		// like '%''%'". Characters after it are then checked only by regionMatches.
		StringBuffer tmpFormatStr = new StringBuffer();
		if(str != null && (str != null || str.length() != 0))
		{
    		for (int i = 0; i < str.length(); i++) 
    		{
    			tmpFormatStr.append(colum);
    			tmpFormatStr.append(" like '%");
    			if(str.charAt(i) == '\'')
    			{
    				tmpFormatStr.append("'");
    			}
    			tmpFormatStr.append(str.charAt(i));
    			tmpFormatStr.append("%'");
    			if(str.charAt(i) == '\'')
    			{
    				break;
    			}
    			if(i != str.length() - 1)
            		tmpFormatStr.append(" and ");
    			
    		}
		}
    	return tmpFormatStr.toString();
	}
    /**
     * Doubles every single quote ("O'Neil" becomes "O''Neil"); a string with no quote is returned
     * unchanged.
     */
    private String formatSQL(String str)
    {
    	String resultStr = new String(str);
    	final String findStr = "'";
         if (str != null &&  (str == null || str.length() != 0) && (resultStr.indexOf(findStr) != -1))
         {
        	 resultStr = str.replaceAll(findStr,findStr+findStr);
         }
         return resultStr;
    }

	/**
	 * One result row. Null arguments become empty strings, so getView never concatenates null.
	 * searchInfo passes a non-zero smsCount only for ID_SMS rows.
	 */
	public class ItemDate
	{
		public String name;                                          
		public String phone;                                         
		public String email;
		public int smsCount;
		public int type;
		public ItemDate()
		{
			name = new String();
			phone = new String();
			email = new String();
			smsCount = 0;
			type = 0;
		}
		public ItemDate(String newName, String newPhone, String newEmail, int newType, int newCount)
		{
			if(newName != null)
			{
				name = new String(newName);
			}
			else
			{
				name = new String();
			}
			if(newPhone != null)
			{
				phone = new String(newPhone);
			}
			else
			{
				phone = new String();	
			}
			if(newEmail != null)
			{
				email = new String(newEmail);
			}
			else
			{
				email = new String();	
			}
			smsCount = newCount;
			type = newType;
		}	

	}

	/**
	 * One instance per edit. setData must be called before the thread starts so that the search
	 * text and its edit count are in place.
	 */
	class MyThread implements Runnable
	{
		private String mStrContent;
		private int mCount;
		public List mlist;
		public int getCount()
		{
			return mCount;
		}

		MyThread()
		{
			mStrContent = new String();
			mCount = 0;
			mlist = new ArrayList();
		}

	    /**
	     * mlist is assigned before message 1 is sent, so the handler reads the finished list.
	     */
	    public void run()
	    {
			if(mStrContent != null)
			{
				mlist = searchInfo(mStrContent);
			}
	    	Message msg = new Message();;
	 		msg.what = 1;
	 		Bundle bundle = new Bundle();
	 		bundle.putInt("COUNT", mCount);
	 		msg.setData(bundle);
	 		mHandler.sendMessage(msg);
	    }

	    public void setData(String strPhoneNumber,  int iCount)
	    {
	    	mStrContent = strPhoneNumber;
	    	mCount = iCount;
	    }
	}

	/**
	 * Static, so it reaches the results through LocalSearch.m_list rather than an activity
	 * instance. Both icons are decoded once here.
	 */
	static class EfficientAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Bitmap mIconPerson;
		private Bitmap mIconEmail;

		public EfficientAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			mIconPerson = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_mms1);
			mIconEmail = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_edv1);

		}


		public int getCount()
		{
			return LocalSearch.m_list.size();
		}


		public Object getItem(int position)
		{
    		return LocalSearch.m_list.get(position);
		}


		public long getItemId(int position)
		{
			return position;
		}

		
		/**
		 * Recycled rows reuse the ViewHolder stored in their tag, avoiding repeated inflation and
		 * lookups. Number rows show name:phone, email rows show name:email, and SMS rows show the
		 * message count in parentheses with the email icon.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.aslist_layout,null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.aslist_text);
				holder.icon = (ImageView) convertView.findViewById(R.id.aslist_icon);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			if(LocalSearch.m_list.size() > 0)
			{
				if(((ItemDate)LocalSearch.m_list.get(position)).type == ID_NUMBER)
				{
					holder.text.setText(((ItemDate)LocalSearch.m_list.get(position)).name + ":" + ((ItemDate)LocalSearch.m_list.get(position)).phone);
					holder.icon.setImageBitmap(mIconPerson);
				}
				else if(((ItemDate)LocalSearch.m_list.get(position)).type == ID_EMAIL)
				{
					holder.text.setText(((ItemDate)LocalSearch.m_list.get(position)).name + ":" + ((ItemDate)LocalSearch.m_list.get(position)).email);
					holder.icon.setImageBitmap(mIconEmail);
				}
				else if(((ItemDate)LocalSearch.m_list.get(position)).type == ID_SMS)
				{
					String count = "信息(" + ((ItemDate)LocalSearch.m_list.get(position)).smsCount + ")";
					holder.text.setText(count);
					holder.icon.setImageBitmap(mIconEmail);
				}
			}
			
			return convertView;
		}

		static class ViewHolder
		{
			TextView text;
			ImageView icon;
		}
	}
}
