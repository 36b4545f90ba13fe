// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: a plain grey view in
// place of the 3D map, quit() ends the activity that holds it, and each message sent to the
// engine is printed as one line.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class UnityPlayer extends View {

    private final Activity mActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        mActivity = activity;
        setBackgroundColor(Color.GRAY);
    }

    public View getView() {
        return this;
    }

    public void quit() {
        mActivity.finish();
    }

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + " " + method + " " + message);
    }
}
