package com.cyvorix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.expandtabview.ExpandTabView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * Kept so restoreConsole can put the real output back; otherwise later tests would keep
     * writing into this test's buffer.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ActivityController<unityActivity> controller;
    private unityActivity activity;

    @Before
    public void start() {
        // System.out is swapped before the activity is built, so messages sent during creation are
        // captured too.
        System.setOut(new PrintStream(printed, true));
        controller = Phone.build(unityActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /** The last message sent to Unity's object and method, or null. */
    private String lastMessage(String objectAndMethod) {
        // Object names can contain a space, as Main Camera does, so lines are matched by prefix
        // rather than split on spaces; the rest of the line is the message.
        String prefix = "UnitySendMessage " + objectAndMethod + " ";
        String last = null;
        // Later matches overwrite earlier ones, so the latest message wins.
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                last = line.substring(prefix.length());
            }
        }
        return last;
    }

    @Test
    public void opensWithUnityViewBluetoothOnAndScanWhileResumed() {
        LinearLayout unityView = activity.findViewById(R.id.unityViewLyaout);
        assertTrue(unityView.getChildAt(0) instanceof UnityPlayer);
        BluetoothAdapter adapter =
                ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        assertTrue(adapter.isEnabled());
        // The activity's own callback is expected to be registered once setup has resumed it with
        // the radio on.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(activity.mLeScanCallback));
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        controller.pause();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // With BLE scanning not always available and the adapter off, the resume below meets a
        // radio that is still switching on and must not register a scan.
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF); // still switching on at resume
        controller.resume();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Idling for zero ms delivers the queued broadcast, after which the scan is expected to be
        // registered.
        Phone.idle(0);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(activity.mLeScanCallback));
    }

    @Test
    public void locatingStopsWhilePausedAndGoesOnAfterResume() {
        Phone.idle(600);
        controller.pause();
        printed.reset();
        Phone.idle(1000);
        // The buffer was reset after pausing, so no location message may appear during the paused
        // second.
        assertNull(lastMessage("location locx"));
        controller.resume();
        Phone.idle(1000);
        // split yields one piece more than the number of occurrences, so 11 means eleven location
        // messages in the second after resume.
        assertEquals(11, printed.toString().split("UnitySendMessage location locx").length - 1);
    }

    @Test
    public void locatingBeforeAnyKnownBeaconLeavesNoDatabaseOpen() {
        // Twelve 50 ms steps send only heading events, since no sighting splits into three parts,
        // so no beacon is ever known.
        Phone.play(activity, 12, "", 0);
        // The method is called by reflection and lists databases still open; an empty list means
        // no lookup left one open.
        List<SQLiteDatabase> open = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        assertTrue(open.isEmpty());
    }

    @Test
    public void locationIsTheStrongerBeaconsCoordinates() {
        // The two minors of major 10000 alternate. The distance formula gives 10^((-59+60)/20) ≈
        // 1.1 m for -60 dBm against 10^(16/20) ≈ 6.3 m for -75 dBm, so minor 1 is expected to win.
        Phone.play(activity, 80, "10000/1/-60,10000/2/-75", 0);
        assertEquals("220", lastMessage("location locx"));
        assertEquals("240", lastMessage("location locz"));
    }

    @Test
    public void strongestBeaconOnAnotherFloorPicksItsFloor() {
        // Minor 2 of major 20000 at -60 dBm (about 1.1 m) beats minors 1 and 3 of major 10000 at
        // -70 and -72 dBm (about 3.5 and 4.5 m). Its coordinates are therefore expected, even
        // though it is the only sighting with its major.
        Phone.play(activity, 80, "10000/1/-70,10000/3/-72,20000/2/-60", 0);
        assertEquals("300", lastMessage("location locx"));
        assertEquals("210", lastMessage("location locz"));
    }

    @Test
    public void recordsThatAreNoNearIBeaconLeaveTheSightingUnchanged() {
        Phone.advertise(activity, -60, Phone.iBeacon(10000, 1));
        byte[] other = Phone.iBeacon(20000, 2);
        // Index 5 holds 0x4C. With it changed, the iBeacon prefix is found at no offset, so this
        // record's accuracy stays 0.
        other[5] = 0x06; // another maker's data
        Phone.advertise(activity, -60, other);
        // The computed distance, 10^(31/20) ≈ 35.5 m, is expected to be too far to replace the
        // first sighting.
        Phone.advertise(activity, -90, Phone.iBeacon(20000, 2)); // about 35 m away
        // The first advertisement's values are expected: minor 1, RSSI 60 as a positive number,
        // and major 10000. Tolerance 0 demands exact floats.
        assertArrayEquals(new float[] { 1, 60, 10000 }, activity.lastBeacon, 0);
    }

    @Test
    public void headingGoesToRoty() {
        Phone.play(activity, 12, "", 90);
        assertEquals("90", lastMessage("location roty"));
    }

    @Test
    public void locateButtonToastsSwitchesBackgroundAndSetsPlane() {
        View locate = activity.findViewById(R.id.navigate_locate);
        // Events are dispatched by hand because the button reacts to press and release separately;
        // pressing toasts and swaps to the pressed background.
        locate.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(activity.getString(R.string.locating), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.locate2, shadowOf(locate.getBackground()).getCreatedFromResId());
        locate.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Release restores the background and sends plane 0 at once; plane 4 is expected only
        // after a second of looper time.
        assertEquals(R.drawable.locate, shadowOf(locate.getBackground()).getCreatedFromResId());
        assertEquals("0", lastMessage("Main Camera setplane"));
        Phone.idle(1000);
        assertEquals("4", lastMessage("Main Camera setplane"));
    }

    @Test
    public void pickingTheEightMetreFloorSetsPlaneTwo() {
        ((Spinner) activity.findViewById(R.id.Spinner01)).setSelection(2);
        // The short idle lets the spinner's posted selection callback run.
        Phone.idle(10);
        assertEquals("2", lastMessage("Main Camera setplane"));
    }

    @Test
    public void searchTabPickSetsTitleAndToasts() {
        ExpandTabView tabs = activity.findViewById(R.id.expandtab_view);
        tabs.getChildAt(0).performClick();
        // The first tab's click opened its popup, which the shadow application reports as the
        // latest popup window.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView places = (ListView) popup.getContentView();
        // Position 3 is 4.2H in ViewMiddle's list. Picking it is expected to close the popup,
        // rename the tab and toast the name.
        places.performItemClick(null, 3, 3);
        assertFalse(popup.isShowing());
        assertEquals("4.2H", tabs.getTitle(0));
        assertEquals("4.2H", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backButtonAndBackKeyQuitUnity() {
        activity.findViewById(R.id.navigate_back).performClick();
        assertTrue(activity.isFinishing());
        // A second activity is built because the first is already finishing after the back button.
        unityActivity other = Phone.build(unityActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void routeButtonOpensRouteScreen() {
        // The intent is recorded rather than launched, so its component is read back from the
        // shadow.
        activity.findViewById(R.id.navigate_route).performClick();
        assertEquals(Navigate_route_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
