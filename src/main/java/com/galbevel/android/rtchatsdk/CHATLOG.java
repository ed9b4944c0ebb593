/*
 * Writes a debug log line under one fixed tag, with the given tag placed directly before the
 * message.
 */
package com.galbevel.android.rtchatsdk;

import android.util.Log;

public class CHATLOG {
	
	
	public static  void catLog(String tag, String msg){
		Log.d("ZTRTChatSDK", tag + msg);
	}


}
