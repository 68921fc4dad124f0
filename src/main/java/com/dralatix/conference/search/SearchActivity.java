/*
 * Runs a search screen whose subclasses supply the adapters, the filter items and the row clicks.
 * onCreate calls them in a fixed order: setupAdapters, then setupActionItems, then bindContents.
 * bindContents wires the list, adds one equal-width button per filter item and attaches the text
 * watcher, and the button highlight is set last. Typing and button taps both end in a call to the
 * current adapter's Filter. mCurrentAdapter must therefore be non-null from setupAdapters on,
 * since every path dereferences it.
 */
package com.dralatix.conference.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.search.adapter.QMSearchFilterItem;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;

import java.util.ArrayList;

/**
 * Base of the search screens (layout search_view): a search box, one button per filter item and
 * the list of mCurrentAdapter. Typing filters the current adapter through its Filter, which runs
 * the query of the adapter's search type. A filter button makes its search type current; an item
 * that carries an adapter also makes that adapter the current one.
 */
public abstract class SearchActivity extends QMActivity {

	protected ArrayList<QMSearchFilterItem> mListOfFilterItems = new ArrayList<QMSearchFilterItem>();
	/**
	 * The adapter the list shows. Only a filter item that carries its own adapter replaces it.
	 */
	protected QMCursorAdapter mCurrentAdapter;
	/**
	 * The search type chosen by the last filter item tapped.
	 */
	protected int mCurrentState;
	/**
	 * Changed only when the chosen item carries an adapter. Items without one leave it as it was.
	 */
	protected int mCurrentUniversalSearchState;
	protected boolean isCalledForReturn;
	protected EditText mSearchEditText;
	protected ListView mListView;
	private LinearLayout mFilterButtonsLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		setupActivity();
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mListView = (ListView) findViewById(R.id.listView);
		mFilterButtonsLayout = (LinearLayout) findViewById(R.id.filterButtonsLayout);
		// Read before the abstract hooks run, so subclasses can use it inside them.
		isCalledForReturn = getIntent().getBooleanExtra("activityIsCalledForReturn", false);
		// The filter items may carry the adapters, so the adapters come first.
		setupAdapters();
		setupActionItems();
		bindContents();
		// bindContents makes a SEARCH_INDEX extra mCurrentState: it is the starting search type.
		if (getIntent().hasExtra(QMBundleKeys.SEARCH_INDEX)) {
			// Applied after bindContents, so the adapter's search type is right before the first
			// highlight is drawn.
			mCurrentAdapter.setSearchType(mCurrentState);
		}
		styleViews();
		// Runs after bindContents has made the buttons; before that there is nothing to mark.
		showSelectedFilterButton();
	}

	/** Makes mCurrentAdapter (null cursors allowed). */
	public abstract void setupAdapters();

	/** Adds the filter items to mListOfFilterItems. */
	public abstract void setupActionItems();

	public abstract AdapterView.OnItemClickListener getItemClickListener();

	/** Binds the list, one button per filter item and the search box. */
	@Override
	protected void bindContents() {
		mListView.setAdapter(mCurrentAdapter);
		mListView.setOnItemClickListener(getItemClickListener());
		for (final QMSearchFilterItem item : mListOfFilterItems) {
			Button button = new Button(this);
			button.setText(item.getTitle());
			button.setTag(item);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectFilterItem(item);
				}
			});
			// Width 0 with weight 1 splits the row evenly: with three items, each button gets a
			// third.
			mFilterButtonsLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// With no filter items the button row takes no space at all.
		mFilterButtonsLayout.setVisibility(mListOfFilterItems.isEmpty() ? View.GONE : View.VISIBLE);
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit filters with the whole box text, not just the change. Deleting back
				// to empty therefore filters with an empty string.
				mCurrentAdapter.getFilter().filter(s.toString());
			}
		});
	}

	/**
	 * Sets mCurrentState and the adapter's search type to the item's. An item with an adapter
	 * makes it the list's current adapter and sets mCurrentUniversalSearchState. Typed text is
	 * applied again.
	 */
	protected void selectFilterItem(QMSearchFilterItem item) {
		mCurrentState = item.getSearchState();
		// The adapter is swapped before setSearchType, so the type is set on the adapter actually
		// shown.
		if (item.getAdapter() != null) {
			mCurrentAdapter = item.getAdapter();
			mCurrentUniversalSearchState = item.getUniversalSearchState();
			mListView.setAdapter(mCurrentAdapter);
		}
		mCurrentAdapter.setSearchType(mCurrentState);
		mSearchEditText.setHint(item.getHint());
		showSelectedFilterButton();
		String text = mSearchEditText.getText().toString();
		// Empty text is not filtered again, and the list keeps the rows it had.
		if (!TextUtils.isEmpty(text)) {
			mCurrentAdapter.getFilter().filter(text);
		}
	}

	/** Marks the button of the item in use: its adapter, or else its search type, is current. */
	private void showSelectedFilterButton() {
		for (int i = 0; i < mFilterButtonsLayout.getChildCount(); i++) {
			Button button = (Button) mFilterButtonsLayout.getChildAt(i);
			QMSearchFilterItem item = (QMSearchFilterItem) button.getTag();
			// An item with an adapter is matched by identity, so two items sharing one adapter are
			// both marked. Items without an adapter are matched on search type.
			boolean selected = item.getAdapter() != null ? item.getAdapter() == mCurrentAdapter
					: item.getSearchState() == mCurrentAdapter.getSearchType();
			button.setSelected(selected);
			button.setTextColor(selected ? QMDefaultStyleSheet.getPrimaryColor() : QMDefaultStyleSheet.getSecondaryColor());
		}
	}

	@Override
	protected void styleViews() {
		mSearchEditText.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
	}

	/** Hides the keyboard and closes the screen. */
	protected void finishSearchView() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		finish();
	}
}
