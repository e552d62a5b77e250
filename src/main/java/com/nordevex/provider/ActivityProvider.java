/*
 * Holds the process-wide Context, kept from the first setApplicationContext call, and reads the
 * current activity from UnityPlayer.
 */
package com.nordevex.provider;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class ActivityProvider
{
	public static Context context = null;
	
	public static void setApplicationContext(Context _context){
		if (context == null)
			context = _context;
	}

    public static Activity getCurrentActivity(){
    	return UnityPlayer.currentActivity;
    }
}
