package com.velvalia.inputeasy;

class InputEasyService$RecogThread extends Thread
{    	    		
	final InputEasyService this$0;

	/*
     *  识别类型：全字识别还是汉字识别
     */
    private int mType = 0;
    
    /**
     * 是否超时
     */
    private boolean mTimerUp = false;
    
    /**
     * 是否符号识别
     */
    private boolean mIsSymbolRecog = false;
    
    InputEasyService$RecogThread(InputEasyService service)
    {
    	this$0 = service;
    }
 
	/**
	 * run holds this thread's own monitor, and wait() releases it, so the synchronized setters
	 * block only while a recognition runs. A notify sent during a recognition is lost, and an
	 * interrupt ends the loop.
	 */
	@Override
	public synchronized void run() 
	{
		while (true) 
		{
			try 
			{
				wait();
				InputEngineMgr.instance().getHWRecogResult(mType, this$0.mPoints, this$0.mPointCount, mIsSymbolRecog);
								
				this$0.mHandler.sendEmptyMessage(2);
				
				// Message 3 follows message 2 only when the timer flag was set before this pass.
				if (mTimerUp) 
				{
					this$0.mHandler.sendEmptyMessage(3);
				}
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * 设置识别类型
	 * @param type
	 */
	public synchronized void setRecogType(int type) 
	{
		mType = type;
	}
	
	public synchronized void setTimerUp(boolean timeUp) 
	{
		mTimerUp = timeUp;
	}
	
	public synchronized void setIsSymbolRecog(boolean isSymbolRecg)
	{
		mIsSymbolRecog = isSymbolRecg;
	}
}
