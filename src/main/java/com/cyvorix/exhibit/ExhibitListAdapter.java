/*
 * Backs a ListView with an in-memory list of ExhibitScanActivity.Exhibit entries, which the owning
 * activity fills through addExhibit and empties through clear. getCount, getItem and getExhibit
 * all read that same list, so any index must be between zero and the current size minus one.
 * getView builds a row from the listitem_exhibit layout only when no recycled row is passed in. It
 * keeps the row's child views in a ViewHolder stored as the row's tag, then writes the exhibit at
 * that position into the cached views.
 */
package com.cyvorix.exhibit;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorix.android.R;

import java.util.ArrayList;

public class ExhibitListAdapter extends BaseAdapter {
    /**
     * Items in display order; row position i reads index i.
     */
    public ArrayList<ExhibitScanActivity.Exhibit> mExhibits;
    private Activity mContext;
    private LayoutInflater mInflator;
    public static ViewHolder viewHolder;

    public ExhibitListAdapter(Activity c) {
        mContext = c;
        mExhibits = new ArrayList<ExhibitScanActivity.Exhibit>();
        mInflator = mContext.getLayoutInflater();
    }

    public void addExhibit(ExhibitScanActivity.Exhibit exhibit) {
        mExhibits.add(exhibit);
    }

    public ExhibitScanActivity.Exhibit getExhibit(int position) {
        return mExhibits.get(position);
    }

    public void clear() {
        mExhibits.clear();
    }

    @Override
    public int getCount() {
        return mExhibits.size();
    }

    @Override
    public Object getItem(int i) {
        return mExhibits.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id points at a different exhibit once the list is
        // cleared and refilled in another order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_exhibit, null);
                viewHolder = new ViewHolder();
                viewHolder.photo = (ImageView) view.findViewById(R.id.Exhibit_Pic);
                viewHolder.Name = (TextView) view.findViewById(R.id.Exhibit_Name);
                viewHolder.time=(TextView)view.findViewById(R.id.Exhibit_Time);
                viewHolder.hall=(TextView)view.findViewById(R.id.Exhibit_Hall);
                viewHolder.hoster=(TextView)view.findViewById(R.id.Exhibit_Hoster);
                viewHolder.web=(TextView)view.findViewById(R.id.Exhibit_Web);
                // Makes links in the web text respond to taps; set only at creation because a
                // recycled view keeps its movement method.
                viewHolder.web.setMovementMethod(LinkMovementMethod.getInstance());
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            ExhibitScanActivity.Exhibit exhibit = mExhibits.get(i);
            viewHolder.Name.setText(exhibit.name);
            viewHolder.photo.setImageResource(exhibit.pic);
            viewHolder.time.setText(exhibit.time);
            viewHolder.hall.setText(exhibit.hall);
            viewHolder.hoster.setText(exhibit.hoster);
            // web is a string resource id, so this setText overload loads the string from
            // resources instead of showing the number.
            viewHolder.web.setText(exhibit.web);
        return view;
    }
    class ViewHolder{
        TextView Name;
        TextView time;
        TextView hall;
        TextView hoster;
        TextView web;
        ImageView photo;
    }
}
