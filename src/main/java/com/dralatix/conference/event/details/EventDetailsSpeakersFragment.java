/*
 * Lists the speakers linked to one event as inflated rows under an optional localized "Speakers"
 * section header. onCreate builds the Event from "ID" and reads whether to show the header.
 * onCreateView wires the views and binds the header. onStart calls refresh, which clears the row
 * container and rebuilds one row per speaker, so each start redraws the list instead of appending
 * to it. hasContentToShow runs the same speaker query only to count its rows.
 */
package com.dralatix.conference.event.details;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.QQuery;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.details.QMDetailsListPartialFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.Speaker;
import com.dralatix.utility.TextUtility;

public class EventDetailsSpeakersFragment extends QMDetailsListPartialFragment {
	
	/*
	 * UI members
	 */
	private ViewGroup mListViewPartial;
	private View mSectionHeader;
	private QQuery qq;
	
	/**
	 * Defaults to true; onCreate replaces it with the FRAGMENT_SHOW_SECTION_HEADER argument, which
	 * also defaults to true.
	 */
	private boolean mShowSectionHeader = true;
	
	public static EventDetailsSpeakersFragment newInstance(Bundle bundle){
		EventDetailsSpeakersFragment frag = new EventDetailsSpeakersFragment();
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_fragment_partial;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long _id = getArguments().getLong("ID");
		mDetailObject = new Event(_id);
		mShowSectionHeader = getArguments().getBoolean(QMBundleKeys.FRAGMENT_SHOW_SECTION_HEADER, true);
		// A single QQuery is created here and re-targeted at each new row through recycle.
		qq = new QQuery(mContext);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setupFragment(mView);
		bindContents();
		styleViews();
		return mView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		refresh();
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mSectionHeader = view.findViewById(R.id.headerSection);
		mListViewPartial = (ViewGroup) view.findViewById(R.id.genericListLayout);
	}

	@Override
	protected void styleViews() {
	}

	@Override
	public void refresh() {
		super.refresh();
		// Clearing first keeps repeated onStart calls from stacking duplicate rows.
		mListViewPartial.removeAllViews();
		populateSpeakers();
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		// The header text, color and size are set even when the header is then hidden, so only
		// visibility depends on the argument.
		TextUtility.setLocalizedSectionHeaderView(mSectionHeader, L.componentSpeakersTitle, "Speakers", QMDefaultStyleSheet.getSecondaryColor(), 
				QMDefaultStyleSheet.getDefaultTextSize() + 4.0f, Typeface.ITALIC);
		if(!mShowSectionHeader){
			TextUtility.setViewVisibility(mSectionHeader,View.GONE);
		}
	}
	
	
	protected void populateSpeakers(){
		
			// The cursor is re-queried on every refresh and stored in the inherited mCursor. With
			// zero rows the loop body never runs and the container stays empty.
			mCursor = Speaker.getSpeakersByEventId(mDetailObject.getObjectId());
			for (int i = 0; i < mCursor.getCount(); i++) {
				final Speaker qSpeaker = new Speaker(mCursor, i);
				View rowView = View.inflate(mContext, R.layout.speakers_row, null);
				// Re-targeting qq at the new row makes the following id() lookups resolve inside
				// that row.
				qq = qq.recycle(rowView);
		
				qq.id(R.id.speakerRowName).text(qSpeaker.getDisplayName()).textStylePrimary();
				qq.id(R.id.speakerRowTitle).text(qSpeaker.getString("title")).textStyleSecondary();
				qq.id(R.id.speakerRowCompany).text(qSpeaker.getString("company")).textStyleSecondary();
		
				String imageUrl = qSpeaker.getString("smallImageUrl");
				// image_speaker_default is the placeholder drawable, and the loaded image fades
				// in.
				qq.id(R.id.speakerRowImage).image(imageUrl, true, true, 0, R.drawable.image_speaker_default, null, QQuery.FADE_IN);
				// Tapping a row opens "SpeakerDetails" for that row's speaker through the
				// inherited listener factory.
				rowView.setOnClickListener(getItemClickListener(qSpeaker, "SpeakerDetails"));
				mListViewPartial.addView(rowView);
	
			}
		
		
	}

	@Override
	public boolean hasContentToShow(Bundle bundle) {
		// The bundle parameter is not used; the event comes from this fragment's arguments. The
		// cursor is closed and the Event invalidated once the count is read, and the result is
		// true for one or more speakers.
		long _id = getArguments().getLong("ID");
		mDetailObject = new Event(_id);
		Cursor cursor = Speaker.getSpeakersByEventId(mDetailObject.getObjectId());
		int count = cursor.getCount();
		cursor.close();
		mDetailObject.invalidate();
		return (count > 0 );
	}
}
