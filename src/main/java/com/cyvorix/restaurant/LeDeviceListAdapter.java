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

/**
 * Backs the restaurant list; rows follow insertion order and stay until clear().
 */
public class LeDeviceListAdapter extends BaseAdapter {
    public ArrayList<DeviceScanActivity.Shop> mLeDevices;
    private Activity mContext;
    private LayoutInflater mInflator;

    public LeDeviceListAdapter(Activity c) {
        mContext = c;
        mLeDevices = new ArrayList<DeviceScanActivity.Shop>();
        mInflator = mContext.getLayoutInflater();
    }

    public void addShop(DeviceScanActivity.Shop device) {
        mLeDevices.add(device);
    }

    public DeviceScanActivity.Shop getDevice(int position) {
        return mLeDevices.get(position);
    }

    public void clear() {
        mLeDevices.clear();
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return mLeDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it is not stable if entries move.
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
            viewHolder = (ViewHolder) view.getTag();
        }

        DeviceScanActivity.Shop device = mLeDevices.get(i);
        final String deviceName = device.name;
        viewHolder.shop_photo.setImageResource(device.pic);
        viewHolder.name.setText(deviceName);
        // Joins four fields into one line, taste before environment, e.g. s1 gives "人均:70元
        // 口味:7.2   环境:7.3   服务:6.9". A null field would show as "null".
        viewHolder.evalue.setText("人均:"+device.aver+"   口味:"+device.tast
                                 +"   环境:"+device.envirn+"   服务:"+device.server);
        viewHolder.address.setText(device.addr);
        viewHolder.tel.setText(device.tel);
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
