/*
 * Shows one document name per row from a cursor, with the arrow visible only when the
 * DocumentDetails component is configured; rows are always tappable. bindContents keeps the title
 * view in a field for styleContents, which runs right after it. Filtering always queries documents
 * by name, whatever the search type.
 */
package com.dralatix.conference.document.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Document;
import com.dralatix.utility.TextUtility;

/**
 * Cursor adapter for document rows (documents_row: the name, with an arrow when DocumentDetails
 * is configured). Search type name 0 is the only filter.
 */
public class DocumentRowCursorAdapter extends QMCursorAdapter {

	private final boolean mHasDetailsComponent;
	private TextView mTitleTextView;

	/** The list view is the caller's; the rows do not need it. */
	public DocumentRowCursorAdapter(Context context, Cursor c, int layout, ListView listView) {
		super(context, c, layout, true);
		// Looked up once here, so every row of this adapter shows the arrow the same way.
		mHasDetailsComponent = QMActivity.hasDetailsComponent("DocumentDetails");
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		mTitleTextView = (TextView) view.findViewById(R.id.documentRowTitle);
		TextUtility.setText(mTitleTextView, new Document(cursor).getString("name"));
		TextUtility.setViewVisibility(view.findViewById(R.id.rowArrow), mHasDetailsComponent ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void styleContents() {
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getPrimaryColor());
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A null constraint queries with the empty string.
		return Document.getDocumentsFilterByName(constraint == null ? "" : constraint.toString());
	}
}
