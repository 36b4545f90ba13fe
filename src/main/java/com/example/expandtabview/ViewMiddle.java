/*
 * Shows a fixed list of place names on a white background and passes the tapped name to one
 * registered listener. setOnSelectListener must be called before the first tap, since
 * mOnSelectListener starts null.
 */
package com.example.expandtabview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The search tab's places, the centre's halls; tapping one hands its name to the listener. */
public class ViewMiddle extends ListView {

    private static final String[] places = { "1H", "2H", "3H", "4.2H", "5.1H", "7.1H", "7.2H",
            "8.1H", "8.2H" };
    private OnSelectListener mOnSelectListener;

    public ViewMiddle(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // The adapter wraps the same array that onItemClick indexes, so a row's position maps
        // straight to its name.
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, places));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 3 hands on 4.2H.
                mOnSelectListener.getValue(places[position]);
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * This is a one-method callback that receives the tapped entry's text.
     */
    public interface OnSelectListener {
        void getValue(String showText);
    }
}
