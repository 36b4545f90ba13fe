/*
 * Builds a bar of equal-width buttons from parallel lists of titles and views, with one shared
 * PopupWindow behind them. A tap first dismisses whatever the popup holds, then shows the tapped
 * button's view below the whole bar, unless that view was already open. Titles are read and
 * replaced by child index, so setValue must run before getTitle or setTitle.
 */
package com.example.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A bar of tabs, one a title: tapping a tab shows its view below the bar, tapping it again hides
 * the view.
 */
public class ExpandTabView extends LinearLayout {

    /**
     * This single popup serves every tab, so at most one tab's view is open at a time.
     */
    private PopupWindow mPopup;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPopup = new PopupWindow(context);
        mPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup takes the full width and its content's height.
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Tab i takes entry i of both lists. The loop runs over viewArray, so a shorter textArray
     * throws IndexOutOfBoundsException.
     */
    public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
        for (int i = 0; i < viewArray.size(); i++) {
            final View view = viewArray.get(i);
            Button tab = new Button(getContext());
            tab.setText(textArray.get(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is read before dismissing, because dismiss clears isShowing; a second
                    // tap on the open tab therefore only closes it.
                    boolean open = mPopup.isShowing() && mPopup.getContentView() == view;
                    onPressBack();
                    if (!open) {
                        mPopup.setContentView(view);
                        mPopup.showAsDropDown(ExpandTabView.this);
                    }
                }
            });
            // Width 0 with weight 1 shares the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Hides the open view, if any. */
    public void onPressBack() {
        mPopup.dismiss();
    }

    /**
     * position is a child index, which matches the list index given to setValue.
     */
    public String getTitle(int position) {
        return ((Button) getChildAt(position)).getText().toString();
    }

    public void setTitle(String title, int position) {
        ((Button) getChildAt(position)).setText(title);
    }
}
