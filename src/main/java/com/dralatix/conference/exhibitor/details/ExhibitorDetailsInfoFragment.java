/*
 * Shows one exhibitor's details: logo, company name, booth, description, address, website, contact
 * and product categories. newInstance puts the exhibitor id in the arguments, and onCreate loads
 * the record from it. onCreateView then runs setupFragment, styleViews and bindContents in that
 * order, so the views are found before they are colored and filled. Empty booth, website, contact,
 * logo and category sections are hidden here, while the other sections are handed to TextUtility
 * helpers along with their headings. Taps on the email, phone and website links come back through
 * the TextUtilsCallback methods, which report analytics tagged with the exhibitor id.
 */
package com.dralatix.conference.exhibitor.details;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.Exhibitor;
import com.dralatix.quickstart.model.ExhibitorTrack;
import com.dralatix.utility.TextUtility;

public class ExhibitorDetailsInfoFragment extends QMFragment implements TextUtility.TextUtilsCallback{

	/**
	 * Built in onCreate from the id argument and read by bindContents and by each click callback,
	 * so those must run after onCreate.
	 */
	protected Exhibitor mDetailObject;
	
	/**
	 * Created in onAttach with the host activity; bindContents uses it only to load the logo.
	 */
	protected AQuery aq;
	protected TextView mCompanyNameTextView;
	protected TextView mBoothNumberHeadingTextView;
	protected TextView mBoothNumberTextView;
	protected TextView mAddressTextView;
	protected TextView mContactEmailTextView;
	protected TextView mContactNameAndTitleTextView;
	protected TextView mContactPhoneTextView;
	protected TextView mUrlTextView;
	
	protected WebView mDescriptionWebView;
	protected ImageView mExhibitorLogoImageView;
	

	protected ViewGroup mContactHeadingView;
	protected ViewGroup mDocumentsHeadingView;
	protected ViewGroup mAddressHeadingView;
	protected View mDescriptionHeadingView;
	protected ViewGroup mWebsiteHeadingView;
	protected TextView mCategoryTV;
	protected ViewGroup mCategoryVG;
	
	protected Button mMapButton;
	private boolean mEmailClicked = false;

