/*
 * Stand-in for the Unity engine's player: the engine itself is not part of this plug-in.
 * It keeps the activity that Unity runs in and prints and records each message sent to a script.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message as {gameObject, method, message}, in the order sent. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Nothing is delivered; the real engine calls the method on the GameObject.
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
    }
}
