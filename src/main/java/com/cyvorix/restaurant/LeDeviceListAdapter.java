/*
 * Backs a ListView with an in-memory list of DeviceScanActivity.Shop entries, filled through
 * addShop and emptied through clear, and uses the list position as the item id. getView inflates
 * the listitem_rstrt layout only when the ListView passes no recycled row. It caches the child
 * views in a ViewHolder stored as the row's tag, then binds the shop at that position, merging
 * four of its fields into a single summary line.
 */
package com.cyvorix.restaurant;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorix.android.R;

import java.util.ArrayList;

public class LeDeviceListAdapter extends BaseAdapter {
    public ArrayList<DeviceScanActivity.Shop> mShops;
    private Activity mContext;
    private LayoutInflater mInflator;

    public LeDeviceListAdapter(Activity c) {
        mContext = c;
        mShops = new ArrayList<DeviceScanActivity.Shop>();
        mInflator = mContext.getLayoutInflater();
    }

    public void addShop(DeviceScanActivity.Shop shop) {
        mShops.add(shop);
    }

    public DeviceScanActivity.Shop getShop(int position) {
        return mShops.get(position);
    }

    public void clear() {
        mShops.clear();
    }

    @Override
    public int getCount() {
        return mShops.size();
    }

    @Override
    public Object getItem(int i) {
        return mShops.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so it changes meaning whenever the list is cleared and refilled.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // General ListView optimization code.
        if (view == null) {
            view = mInflator.inflate(R.layout.listitem_rstrt, null);
            viewHolder = new ViewHolder();
            viewHolder.shop_photo = (ImageView) view.findViewById(R.id.Rstrt_Pic);
            viewHolder.name = (TextView) view.findViewById(R.id.Rstrt_Name);
            viewHolder.evalue= (TextView) view.findViewById(R.id.Rstrt_Evalue);
            viewHolder.address = (TextView) view.findViewById(R.id.Rstrt_Addr);
            viewHolder.tel = (TextView) view.findViewById(R.id.Rstrt_Tel);
            view.setTag(viewHolder);
        } else {
            // Every row inflated above gets its holder before it is returned, so a recycled row
            // always carries one.
            viewHolder = (ViewHolder) view.getTag();
        }

        DeviceScanActivity.Shop shop = mShops.get(i);
        viewHolder.shop_photo.setImageResource(shop.pic);
        viewHolder.name.setText(shop.name);
        // Fields appear in the order aver, tast, envirn, server regardless of how setlist assigns
        // them; for s1 this gives "人均:70元   口味:7.2   环境:7.3   服务:6.9".
        viewHolder.evalue.setText("人均:"+shop.aver+"   口味:"+shop.tast
                                 +"   环境:"+shop.envirn+"   服务:"+shop.server);
        viewHolder.address.setText(shop.addr);
        viewHolder.tel.setText(shop.tel);
        return view;
    }
    class ViewHolder{
        TextView name;
        TextView evalue;
        TextView address;
        TextView tel;
        ImageView shop_photo;
    }
}
