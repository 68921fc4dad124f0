/*
 * Binds each map row of a cursor-backed list into a two-subtitle row layout. bindContents looks up
 * the row's three text views and keeps them in fields, and styleContents then styles the name and
 * description views stored there. Because of that, styleContents depends on a bind having run
 * first, and it acts on the row bound most recently.
 */
package com.dralatix.conference.map.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.TextUtility;

public class MapsCursorAdapter extends QMCursorAdapter{

    protected TextView qMapNameTextView, qMapSubtitleTextView, qMapSubtitle2TextView;
    

    public MapsCursorAdapter(Context context, Cursor c, int rowLayout, boolean allowListItemClick) {
        super(context, c, rowLayout, allowListItemClick);
    }

    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // The Map is built from the cursor's current row. Its name and description columns feed
        // the two visible texts.
        Map qMap = new Map(cursor);
        qMapNameTextView = (TextView) view.findViewById(R.id.listTwoSubtitleRowTitle);
        qMapSubtitleTextView = (TextView) view.findViewById(R.id.listTwoSubtitleRowSubtitle);
        qMapSubtitle2TextView = (TextView) view.findViewById(R.id.listTwoSubtitleRowSecondSubtitle); 
  
        TextUtility.setText(qMapNameTextView, qMap.getString("name"));
        TextUtility.setText(qMapSubtitleTextView,  qMap.getString("description"));
        // Maps supply no second subtitle, so that view is hidden on every row.
        TextUtility.setTextVisibility(qMapSubtitle2TextView, View.GONE);
    }

    @Override
    protected void styleContents() {
        // The title is drawn two units above the default size, in bold and the primary colour. For
        // example, it is 16 when the default is 14.
        TextUtility.setTextStyle(qMapNameTextView, 
                QMDefaultStyleSheet.getDefaultTextSize()+2, 
                QMDefaultStyleSheet.getPrimaryColor(), 
                Typeface.BOLD);
        TextUtility.setTextStyle(qMapSubtitleTextView, 
                QMDefaultStyleSheet.getDefaultTextSize(), 
                QMDefaultStyleSheet.getSecondaryColor(), 
                Typeface.NORMAL);
    }
}
