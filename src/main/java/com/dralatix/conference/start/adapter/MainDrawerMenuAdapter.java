/*
 * Fills each navigation drawer row from a DrawerItem: the title, icon and notification text are
 * styled from the navigation stylesheet, and the row background shows which item is selected. A
 * row whose DrawerItem carries a QMComponent takes its title and icon from that component. Any
 * other row uses the DrawerItem's own title and icon resource. The selected index is stored
 * through setSelectedPosition and read only in bindViews, so a new selection appears only on rows
 * bound after it is set.
 */
package com.dralatix.conference.start.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class MainDrawerMenuAdapter extends QMArrayAdapter<DrawerItem> {

    /**
     * These three view fields are overwritten on every bindViews call, so they only ever refer to
     * the row bound most recently.
     */
    private ImageView mRowIconIV;
    private TextView mRowTitleTV;
    private TextView mRowNotificationTV;
    /**
     * -1 means no row is selected; any negative value has the same effect because bindViews only
     * highlights when this is at least 0.
     */
    private int mSelectedPosition = -1;

    public MainDrawerMenuAdapter(Context context, int rowResourceId, ArrayList contents) {
        super(context, rowResourceId, contents);

    }

    /**
     * Both text views get the same size, colour and typeface before any text is set on them.
     */
    @Override
    protected void bindViews(View itemView, int position) {
        mRowIconIV = (ImageView) itemView.findViewById(R.id.rowIcon);
        mRowTitleTV = (TextView) itemView.findViewById(R.id.rowTitle);
        mRowNotificationTV = (TextView) itemView.findViewById(R.id.rowNotificationTV);
        TextUtility.setTextStyle(
                mRowTitleTV,
                QMDefaultStyleSheet.getDefaultNavigationTextSize(),
                QMDefaultStyleSheet.getNavigationTextColor(),
                QMDefaultStyleSheet.getFuturaTypeface()
        );
        TextUtility.setTextStyle(
                mRowNotificationTV,
                QMDefaultStyleSheet.getDefaultNavigationTextSize(),
                QMDefaultStyleSheet.getNavigationTextColor(),
                QMDefaultStyleSheet.getFuturaTypeface()
        );

        DrawerItem drawerItem = getItem(position);
        QMComponent qComponent = drawerItem.getQMComponent();
        if (qComponent != null) { //qComponents in navDrawer
            TextUtility.setText(mRowTitleTV, qComponent.getTitle());
            // R.drawable.icon is handed to DrawableUtility as the fallback for the component's
            // icon name; if null still comes back, the icon view keeps the image it already had.
            Drawable drawable = DrawableUtility.getDrawable(getContext(), qComponent.getIcon(), R.drawable.icon);
            if (drawable != null) {
                mRowIconIV.setImageDrawable(drawable);
            }
        }
        else { //other items in navDrawer
            TextUtility.setText(mRowTitleTV, drawerItem.getTitle());
            mRowIconIV.setImageResource(drawerItem.getIconResId());
        }

        TextUtility.setText(mRowNotificationTV, drawerItem.getNotificationText());

        // Example: with mSelectedPosition 2, only the row at position 2 gets a colour derived from
        // the navigation background by getPressedColorByPercentage with 30. Every other row, and
        // every row while the value is -1, gets the transparent selector, which replaces any
        // highlight colour set earlier on that view.
        if (mSelectedPosition >= 0 && position == mSelectedPosition) {
            int highlightColor = BitmapDrawableUtility.getPressedColorByPercentage(QMDefaultStyleSheet.getNavigationBackgroundColor(), 30);
            itemView.setBackgroundColor(highlightColor);
        } else {
            itemView.setBackgroundResource(R.drawable.list_transparent_row_selector);
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * No range check: a value at or beyond the item count simply matches no row.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

}
