// Stand-in for Unity's engine class com.unity3d.player.UnityPlayer: it holds the current activity
// and prints each message that the Java side sends to a Unity object. Nothing more of Unity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String parameter) {
		System.out.println("UnitySendMessage(" + object + ", " + method + ", " + parameter + ")");
	}
}
