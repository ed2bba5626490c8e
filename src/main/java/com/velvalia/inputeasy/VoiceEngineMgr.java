/*
 * Wraps the platform SpeechRecognizer in a lazily created shared instance for the input service.
 * initVoiceEngine must run first: it stores the service, builds the listener and creates the
 * recognizer, and only after that does startRecog begin listening. The listener posts to the
 * service's main handler: what 7 carries a level, what 6 follows results copied into
 * InputEngineMgr's list, and what 8 carries a recog_condition flag. That flag is true at end of
 * speech and false after results. Readiness and errors go through setVoiceTip.
 */
package com.velvalia.inputeasy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VoiceEngineMgr
{
	static String TAG = "VoiceEngineMgr";
	
	private static VoiceEngineMgr mSelf = null;
	
	/**
	 * Set by initVoiceEngine. The listener callbacks and updateVoiceMeter dereference it, so they
	 * depend on that call having run.
	 */
	InputEasyService mContext = null;
	    
	protected VoiceEngineMgr()
	{
		// Exists only to thwart instantiation	
	}
	
	private static final int MAX_RESULTS = 30;

	private SpeechRecognizer mSpeechRecognizer = null;
	private String mLanguage = "";
	
	// 保存语音识别结果
	ArrayList mResult = null;
	
	/**
	 * Builds the listener only once; later calls keep the existing one, so each recognizer created
	 * gets the same callbacks.
	 */
	private void initListener()
	{
		if( recoglistener == null )
		{	
			recoglistener = new RecognitionListener()
			{
				public final void onBeginningOfSpeech()
				{
					Log.i(TAG, "onBeginningOfSpeech");
				}
				
				public final void onBufferReceived(byte[] buffer)
				{
				}
				
				public final void onEndOfSpeech()
				{
					Log.i(TAG, "onEndOfSpeech");
					
					// 通知界面线程语音识别已经结束
					Message msg = Message.obtain( mContext.getMainHandler() );
					msg.what = 8;
					
					Bundle bundle = new Bundle();
					bundle.putBoolean("recog_condition", true );
					msg.setData(bundle);
					
					mContext.getMainHandler().sendMessage( msg );
				}
				
				public final void onError(int errorCode)
				{
					String strErr = String.format("error code:%d", errorCode );
					Log.i(TAG, "onError:" + strErr );
					
					// 显示错误标签
					mContext.setVoiceTip( false, errorCode );
				}
				
				public final void onEvent(int i, Bundle bundle)
				{
					Log.i(TAG, "onEvent");
				}
				
				public final void onPartialResults(Bundle bundle)
				{
					Log.i(TAG, "onPartialResults");
				}
				
				public final void onReadyForSpeech(Bundle bundle)
				{
					Log.i(TAG, "onReadyForSpeech");
					// 显示语音识别标签
					mContext.setVoiceTip( true, 0 );
				}

				public final void onResults(Bundle bundle)
				{	
					Log.i(TAG, "onResults");
					
					// 取得结果，保存至mResult
					// The bundle can hold no list. In that case nothing is shown and no end
					// message is sent.
					mResult = bundle.getStringArrayList( SpeechRecognizer.RESULTS_RECOGNITION );
					
					if( mResult != null )
					{
						Log.i( TAG, "matches :" + mResult.size() );
					}
					
					// 将语音结果添加至候选区域
					if( mResult != null && mResult.size() > 0 )
					{
						// 保存语音识别结果
						InputEngineMgr.instance().mlist.clear();
						// Clearing first leaves only this round's results, in recognizer order.
						// Message 6 is queued before message 8 on the same handler, so they are
						// handled in that order.
						InputEngineMgr.instance().mlist.addAll( mResult );
						
						// 显示候选列表
						mContext.getMainHandler().sendEmptyMessage( 6 );
						
						// 语音识别结束
						Message msg = Message.obtain( mContext.getMainHandler() );
						msg.what = 8;
						
						Bundle data = new Bundle();
						data.putBoolean("recog_condition", false );
						msg.setData(data);
						
						mContext.getMainHandler().sendMessage( msg );
					}
				}
				
				public final void onRmsChanged(float rmsdB)
				{
					updateVoiceMeter(rmsdB);
				}
			};
		}
	}

	public static VoiceEngineMgr instance() 
	{
		if ( mSelf == null ) 
		{
			mSelf = new VoiceEngineMgr();
		}
		
		return mSelf;
	}
	
	private RecognitionListener recoglistener = null;
	
	// 消除重复数据
	private static ArrayList removeDuplicateWithOrder( ArrayList list ) 
	{
		// Keeps the first occurrence of each element, using the set's add result. It then refills
		// the caller's list in place and returns that same list, so [a, b, a, c] becomes [a, b,
		// c].
		Set set = new HashSet();
		List newList = new ArrayList(); 
		for ( Iterator iter = list.iterator(); iter.hasNext(); )
		{
			Object element = iter.next();
			if ( set.add(element) ) 
			{
				newList.add(element);
			}
		}
		
		list.clear();
		list.addAll( newList );
		return list;
	}
	
	/**
	* 更新音量显示
	* @param rmsdB
	*/
	final void updateVoiceMeter(float rmsdB)
	{
		// rmsdB is scaled by 200, capped at 10000 and divided by 2000, so the level sent runs from
		// 0 to 5. For example, 7.5 gives 1500 and level 0, 25 gives 5000 and level 2, and 60 or
		// more gives 5. Readings of zero or below send nothing.
		float level = 0.0F;
		int curLevel = 0; // 实显音量值
		int realLevel = 0; // 计算音量值
		if (rmsdB > 0.0F)
		{
		      level = rmsdB;
		      realLevel = (int)(200.0F * level);
		      if (realLevel > 10000) 
		      { 
		    	  realLevel = 10000;
		      }
		      
		      // A positive reading that scales to 0 is raised to 1, which still divides down to
		      // level 0.
		      curLevel = 1;
		      if (realLevel != 0)
		      {
		    	  curLevel = realLevel;
		      }
		      
		      // 通知界面显示音量大小
		      int nLevel = curLevel / 2000;
		      Message msg = Message.obtain( mContext.getMainHandler() );
		      msg.what = 7;
		      
		      Bundle data = new Bundle();
			  data.putInt( "level", nLevel );
			  msg.setData(data);
			  
			  mContext.getMainHandler().sendMessage(msg);
		}
	}
	
	public void cancel()
	{
		// Does nothing unless initVoiceEngine opened the engine. The service calls this only from
		// onDestroy, so the recognizer is released too; the next onCreate makes a new one.
		if( mbOpen )
		{
			Log.i(TAG, "cancel" );
			
			if( mSpeechRecognizer != null )
			{
				mSpeechRecognizer.stopListening();
				mSpeechRecognizer.cancel();
				mSpeechRecognizer.destroy();
			}
		}
	}
	
	// 语音引擎是否打开
	private boolean mbOpen = false;
	
	public boolean initVoiceEngine( Context context )
	{		
		// The cast comes before the try, so a context that is not an InputEasyService throws to
		// the caller instead of returning false.
		mContext = (InputEasyService) context;
		
		try
		{
			// 判断是否支持语音识别
			if( SpeechRecognizer.isRecognitionAvailable( mContext ) )
			{
				// 取得语言信息
				Locale locale = Locale.getDefault();
				mLanguage = String.format( "%s-%s", locale.getLanguage(), locale.getCountry() );
				Log.i( TAG, "initVoiceEngine mLanguage:" + mLanguage );
				
				// 初始化语音识别监听
				try
				{
					initListener();
				}
				catch( Exception e )
				{
					System.out.print( e.getMessage() );
					Log.e(TAG, "initListener failed!" );
					mbOpen = false;
					return false;
				}
				
				// mbOpen is set before the recognizer is created; if creation throws, the outer
				// catch resets it to false and returns false.
				mbOpen = true;
								
				// 初始化语音识别对象
				mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer( mContext );			
				mSpeechRecognizer.setRecognitionListener( recoglistener );
			}
			else
			{			
				// When recognition is unavailable, a short toast is shown, mbOpen stays false and
				// the method still returns true. So isOpen, not the return value, tells whether
				// startRecog will do anything.
				String output = "您的系统不支持语音输入功能!";
				Toast.makeText( mContext, output, Toast.LENGTH_SHORT ).show();
			}
		}
		catch ( Exception e )
		{
			mbOpen = false;
			return false;
		}
	
		return true;
	}
	
	public boolean isOpen()
	{
		return mbOpen;
	}
	
	public void startRecog()
	{
		if( mbOpen )
		{
			// 调用语音识别
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				
			intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM );
			intent.putExtra( RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext == null ? null : mContext.getPackageName() );
			// Asks for up to 30 free-form alternatives. startListening uses the recognizer created
			// when mbOpen became true.
			intent.putExtra( RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS );
			
			mSpeechRecognizer.startListening(intent);
		}
	}
 }
