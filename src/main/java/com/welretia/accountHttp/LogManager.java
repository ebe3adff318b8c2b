/*
 * Gates debug logging behind a static switch that starts off.
 */
package com.welretia.accountHttp;

import android.util.Log;

/**
 * 	Log管理类
 *
 */
public class LogManager {

	static String TAG = "ATAccountManager";
	static Boolean OpenLog = false;
	
	public static void OpenLog(Boolean Switch){
		OpenLog =Switch;
	}
	
	/**
	 * 	调试信息输出
	 * @param Message 输出的信息
	 */
	public static void MLog(String Message){
		// Nothing is printed until OpenLog(true) is called.
		if (OpenLog)
		{
			Log.d(TAG,Message);
		}
	}
}
