/*
 * Shows a fixed list of five exhibits under an action bar title taken from resources. Each
 * onResume creates a fresh ExhibitListAdapter, attaches it to the list and then calls setlist to
 * build and add the entries. onPause empties that adapter. Because the adapter is replaced before
 * setlist runs, a resume never appends to an old list. setlist must not run before the first
 * onResume, while the adapter field is still null.
 */
package com.cyvorix.exhibit;

import android.app.ListActivity;
import android.os.Bundle;

import com.cyvorix.android.R;

public class ExhibitScanActivity extends ListActivity {

    private ExhibitListAdapter ExhibitDeviceListAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.Exhibit_Info_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initializes list view adapter.
        ExhibitDeviceListAdapter = new ExhibitListAdapter(this);
        setListAdapter(ExhibitDeviceListAdapter);
        setlist();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only empties the current adapter's list; the next onResume replaces the adapter anyway.
        ExhibitDeviceListAdapter.clear();
    }

    public void setlist(){
        Exhibit e1 = new Exhibit();
        Exhibit e2 = new Exhibit();
        Exhibit e3 = new Exhibit();
        Exhibit e4 = new Exhibit();
        Exhibit e5 = new Exhibit();

        // Looks up the drawable by name in the com.cyvorix.android package; a name that is not found
        // yields id 0.
        int pic1_id=getResources().getIdentifier("chongwu","drawable", "com.cyvorix.android");
        e1.name="中国国际宠物水族用品展";
        e1.pic=pic1_id;
        e1.time="2015/11/4--2015/11/7";
        e1.hall="7.1H、7.2H、8.1H、8.2H";
        e1.hoster="长城国际展览有限责任公司";
        // Holds a string resource id rather than text; the adapter resolves it when it binds the
        // row.
        e1.web=R.string.web_chongwu;


        int pic2_id=getResources().getIdentifier("menchuang","drawable", "com.cyvorix.android");
        e2.name="2015年中国国际门窗幕墙博览会";
        e2.pic=pic2_id;
        e2.time="2015/11/11--2015/11/14";
        e2.hall="1H、2H、3H";
        e2.hoster="北京中德建联国际会展有限公司";
        e2.web=R.string.web_menchuang;


        int pic3_id=getResources().getIdentifier("jiudianjingying","drawable", "com.cyvorix.android");
        e3.name="2015上海国际酒店加盟及特许经营展览会";
        e3.pic=pic3_id;
        e3.time="2015/11/12-2015/11/14";
        e3.hall="5.1H";
        e3.hoster="上海锦江国际会展有限公司";
        e3.web=R.string.web_jiudianguanli;


        int pic4_id=getResources().getIdentifier("jiudiancaigou","drawable", "com.cyvorix.android");
        e4.name="2015上海国际酒店设备及用品采购交易会";
        e4.pic=pic4_id;
        e4.time="2015/11/12-2015/11/14";
        e4.hall="5.1H";
        e4.hoster="上海锦江国际会展有限公司";
        e4.web=R.string.web_jiudiancaigou;

        int pic5_id=getResources().getIdentifier("yishu","drawable", "com.cyvorix.android");
        e5.name="LOHAS艺术博览节";
        e5.pic=pic5_id;
        e5.time="2015/11/12--2015/11/15";
        e5.hall="4.2H";
        e5.hoster="上海中外文化艺术交流协会";
        e5.web=R.string.web_yishu;

        // Rows follow this order, so e1 shows at position 0 and e5 at position 4.
        ExhibitDeviceListAdapter.addExhibit(e1);
        ExhibitDeviceListAdapter.addExhibit(e2);
        ExhibitDeviceListAdapter.addExhibit(e3);
        ExhibitDeviceListAdapter.addExhibit(e4);
        ExhibitDeviceListAdapter.addExhibit(e5);
    }

    /**
     * Plain data holder; as a non-static inner class, each instance is tied to the activity that
     * created it.
     */
    public class Exhibit{
        public String name;
        public String time;
        public String hall;
        public String hoster;
        public int web;
        public int pic;
    }

}
