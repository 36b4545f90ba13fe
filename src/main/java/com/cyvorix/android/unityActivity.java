/*
 * Shows a Unity view inside an Android activity and feeds it an indoor position estimate and a
 * compass heading. A BLE scan callback keeps the latest beacon reading. A handler runnable runs
 * every 50 ms and copies that reading into an eight-slot ring, then calls getUsrlocation.
 * getUsrlocation sorts the ring by signal, looks up the strongest beacon's coordinates in a SQLite
 * table chosen by major, and smooths the result through two median stages. The runnable then sends
 * x, z and heading as text to the Unity object "location". onResume starts the scan, state
 * receiver, orientation listener and runnable, and onPause stops all four. A floor spinner and a
 * locate button send plane indices to the Unity camera.
 */
package com.cyvorix.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.bluetooth.le.iBeaconClass;
import com.example.expandtabview.ExpandTabView;
import com.example.expandtabview.ViewMiddle;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class unityActivity extends UnityPlayerActivity {

	// spinner Filter
	private Spinner spinner;

	// bluetooth

	private BluetoothAdapter mBluetoothAdapter;

	// 直接在本类定义变量，供下面的回调函数访问

	float[] lastBeacon = new float[3];
	/**
	 * Eight recent readings, each row holding minor, negated RSSI and major. getUsrlocation
	 * reorders the rows in place, so the runnable next overwrites whichever row the sort left at
	 * ibcn_cnt.
	 */
	private float[][] ibcn = new float[8][3];
	/**
	 * All three pairs are set from the same table row, so their mean is that beacon's coordinates.
	 * They keep their old values when no row matches or the major has no table.
	 */
	private int[][] pointxy = new int[3][2];
	/**
	 * Ten raw estimates gathered between median passes; each column is sorted separately when
	 * loc_cnt reaches 10.
	 */
	private float[][] average = new float[10][2];
	/**
	 * Next slot in average, running from 0 to 10; the value 10 triggers the median pass.
	 */
	int loc_cnt = 0;
	private float[] location = new float[2];
	/**
	 * Up to five medians; row 2 is what getUsrlocation returns, and it stays 0,0 until the first
	 * median lands there.
	 */
	private float[][] location2 = new float[5][2];
	private int locmid_cnt=0;
	
	static Handler handler1 = new Handler();
	/**
	 * Starts at 0, so the first copy goes to slot 0 and the next to slot 7.
	 */
	private int ibcn_cnt = 0;
	private float[] userlocation = new float[2];
	/**
	 * Azimuth in degrees, written by the orientation listener and read by the runnable without
	 * synchronization.
	 */
	private float mTargetDirection;

	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// The three values copied below are whatever the scan callback wrote last.
			ibcn[ibcn_cnt][0] = lastBeacon[0];
			ibcn[ibcn_cnt][1] = lastBeacon[1];
			ibcn[ibcn_cnt][2] = lastBeacon[2];

			// 环形缓冲区，从 7 递减到 0
			if (ibcn_cnt == 0) {
				ibcn_cnt = 7;
			} else
				ibcn_cnt--;

			// The returned array is location2[2] itself, so later median passes change what
			// userlocation holds.
			userlocation = getUsrlocation();
			System.out.println("call userlocation callcallcall response");

			System.out.println("userlocation " + userlocation[0] + " "
					+ userlocation[1]);

				// Casting truncates toward zero before concatenation, so 247.8 becomes "247" and a
				// heading of 359.6 becomes "359".
				String stempx = "";
	            String stempz = "";
	            String stempy = "";

	            stempx += (int) userlocation[0];
	            stempz += (int) userlocation[1];
	            stempy += (int) mTargetDirection;
	            // Appending the number adds the digits, so an x text of "0" becomes "0250".
	            if (userlocation[0] ==0){
	            	stempx += 250;
		            stempz += 250;
	            }
	           

	            // Each call names the Unity object, the method and one string argument.
	            UnityPlayer.UnitySendMessage("location","locx",stempx);
	            UnityPlayer.UnitySendMessage("location","locz",stempz);
	            
	            UnityPlayer.UnitySendMessage("location","roty",stempy);
	            System.out.println("lalalalala " + stempy); 
	            System.out.println("lalalala"+mSensorManager);

			// The runnable re-posts itself, so it runs every 50 ms from onResume to onPause.
			// getUsrlocation also sleeps 10 ms on this handler's thread.
			handler1.postDelayed(this, 50);
		}
	};

	/** 创建lscan的回调函数 */
	public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			iBeaconClass.iBeacon ibeacon = iBeaconClass.fromScanData(device, rssi,
					scanRecord);
			// Only readings with accuracy strictly between 0 and 10 update lastBeacon; any other
			// reading leaves the previous values in place.
			if ((ibeacon.accuracy < 10) && (ibeacon.accuracy != 0)) {
				// RSSI is negated so a smaller value means a stronger signal: -60 is stored as 60
				// and sorts ahead of -75, which is stored as 75.
				lastBeacon[0] = (ibeacon.minor);
				lastBeacon[1] = (-ibeacon.rssi);
				lastBeacon[2] = (ibeacon.major);
				System.out.println("lastBeacon" + lastBeacon[0]);
			}

		}

	};

	/** The scan fails while the adapter is off, so it starts again once the adapter is on. */
	private BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON)
				mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	};

	private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
			mTargetDirection = event.values[0];
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // Starting position, replaced the first time the runnable assigns userlocation.
		 userlocation[0] = 247;
		 userlocation[1] = 253;

		 // Must run before any getUsrlocation call, which builds its path from DBManager.DB_PATH.
		 DBManager.init(this);
		 // Sets mSensorManager and mOrientationSensor, which onResume needs.
		 initServices();
		

		setContentView(R.layout.activity_unity);

		// Get the view from the UnityPlayer

		View mUnityView = this.mUnityPlayer.getView();
		// Get where to put the view into the Main Layout
		LinearLayout unityViewLayout = (LinearLayout) findViewById(R.id.unityViewLyaout);
		// Add the view from Unity into the Main layout
		unityViewLayout.addView(mUnityView);

		/** 获取蓝牙适配器并开启蓝牙 */

		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Turning the adapter on may finish after onResume's startLeScan; mBluetoothStateReceiver
		// restarts the scan once the state is ON.
		mBluetoothAdapter.enable();

		// Runs on every touch event, including moves, and shows a toast each time. Only down and
		// up swap the background.
		locbtn = (Button) findViewById(R.id.navigate_locate);
		locbtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int pressedBackground=getResources().getIdentifier("locate2","drawable","com.cyvorix.android");
				int releasedBackground=getResources().getIdentifier("locate","drawable","com.cyvorix.android");
				
				Toast.makeText(
						unityActivity.this,
						getBaseContext().getResources().getText(R.string.locating),
						500).show();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下处理

					v.setBackgroundResource(pressedBackground);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开处理

					v.setBackgroundResource(releasedBackground);
				

				}
				// Every touch event schedules its own message one second later, asking the camera
				// for plane "4".
				new Handler().postDelayed(new Runnable(){
					public void run() {
							String stemp="";
				  			stemp+=4;
				  			UnityPlayer.UnitySendMessage("Main Camera","setplane",stemp);
						}
					}, 1000);

				// Returning false leaves the event unconsumed, so the view's other handling still
				// runs.
				return false;
			}
		});

		// The selected position goes to Unity through SpinnerSelectedListener.
		spinner = (Spinner) findViewById(R.id.Spinner01);
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, planes);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);

		// bckbtn is reused; the first button quits Unity, and the field then holds the route
		// button.
		bckbtn = (Button) findViewById(R.id.navigate_back);
		bckbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUnityPlayer.quit();
			}
		});

		bckbtn = (Button) findViewById(R.id.navigate_route);
		bckbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(unityActivity.this,Navigate_route_Activity.class));
			}
		});
		
		// initView must create viewMiddle before initVaule adds it and initListener attaches to
		// it.
		initView();
		initVaule();
		initListener();

	}

	@Override
	public void onBackPressed() {
		// The quit is posted to the UI thread before the default back handling finishes the
		// activity.
		runOnUiThread(new Runnable() {
			public void run() {
				mUnityPlayer.quit();
			}
		});
		super.onBackPressed();
	}
	
	public void initView(){
		expandTabView=(ExpandTabView)findViewById(R.id.expandtab_view);
		viewMiddle=new ViewMiddle(this);
	}
	
	public void initVaule()
	{
		// mViewArray holds one view with one title, so getPositon returns 0 for viewMiddle.
		mViewArray.add(viewMiddle);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("搜索");
		expandTabView.setValue(mTextArray, mViewArray);
	}



	private Button bckbtn;
	private Button locbtn;
	private ExpandTabView expandTabView;
	private ViewMiddle viewMiddle;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	
	/**
	 * Closes the open tab, renames its title only when the text changed, and shows the selection
	 * as a toast.
	 */
	private void onRefresh(View view,String showText) {
		expandTabView.onPressBack();
		int position=getPositon(view);
		if(position>=0&&!expandTabView.getTitle(position).equals(showText))
		{
			expandTabView.setTitle(showText, position);
		}
		Toast.makeText(this, showText, Toast.LENGTH_SHORT).show();
	}
	
	public void initListener()
	{
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener(){
			@Override
			public void getValue(String showText) {
				onRefresh(viewMiddle, showText);
			}
		});
	}
	/**
	 * Compares by reference and returns -1 when the view is absent, which onRefresh then skips.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Spinner labels whose index is the plane number sent to Unity, with 0 for the first label.
	 */
	private static final String[] planes = { " 国家会展中心", "         0米层", "         8米层",
			"       16米层" };
	private ArrayAdapter<String> adapter;

	// 选择楼层后通知 Unity
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String stemp = "";
			// The index is sent as decimal text, so position 2 becomes "2".
			stemp += position;
			UnityPlayer.UnitySendMessage("Main Camera", "setplane", stemp);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private SensorManager mSensorManager;
	private Sensor mOrientationSensor;
	
	private void initServices() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		System.out.println(mSensorManager);
		// An empty sensor list makes get(0) throw IndexOutOfBoundsException, and onCreate fails
		// with it.
		mOrientationSensor = mSensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		mBluetoothAdapter.startLeScan(mLeScanCallback);
		mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor,
				SensorManager.SENSOR_DELAY_GAME);
		// The first run comes after 500 ms, and later runs repost themselves.
		handler1.postDelayed(runnable, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mBluetoothStateReceiver);
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mSensorManager.unregisterListener(mOrientationSensorEventListener);
		// Removing the callback ends the self-reposting chain until the next onResume.
		handler1.removeCallbacks(runnable);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public float[] getUsrlocation() {
		float t8;
		float t3;
		try {
			// Sleeps on the handler's thread before each estimate.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		int i;

		float[] median = new float[2];

		// 按信号强度（-rssi）升序排序，信号最强的信标排在最前
		for (i = 0; i < 7; i++)
			for (int j = 0; j < 7 - i; j++) {
				if (ibcn[j][1] > ibcn[j + 1][1]) {
					t8 = ibcn[j][1];
					ibcn[j][1] = ibcn[j + 1][1];
					ibcn[j + 1][1] = t8;
					t3 = ibcn[j][0];
					ibcn[j][0] = ibcn[j + 1][0];
					ibcn[j + 1][0] = t3;
					t3 = ibcn[j][2];
					ibcn[j][2] = ibcn[j + 1][2];
					ibcn[j + 1][2] = t3;
				}
			}

		for (int s = 0; s < 8; s++) {
			System.out.println(s + "   IN LOCATION: " + "minor: " + ibcn[s][0]
					+ "   DIS: " + ibcn[s][1]);
		}

		
		// Opens the database file in DBManager.DB_PATH and creates it when absent.
		String strdbPath = DBManager.DB_PATH + "/" + "coordinates";
		SQLiteDatabase coordinate = SQLiteDatabase.openOrCreateDatabase(
				strdbPath, null);

		// 根据信标的 major 选择楼层对应的坐标表
		String sql;
		// Majors 10000, 20000 and 30000 select three different tables; any other major skips the
		// lookup. Column 2 is matched against the minor, and columns 3 and 4 give x and y. When
		// several rows match, the last one wins.
		if ((int) ibcn[0][2]==10000) {

			sql = "select * from zero";
			Cursor cu2 = coordinate.rawQuery(sql, null);

			while (cu2.moveToNext()) {
				if (cu2.getInt(2) == ibcn[0][0]) {
					pointxy[0][0] = cu2.getInt(3);
					pointxy[0][1] = cu2.getInt(4);
					pointxy[1][0] = cu2.getInt(3);
					pointxy[1][1] = cu2.getInt(4);
					pointxy[2][0] = cu2.getInt(3);
					pointxy[2][1] = cu2.getInt(4);
				}
			}

			System.out.println("point0xx " + pointxy[0][0] + " "
					+ pointxy[0][1]);
			System.out.println("point1xx " + pointxy[1][0] + " "
					+ pointxy[1][1]);
			System.out.println("point2xx " + pointxy[2][0] + " "
					+ pointxy[2][1]);
			System.out.println("cursor " + cu2.getCount());

			cu2.close();

			// Each branch closes the database itself; the isOpen check below closes it when no
			// branch ran.
			coordinate.close();
		}

		if ((int) ibcn[0][2]==20000) {

			sql = "select * from eight";
			Cursor cu2 = coordinate.rawQuery(sql, null);

			while (cu2.moveToNext()) {
				if (cu2.getInt(2) == ibcn[0][0]) {
					pointxy[0][0] = cu2.getInt(3);
					pointxy[0][1] = cu2.getInt(4);
					pointxy[1][0] = cu2.getInt(3);
					pointxy[1][1] = cu2.getInt(4);
					pointxy[2][0] = cu2.getInt(3);
					pointxy[2][1] = cu2.getInt(4);
				}
			}

			System.out.println("point0xx " + pointxy[0][0] + " "
					+ pointxy[0][1]);
			System.out.println("point1xx " + pointxy[1][0] + " "
					+ pointxy[1][1]);
			System.out.println("point2xx " + pointxy[2][0] + " "
					+ pointxy[2][1]);
			System.out.println("cursor " + cu2.getCount());

			cu2.close();

			coordinate.close();
		}

		if ((int) ibcn[0][2]==30000) {

			sql = "select * from sixteen";
			Cursor cu2 = coordinate.rawQuery(sql, null);

			while (cu2.moveToNext()) {
				if (cu2.getInt(2) == ibcn[0][0]) {
					pointxy[0][0] = cu2.getInt(3);
					pointxy[0][1] = cu2.getInt(4);
					pointxy[1][0] = cu2.getInt(3);
					pointxy[1][1] = cu2.getInt(4);
					pointxy[2][0] = cu2.getInt(3);
					pointxy[2][1] = cu2.getInt(4);
				}
			}

			System.out.println("point0xx " + pointxy[0][0] + " "
					+ pointxy[0][1]);
			System.out.println("point1xx " + pointxy[1][0] + " "
					+ pointxy[1][1]);
			System.out.println("point2xx " + pointxy[2][0] + " "
					+ pointxy[2][1]);
			System.out.println("cursor " + cu2.getCount());

			cu2.close();

			coordinate.close();
		}
		if (coordinate.isOpen())
			coordinate.close();
		
		
		
		
		
		
		
		
		
		
		
		float[] x = new float[2];
		// Three equal points average to themselves: (120,80) three times gives 120.0 and 80.0.
		x[0] = (pointxy[0][0] + pointxy[1][0] + pointxy[2][0]) / 3f;
		x[1] = (pointxy[0][1] + pointxy[1][1] + pointxy[2][1]) / 3f;
		System.out.println("testx:   " + x[0]+"testy: "+x[1]);

	
			
			
		
			
			
			
			
			
			
			
			

			// 每累计 10 次取中值，再对 5 个中值取中值平滑
			if (loc_cnt == 10) 
			{
				float temp1, temp2;
				for (int i1 = 0; i1 < 9; i1++) {
					for (int i2 = i1 + 1; i2 < 10; i2++) {
						// x and y are sorted independently, so each median is per coordinate:
						// sorted x values of 100 and 104 at positions 4 and 5 give 102.
						if (average[i1][1] > average[i2][1]) {
							temp2 = average[i2][1];
							average[i2][1] = average[i1][1];
							average[i1][1] = temp2;
						}
						if (average[i1][0] > average[i2][0]) {
							temp1 = average[i2][0];
							average[i2][0] = average[i1][0];
							average[i1][0] = temp1;
						}
					}

				}

				for (i = 0; i < 10; i++)
					for (int j = 0; j < 2; j++) {
						System.out.println("average:   " + average[i][j]);
					}

				median[0] = (average[4][0] + average[5][0]) / 2;
				median[1] = (average[4][1] + average[5][1]) / 2;
				System.out.println("averageS " + median[0]+ median[1]);
				average[0][0] = x[0];
				average[0][1] = x[1];
				// The reset plus the increment below make the next call write row 1, since row 0
				// already holds this x.
				loc_cnt = 0;

				location[0] = median[0];
				location[1] = median[1];
				
				
					// The first five medians fill location2. On the sixth, that median is dropped,
					// the five are sorted per column and the counter resets, so row 2 becomes
					// their median until new medians overwrite from row 0.
					if (locmid_cnt<5){
						location2[locmid_cnt][0]=location[0];
						location2[locmid_cnt][1]=location[1];
						locmid_cnt++;
					}
					else{
						for (int i1 = 0; i1 < 4; i1++) {
							for (int i2 = i1 + 1; i2 < 5; i2++) {
								if (location2[i1][1] > location2[i2][1]) {
									temp2 = location2[i2][1];
									location2[i2][1] = location2[i1][1];
									location2[i1][1] = temp2;
								}
								if (location2[i1][0] > location2[i2][0]) {
									temp1 = location2[i2][0];
									location2[i2][0] = location2[i1][0];
									location2[i1][0] = temp1;
								}
							}

						}
						locmid_cnt=0;
					}

			} else {
				// Stores the estimate for the next median pass; loc_cnt ranges 0 to 9 here.
				average[loc_cnt][0] = x[0];
				average[loc_cnt][1] = x[1];
			}
			loc_cnt++;
		
		System.out.println("location2 " +location2[2][0]+" "+ location2[2][1]);
		// Returns the array, not a copy, so the runnable's userlocation aliases it.
		return location2[2];
	}

}
