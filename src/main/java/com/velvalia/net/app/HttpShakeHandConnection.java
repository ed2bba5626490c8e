/*
 * Sends a handshake request and turns the reply into stored account data plus a success or error
 * callback. connection() starts shakeHand(), whose task delivers its string result to
 * onPostExecute. A 200 status passes the parsed reply to parseShakeMessage: new or existing users
 * get their user ID and password saved, then OnSuccess runs; other codes store a placeholder
 * account and send the request again. Subclasses override OnSuccess and OnError.
 */
package com.velvalia.net.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvalia.inputeasy.R;
import com.velvalia.net.txprotocol.ConnectionResult;
import com.velvalia.net.txprotocol.HttpConstants;
import com.velvalia.net.txprotocol.HttpShakeHands;
import com.velvalia.net.txprotocol.XmlShakeResHandler;
import com.velvalia.net.txprotocol.XmlShakeResSet;

/*
 * Http 握手
 */
public class HttpShakeHandConnection {
    private final String TAG = "ShakeHandConnection";
	Context mContext;
	XmlShakeResSet mShakeResSet;
	
	public HttpShakeHandConnection( Context context ){
		this.mContext = context;
	}
	
	/*
	 * 处理握手应答结果
	 */
	final void parseShakeMessage( XmlShakeResSet shakeResSet )
	{
		String code = shakeResSet.getResCode();
		if( code.equalsIgnoreCase("NEW_USER") ){	//新用户
			Log.i(TAG, "shake hand message:NEW_USER");

			saveAccountInfo( mContext, shakeResSet.getUserID(), shakeResSet.getPassword() );
			OnSuccess();
		}else if( code.equalsIgnoreCase("SUCCESS") ){
			Log.i(TAG, "shake hand message:SUCCESS");
			OnSuccess();
		}else if( code.equalsIgnoreCase("EXIST_USER") ){
			Log.i(TAG, "shake hand messageEXIST_USER");
			
			saveAccountInfo( mContext, shakeResSet.getUserID(), shakeResSet.getPassword() );
			OnSuccess();
		}
		else{	//用户ID错误或未知错误,账号置空后重新发送握手请求
			saveAccountInfo( mContext, "AccountInfoEmpty", "AccountInfoEmpty" );
			shakeHand();
			Log.i(TAG, "shake hand message : userid error or unkown error");
		}
	}
	
	
	/**
	 * Writes both values to the private AndroidAccountInfo preferences; commit() writes
	 * synchronously before returning.
	 */
	private void saveAccountInfo( Context context, String userID, String password )
	{
		SharedPreferences preUserInfo = mContext.getSharedPreferences( "AndroidAccountInfo", Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = preUserInfo.edit();
		editor.putString( "UserID", userID );
		editor.putString( "Password", password );
		editor.commit();
	}
	
	
	private HttpShakeHands mShakehands;
	
	/*
	 * 发送握手验证请求
	 */
	private void shakeHand()
	{
		XmlShakeResHandler xmlHandler = new XmlShakeResHandler();
		mShakehands = new HttpShakeHands(mContext, xmlHandler )
		{
			protected final void onPostExecute( String result )
			{
				if( result == null )
				{
					Log.i(TAG, "shake hand no network");
					mShakeResSet = null;
					OnError(ConnectionResult.RESULT_NO_NETWORK, mContext.getString(R.string.hand_wrong));
				}
				else
				{
					// The first ';'-separated field is the status code, e.g. a result that begins
					// "200;" counts as a successful exchange.
					String[] fields = result.split(";");
					String code = fields[0];
					
					if("200".equals(code.trim()))//网络通信成功
					{
						// The handler passed in at construction holds the parsed reply; a null
						// handler is reported as an XML error.
						XmlShakeResHandler handler = (XmlShakeResHandler)getXMLHandler();
						if( handler != null)
						{
							XmlShakeResSet shakeResSet = handler.getShakeResSet();
							mShakeResSet = shakeResSet;
							Log.i(TAG, "shake hand xml parser ok");
							parseShakeMessage(shakeResSet);
						}else{
							Log.i(TAG, "shake hand xml parser error");
							mShakeResSet = null;
							OnError(ConnectionResult.RESULT_XML_ERROR, mContext.getString(R.string.hand_xml_parser_wrong));
						}
					}else{
						Log.i(TAG, "shake hand network faile , code:" + code);
						mShakeResSet = null;
						OnError( ConnectionResult.RESULT_BAD_REQUST, mContext.getString(R.string.hand_network_wrong));
					}
				}
			}
		};

		mShakehands.execute(new String[]{HttpConstants.TIANXING_URL});
	}
	
	protected void OnSuccess(){}
	
	protected void OnError( int code, String value ){}
	
	public void connection(){
		shakeHand();
	}

	/**
	 * Needs connection() to have run first, since mShakehands is created there; afterwards
	 * getShakeResSet returns null.
	 */
	public void destroy(){
		mShakehands.cancel(true);
		mShakeResSet = null;
	}
	
	/*
	 * 返回账号验证应答信息
	 */
	public XmlShakeResSet getShakeResSet() {
		return mShakeResSet;
	}
}
