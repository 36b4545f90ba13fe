package com.cyvorix.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens the activity that -Dactivity names (the launcher by default) in Robolectric,
 * plays the phone for -Dticks steps of 50 ms (heading -Dheading; each step the next sighting of
 * -Dbeacons, major/minor/rssi, comma-separated, round robin) and saves the screen as
 * target/screen.png. Run as: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Phone.build(Class.forName(
                System.getProperty("activity", "com.cyvorix.android.unityActivity"))
                .asSubclass(Activity.class)).setup().get();
        Phone.play(activity, Integer.getInteger("ticks", 20), System.getProperty("beacons", ""),
                Float.parseFloat(System.getProperty("heading", "0")));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
