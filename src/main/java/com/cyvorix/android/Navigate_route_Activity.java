package com.cyvorix.android;

import android.app.Activity;

/** The route screen that the map's route button opens; nothing in the app says what it shows. */
public class Navigate_route_Activity extends Activity {
}