	/**
	 * Use this factory: onCreate reads the id back from the arguments under the same
	 * "activeRecordObjectID" key.
	 */
	public static ExhibitorDetailsInfoFragment newInstance(String exhibitorId){
		ExhibitorDetailsInfoFragment frag = new ExhibitorDetailsInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("activeRecordObjectID", exhibitorId);
		frag.setArguments(bundle);
		
		return frag;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		aq = new AQuery(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDetailObject = new Exhibitor(getArguments().getString("activeRecordObjectID"));
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.exhibitor_details_info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView comes from the base class; the three steps below all work on it.
		mView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Views must be looked up first, because styleViews and bindContents use the fields
		// assigned here.
		setupFragment(mView);
		
		styleViews();
		
		bindContents();
		
		return mView;
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		
		mExhibitorLogoImageView = (ImageView) view.findViewById(R.id.exhibitorLogo);
		
		mCompanyNameTextView = (TextView) view.findViewById(R.id.exhibitorName);
		mBoothNumberHeadingTextView = (TextView) view.findViewById(R.id.boothNumberHeading);
		mBoothNumberTextView = (TextView) view.findViewById(R.id.boothNumber);
		// The cast requires a LinearLayout at this id, or it throws ClassCastException.
		mAddressHeadingView = (LinearLayout) view.findViewById(R.id.exhibitorAddressHeading);
		mAddressTextView = (TextView) view.findViewById(R.id.address);
		mDescriptionHeadingView = view.findViewById(R.id.exhibitorDescriptionHeading);
		
		mDescriptionWebView = (WebView) view.findViewById(R.id.descriptionWebView);
		
		mUrlTextView = (TextView) view.findViewById(R.id.exhibitorWebsiteUrl);
		
		mContactHeadingView = (LinearLayout) view.findViewById(R.id.exhibitorContactHeading);
		mContactEmailTextView = (TextView) view.findViewById(R.id.exhibitorContactEmail);
		mContactPhoneTextView = (TextView) view.findViewById(R.id.exhibitorContactPhoneNumber);
		mContactNameAndTitleTextView = (TextView) view.findViewById(R.id.exhibitorContactNameAndTitle);

		mDocumentsHeadingView = (ViewGroup) view.findViewById(R.id.exhibitorDocumentsHeading);
		mWebsiteHeadingView = (ViewGroup) view.findViewById(R.id.exhibitorWebsiteHeading);
		mCategoryTV = (TextView) view.findViewById(R.id.categorys);
		mCategoryVG = (ViewGroup) view.findViewById(R.id.category_group);
	}

	@Override
	protected void styleViews() {
		
		TextUtility.setTextColor(mCompanyNameTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextColor(mBoothNumberHeadingTextView, Color.BLACK);
		TextUtility.setTextColor(mBoothNumberTextView, Color.BLACK);
		TextUtility.setTextColor(mAddressTextView, Color.BLACK);
		TextUtility.setTextColor(mContactNameAndTitleTextView, Color.BLACK);
		TextUtility.setTextColor(mCategoryTV, Color.BLACK);

		// A transparent WebView lets the fragment's own background show behind the description
		// HTML.
		mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		
		// The documents section is always hidden by this fragment.
		TextUtility.setTextVisibility(mDocumentsHeadingView, View.GONE);

		mCompanyNameTextView.setText(mDetailObject.getString("company"));
		
		// For a booth number "412", the heading reads "Booth Number: " and the value view shows
		// "412".
		TextUtility.setText(mBoothNumberHeadingTextView, L.getString(L.LABEL_BOOTH_NUMBER, "Booth Number") + ": ");

		String boothNum = mDetailObject.getString("boothNumber");
		if (!TextUtils.isEmpty(boothNum)) {
			TextUtility.setTextWithDependents(mBoothNumberTextView, boothNum, mBoothNumberHeadingTextView);
		} else {
			mBoothNumberHeadingTextView.setVisibility(View.GONE);
			mBoothNumberTextView.setVisibility(View.GONE);
		}

		TextUtility.setLocalizedSectionHeaderView(mDescriptionHeadingView, L.LABEL_INFO, getString(R.string.LABEL_INFO), Color.BLACK, QMDefaultStyleSheet.getDefaultTextSize());
			
		String content = mDetailObject.getString("description");
		// The description is rendered as HTML with black text, and its heading is passed as a
		// dependent view.
		TextUtility.setTextInWebViewWithFontFutura(mDescriptionWebView, content, "#000000", true, mDescriptionHeadingView);
		
		TextUtility.setLocalizedSectionHeaderView(mAddressHeadingView, L.LABEL_ADDRESS, getString(R.string.LABEL_ADDRESS), Color.BLACK, QMDefaultStyleSheet.getDefaultTextSize());		

		// The state and country are joined into one piece with a leading comma; state "CA" and
		// country "USA" give ", CA USA".
		String addressLine = TextUtility.formatAddress(mDetailObject.getString("address"),
				mDetailObject.getString("city"),
				", " + mDetailObject.getString("state")+" "+mDetailObject.getString("country"),
				mDetailObject.getString("zipCode"));

		TextUtility.setTextWithDependents(mAddressTextView, addressLine, mAddressHeadingView);
		
		String websiteUrl = mDetailObject.getString("url");
		// Passing this as the callback makes taps on the link call urlClicked below.
		TextUtility.setClickableTextViewToURL(mUrlTextView, L.getString(L.BUTTON_WEBSITE,getString(R.string.BUTTON_WEBSITE)), 
				websiteUrl, QMDefaultStyleSheet.getButtonTextColor(), getActivity(), false, this);
		
		// With no URL, both the link and its heading are hidden, so an empty website section never
		// shows.
		if(TextUtils.isEmpty(websiteUrl)) {
			TextUtility.setViewVisibility(mUrlTextView, View.GONE);
			TextUtility.setViewVisibility(mWebsiteHeadingView, View.GONE);
		} else {
			TextUtility.setLocalizedSectionHeaderView(mWebsiteHeadingView, L.LABEL_WEBSITE, getString(R.string.LABEL_WEBSITE), Color.BLACK, QMDefaultStyleSheet.getDefaultTextSize());
		}

		// If both name parts are empty this gives " ", which is why the checks below trim it;
		// "Ana", "Lee" and title "CEO" give "Ana Lee - CEO".
		String name = mDetailObject.getString("mainContactFirstName") + " " + mDetailObject.getString("mainContactLastName");
		String title = mDetailObject.getString("mainContactTitle");
		// The " - " separator is added only when both a name and a title exist.
		if (!TextUtils.isEmpty(name.trim()) && !TextUtils.isEmpty(title)) {
			name += " - ";
		}
		name += title;
		TextUtility.setText(mContactNameAndTitleTextView, name);

		// Falls back to the exhibitor's general email when no main-contact email is set.
		String email = mDetailObject.getString("mainContactEmail");
		if (TextUtils.isEmpty(email)) {
			email = mDetailObject.getString("email");
		}
		TextUtility.setClickableEmailTextView(mContactEmailTextView, L.getString(L.BUTTON_EMAIL,getString(R.string.BUTTON_EMAIL)),
				email, QMDefaultStyleSheet.getButtonTextColor(), mContext, true, this);

		// Falls back to the exhibitor's general phone when no main-contact phone is set.
		String phone = mDetailObject.getString("mainContactPhone");
		if (TextUtils.isEmpty(phone)) {
			phone = mDetailObject.getString("phone");
		}
		TextUtility.setClickablePhoneNumberTextView(mContactPhoneTextView, L.getString(L.BUTTON_CALL,getString(R.string.BUTTON_CALL)),
				phone, QMDefaultStyleSheet.getButtonTextColor(), mContext, true, true, this);

		// The heading test checks only the main-contact fields, not the general email or phone
		// fallbacks used above.
		if(TextUtils.isEmpty(name.trim()) && TextUtils.isEmpty(mDetailObject.getString("mainContactEmail")) && TextUtils.isEmpty(mDetailObject.getString("mainContactPhone"))) {
			mContactHeadingView.setVisibility(View.GONE);
		} else {
			TextUtility.setLocalizedSectionHeaderView(mContactHeadingView, L.LABEL_CONTACT, getString(R.string.LABEL_CONTACT), Color.BLACK, QMDefaultStyleSheet.getDefaultTextSize());
		}

		String imagePath = mDetailObject.getString("imageUrl");
		if(TextUtils.isEmpty(imagePath)) {
			mExhibitorLogoImageView.setVisibility(View.GONE);
		} else {
			mExhibitorLogoImageView.setVisibility(View.VISIBLE);
			// The AQuery call caches the image in memory and on file, and shows
			// image_sponsor_default as the fallback.
			aq.id(mExhibitorLogoImageView).image(imagePath, true, true, 0, R.drawable.image_sponsor_default);
		}

		// Category names are joined with ", "; for example, two rows "Devices" and "Software" give
		// "Devices, Software".
		String categories = "";
		Cursor categoryCursor = Exhibitor.getExhibitorsProductCategoriesByExhibitorId(mDetailObject.getString("exhibitorId"));
		// An empty cursor skips the loop, leaving the string empty so the category group is hidden
		// below.
		if (categoryCursor.getCount() > 0) {
			categoryCursor.moveToFirst();
			for (int i = 0; i < categoryCursor.getCount(); i++) {
				ExhibitorTrack category = new ExhibitorTrack(categoryCursor);
				if (i != 0) {
					categories += ", ";
				}
				categories += category.getString("name");
				categoryCursor.moveToNext();
			}
		}
		// Closed here because the cursor is used only inside this method.
		categoryCursor.close();

		if (TextUtils.isEmpty(categories)) {
			mCategoryVG.setVisibility(View.GONE);
		} else {
			mCategoryVG.setVisibility(View.VISIBLE);
			mCategoryTV.setText(categories);
		}
	}
	
	@Override
	public void emailClicked(String email) {
		reportAnalyticsWithName("Exhibitors", "compose:primary", mDetailObject.getString("exhibitorId"));
	}

	@Override
	public void phoneClicked(String phone) {
		reportAnalyticsWithName("Exhibitors", "phone:primary", mDetailObject.getString("exhibitorId"));
	}

	@Override
	public void urlClicked(String url) {
		reportAnalyticsWithName("Exhibitors", "website:primary", mDetailObject.getString("exhibitorId"));
	}
}
