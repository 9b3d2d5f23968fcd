/*
 * Stand-in for Unity's player, which only the Unity engine provides. It holds the activity the
 * plug-in runs on and prints each message that would go to a Unity game object as one line:
 * "UnitySendMessage <gameObject> <method> <message>".
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
	}
}
