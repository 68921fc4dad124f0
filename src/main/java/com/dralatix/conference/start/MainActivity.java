/*
 * Builds the event's drawer menu in setupActivity, which onCreate calls once after setting the
 * layout. The title comes from the current event's record. The drawer gets one row per menu
 * component plus a final plain row. Tapping a row marks it in the adapter and then either launches
 * that component's screen or, for the plain row, finishes this activity.
 */
package com.dralatix.conference.start;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.conference.start.adapter.DrawerItem;
import com.dralatix.conference.start.adapter.MainDrawerMenuAdapter;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;

import java.util.ArrayList;

/**
 * The event's main screen: a drawer menu of the event's menu components (a tap launches one, its
 * row highlighted) and a plain row that returns to the container. The drawer is open at start.
 */
public class MainActivity extends QMActionBarFragmentActivity {

    private MainDrawerMenuAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_drawer);
        setupActivity();
    }

    @Override
    protected void setupActivity() {
        // Replaces any title the base onCreate set from the intent. The record is invalidated once
        // its name is read.
        SnapEvent event = new SnapEvent(MySnapEvent.getCurrentSnapEventId());
        setTitle(event.getString("name"));
        event.invalidate();

        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        for (QMComponent component : QMComponent.getMenuComponents()) {
            items.add(new DrawerItem(component));
        }
        // Added last, so it is always the bottom row. Its null component is what the click handler
        // tests for.
        items.add(new DrawerItem(getString(R.string.SNAP_EVENT_BAR_TEXT), R.drawable.icon));
        mAdapter = new MainDrawerMenuAdapter(this, R.layout.drawer_row, items);

        ListView drawerList = (ListView) findViewById(R.id.drawerList);
        drawerList.setBackgroundColor(QMDefaultStyleSheet.getNavigationBackgroundColor());
        drawerList.setAdapter(mAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked before launching, so it stays highlighted when the user comes
                // back.
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
                QMComponent component = mAdapter.getItem(position).getQMComponent();
                if (component == null) {
                    finish();
                } else {
                    // No extras are passed; the component name alone picks the screen.
                    launchDetailsActivity(null, component.getName());
                }
            }
        });
        ((DrawerLayout) findViewById(R.id.drawerLayout)).openDrawer(drawerList, false);
    }
}
