/*
 * Shows a fixed list of three Shop entries under a title from resources. It uses the same
 * lifecycle as the exhibit list: onResume builds a new LeDeviceListAdapter, attaches it and fills
 * it through setlist, and onPause clears it. The price and rating fields are kept as display
 * strings that the adapter joins into one line, so values such as "-" or "无" appear exactly as
 * written.
 */
package com.cyvorix.restaurant;

import android.app.ListActivity;
import android.os.Bundle;

import com.cyvorix.android.R;

public class DeviceScanActivity extends ListActivity {

    private LeDeviceListAdapter ShopDeviceListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle(R.string.canying_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initializes list view adapter.
        ShopDeviceListAdapter = new LeDeviceListAdapter(this);
        setListAdapter(ShopDeviceListAdapter);
        setlist();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShopDeviceListAdapter.clear();
    }

    public void setlist(){
        Shop s1 = new Shop();
        Shop s2 = new Shop();
        Shop s3 = new Shop();
        // Drawable looked up by name in com.cyvorix.android; an unknown name gives id 0.
        int pic1_id=getResources().getIdentifier("chengjiu","drawable", "com.cyvorix.android");
        s1.pic=pic1_id;
        s1.name="成玖妈妈菜(国家会展中心店)";
        s1.aver="70元";
        s1.envirn="7.3";
        s1.tast="7.2";
        s1.server="6.9";
        s1.addr="青浦区 徐泾镇诸光路1111号毗邻国家会展中心";
        s1.tel="021-59886222";

        int pic2_id=getResources().getIdentifier("yinxing","drawable", "com.cyvorix.android");
        s2.pic=pic2_id;
        s2.name="银杏洒家";
        s2.aver="-";
        s2.envirn="7.6";
        s2.tast="7.7";
        s2.server="7.5";
        s2.addr="青浦区 崧泽大道568号B幢101靠近诸光路国家会展中心对面";
        s2.tel="021-39879287";

        int pic3_id=getResources().getIdentifier("tianyuan","drawable", "com.cyvorix.android");
        s3.pic=pic3_id;
        s3.name="田园乡村土菜馆";
        s3.aver="-";
        s3.envirn="6.4";
        s3.tast="6.3";
        s3.server="6.6";
        s3.addr=" 青浦区 扬虹路";
        s3.tel="无";

        // Adding order sets row order, with s1 at position 0.
        ShopDeviceListAdapter.addShop(s1);
        ShopDeviceListAdapter.addShop(s2);
        ShopDeviceListAdapter.addShop(s3);
    }

    /**
     * Text fields are shown as written; pic is the drawable id found by getIdentifier.
     */
    public class Shop{
        public String name;
        public String aver;
        public String tast;
        public String envirn;
        public String server;
        public String addr;
        public String tel;
        public int pic;
    }


}
