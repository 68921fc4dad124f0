/*
 * Sets text, style, visibility and tap actions on views while tolerating null views, so callers
 * can pass optional layout views directly. setText is the base: it hides the view when the text is
 * empty and shows it otherwise. The header, dependents and clickable helpers all build on it.
 * Styles come from QMDefaultStyleSheet with the Futura typeface. Clickable texts show a label,
 * start a view, mail or dial intent when tapped, and then tell the callback.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.localization.L;

/**
 * Null-safe view helpers: a null view is skipped, and empty text hides the view (and its
 * dependents) instead of showing a blank line.
 */
public class TextUtility {

	/** Told when a clickable email, phone or website text is tapped. */
	public interface TextUtilsCallback {
		void emailClicked(String email);

		void phoneClicked(String phone);

		void urlClicked(String url);
	}

	public static void setText(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text);
			// Null text counts as empty, so it hides the view as well.
			textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	/** Sets the text and shows the view and its dependents, or hides them all when text is empty. */
	public static void setTextWithDependents(TextView textView, String text, View... dependents) {
		setText(textView, text);
		// Dependents follow the same emptiness test as the text view, so a label beside an empty
		// value disappears with it.
		setViewVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE, dependents);
	}

	public static void setTextStyle(TextView textView, float size, int color, int typefaceStyle) {
		// typefaceStyle (for example Typeface.BOLD) is applied on top of the Futura base typeface.
		setTextStyle(textView, size, color, Typeface.create(QMDefaultStyleSheet.getFuturaTypeface(), typefaceStyle));
	}

	public static void setTextStyle(TextView textView, float size, int color, Typeface typeface) {
		if (textView != null) {
			textView.setTextSize(size);
			textView.setTextColor(color);
			textView.setTypeface(typeface);
		}
	}

	public static void setTextStylePrimary(TextView textView) {
		// Two units larger than the default size, in the primary colour and bold Futura.
		setTextStyle(textView, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(),
				QMDefaultStyleSheet.getFuturaTypefaceBold());
	}

	public static void setTextStyleSecondary(TextView textView) {
		setTextStyle(textView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(),
				QMDefaultStyleSheet.getFuturaTypeface());
	}

	public static void setTextColor(TextView textView, int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	public static void setTextSize(TextView textView, float size) {
		if (textView != null) {
			textView.setTextSize(size);
		}
	}

	public static void setViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public static void setViewVisibility(int visibility, View... views) {
		// Null entries in views are skipped by the single-view overload.
		for (View view : views) {
			setViewVisibility(view, visibility);
		}
	}

	public static void setTextVisibility(View view, int visibility) {
		// Same as setViewVisibility.
		setViewVisibility(view, visibility);
	}

	/** Sets the header's headerTextView (or the header itself, if a TextView) to the localized text. */
	public static void setLocalizedSectionHeaderView(View header, String lKey, String fallback, int color, float textSize) {
		setLocalizedSectionHeaderView(header, lKey, fallback, color, textSize, Typeface.NORMAL);
	}

	public static void setLocalizedSectionHeaderView(View header, String lKey, String fallback, int color, float textSize,
			int typefaceStyle) {
		if (header != null) {
			// A TextView header is used as it is; otherwise its headerTextView child. If that
			// child is missing, the null-safe setTextStyle and setText skip it.
			TextView textView = (TextView) (header instanceof TextView ? header : header.findViewById(R.id.headerTextView));
			setTextStyle(textView, textSize, color, typefaceStyle);
			setText(textView, L.getString(lKey, fallback));
			// The header is shown even when the localized text is empty; in that case only the
			// text view inside it is hidden.
			header.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows html in the Futura font and the given CSS colour. When html is empty and hideWhenEmpty
	 * is set, the web view and dependent are hidden.
	 */
	public static void setTextInWebViewWithFontFutura(WebView webView, String html, String cssColor, boolean hideWhenEmpty,
			View dependent) {
		if (webView == null) {
			return;
		}
		// With hideWhenEmpty false, empty or null html still loads a blank styled page and shows
		// the view.
		if (TextUtils.isEmpty(html) && hideWhenEmpty) {
			setViewVisibility(View.GONE, webView, dependent);
			return;
		}
		// cssColor is placed straight into the style rule, so it must be a CSS colour, such as
		// #333333 or a colour name.
		String page = "<html><head><style>@font-face { font-family: Futura; src: url('file:///android_asset/fonts/FuturaStd-Book.otf'); }"
				+ " body { font-family: Futura; color: " + cssColor + "; }</style></head><body>" + (html == null ? "" : html)
				+ "</body></html>";
		// The asset base URL is what lets the page load the font file from the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
		setViewVisibility(View.VISIBLE, webView, dependent);
	}

	/**
	 * "address\ncity, state zip" from the non-empty parts; stateCountry carries its own leading separator, so
	 * separators left at either end of the second line (e.g. ",  " when state and country are empty) are dropped.
	 */
	public static String formatAddress(String address, String city, String stateCountry, String zip) {
		// For example, city "Austin", stateCountry ", TX" and zip "78701" give "Austin, TX 78701".
		// With only stateCountry ", TX", the text ", TX " is trimmed to "TX".
		String line = ((city == null ? "" : city) + (stateCountry == null ? "" : stateCountry) + " " + (zip == null ? "" : zip))
				.replaceAll("^[\\s,]+|[\\s,]+$", "");
		if (TextUtils.isEmpty(address)) {
			return line;
		}
		// An address with no second line is returned alone, without a trailing line break.
		return line.isEmpty() ? address : address + "\n" + line;
	}

	/** A tap opens the url in the browser and tells the callback. */
	public static void setClickableTextViewToURL(TextView textView, String label, final String url, int color, Context context,
			boolean hideWhenEmpty, final TextUtilsCallback callback) {
		setClickable(textView, label, url, color, context, hideWhenEmpty, false,
				new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url)), new Runnable() {
					@Override
					public void run() {
						callback.urlClicked(url);
					}
				});
	}

	/** A tap starts a mail to the address and tells the callback. */
	public static void setClickableEmailTextView(TextView textView, String label, final String email, int color, Context context,
			boolean hideWhenEmpty, final TextUtilsCallback callback) {
		setClickable(textView, label, email, color, context, hideWhenEmpty, false,
				new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)), new Runnable() {
					@Override
					public void run() {
						callback.emailClicked(email);
					}
				});
	}

	/** A tap opens the dialer with the number and tells the callback. */
	public static void setClickablePhoneNumberTextView(TextView textView, String label, final String phone, int color,
			Context context, boolean hideWhenEmpty, boolean underline, final TextUtilsCallback callback) {
		setClickable(textView, label, phone, color, context, hideWhenEmpty, underline,
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), new Runnable() {
					@Override
					public void run() {
						callback.phoneClicked(phone);
					}
				});
	}

	private static void setClickable(TextView textView, String label, String value, int color, final Context context,
			boolean hideWhenEmpty, boolean underline, final Intent intent, final Runnable callback) {
		if (textView == null) {
			return;
		}
		// Without a value there is nothing to open. No listener is set, and unless hideWhenEmpty
		// is set, the view is left as it was.
		if (TextUtils.isEmpty(value)) {
			if (hideWhenEmpty) {
				textView.setVisibility(View.GONE);
			}
			return;
		}
		// The label is shown, not the value. An empty label hides the view, even though a tap
		// action is still set.
		setText(textView, label);
		textView.setTextColor(color);
		if (underline) {
			// The underline flag is added to the existing paint flags, leaving the others as they
			// were.
			textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs after the activity has been started.
				context.startActivity(intent);
				callback.run();
			}
		});
	}
}
