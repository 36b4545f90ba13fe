/*
 * Robolectric tests that start the restaurant and exhibition list screens through Phone.build.
 * Each test checks the action-bar title, the row count and one row's content, read by asking the
 * list adapter for a row view.
 */
package com.cyvorix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cyvorix.exhibit.ExhibitScanActivity;
import com.cyvorix.restaurant.DeviceScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Test
    public void restaurantListShowsThreeRatedRows() {
        ListActivity activity = Phone.build(DeviceScanActivity.class).setup().get();
        assertEquals("餐饮", activity.getActionBar().getTitle());
        ListAdapter rows = activity.getListAdapter();
        assertEquals(3, rows.getCount());
        // A null convertView makes the adapter build a fresh view for the first row instead of
        // reusing one.
        View row = rows.getView(0, null, activity.getListView());
        assertEquals("人均:70元   口味:7.2   环境:7.3   服务:6.9",
                ((TextView) row.findViewById(R.id.Rstrt_Evalue)).getText().toString());
    }

    @Test
    public void exhibitionListShowsFiveRowsWithWebLinks() {
        ListActivity activity = Phone.build(ExhibitScanActivity.class).setup().get();
        assertEquals("展会信息", activity.getActionBar().getTitle());
        ListAdapter rows = activity.getListAdapter();
        assertEquals(5, rows.getCount());
        // Position 4 is the last of the five rows.
        CharSequence web = ((TextView) rows.getView(4, null, activity.getListView())
                .findViewById(R.id.Exhibit_Web)).getText();
        assertEquals(activity.getText(R.string.web_yishu).toString(), web.toString());
        // Exactly one URLSpan means the text is a single clickable link, not just plain text equal
        // to the string resource.
        assertTrue(((Spanned) web).getSpans(0, web.length(), URLSpan.class).length == 1);
    }
}
