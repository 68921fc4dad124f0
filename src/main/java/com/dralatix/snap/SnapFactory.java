/*
 * Builds the dialogs a container shows for events, and the web service objects that carry each
 * look-up's answer to one shared callback. The constructor fixes the activity, a base bundle, the
 * callback and the download listener. getSnapInfoWebService copies the base bundle and adds the
 * look-up's category, so every answer comes back tagged with the category it was asked for. The
 * info and lock dialogs read the event by its appId. Their Download buttons pass that appId to the
 * download listener, with either an empty password or the one the user typed.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.dralatix.cda.multievent2014.R;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.model.SnapEvent;

/**
 * The container's dialogs (an error, an event's info with Download, the password of a locked
 * event) and the web services its look-ups answer through.
 */
public class SnapFactory {

    /**
     * Implemented by whoever starts look-ups. Both methods get the bundle of the look-up that
     * answered, so one callback can tell several look-ups apart by the "category" value.
     */
    public interface SnapFactoryGetSnapInfoCallback {
        void getInfoDidFinish(SnapEvent event, Bundle bundle);

        void getInfoDidFailWithMessage(String errorMessage, Bundle bundle);
    }

    /** Hands a look-up's answer to the callback on the main thread, with a bundle holding "category". */
    public static class SnapInfoWebService {
        private final SnapFactoryGetSnapInfoCallback mCallback;
        private final Bundle mBundle;
        /**
         * Bound to the main looper, so a post made from a worker thread runs the callback on the
         * UI thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        SnapInfoWebService(SnapFactoryGetSnapInfoCallback callback, Bundle bundle) {
            mCallback = callback;
            mBundle = bundle;
        }

        /**
         * May be called from any thread. The event is handed to the callback later, when the main
         * looper runs the post.
         */
        public void didFinish(final SnapEvent event) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.getInfoDidFinish(event, mBundle);
                }
            });
        }

        /**
         * Like didFinish, the message reaches the callback on the main thread, with the same
         * bundle.
         */
        public void didFail(final String message) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.getInfoDidFailWithMessage(message, mBundle);
                }
            });
        }
    }

    private final Activity mActivity;
    private final Bundle mBundle;
    private final SnapFactoryGetSnapInfoCallback mCallback;
    private final SnapFindEventsFragment.SnapEventDownloadListener mDownloadListener;

    /**
     * bundle (may be null) goes to the callbacks with each look-up's category; the dialogs' downloads
     * go to downloadListener, or to the activity when it is null.
     */
    public SnapFactory(Activity activity, Bundle bundle, SnapFactoryGetSnapInfoCallback callback,
            SnapFindEventsFragment.SnapEventDownloadListener downloadListener) {
        mActivity = activity;
        mBundle = bundle;
        mCallback = callback;
        // When no listener is given, the activity itself must implement SnapEventDownloadListener,
        // or this cast throws ClassCastException.
        mDownloadListener = downloadListener != null ? downloadListener : (SnapFindEventsFragment.SnapEventDownloadListener) activity;
    }

    public SnapInfoWebService getSnapInfoWebService(String category) {
        // The bundle is a copy, so one look-up's category never lands in the base bundle or in
        // another look-up's bundle. A null base gives a bundle holding only the category.
        Bundle bundle = mBundle != null ? new Bundle(mBundle) : new Bundle();
        bundle.putString("category", category);
        return new SnapInfoWebService(mCallback, bundle);
    }

    public void showErrorDialog(String title, String message) {
        // The OK button has a null listener, so it just closes the dialog.
        new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** The event's name, dates and description, with Download. */
    public void showEventInfo(final String appId) {
        SnapEvent event = new SnapEvent(appId);
        new AlertDialog.Builder(mActivity).setTitle(event.getString("name"))
                .setMessage(event.getDates() + "\n\n" + event.getString("description"))
                .setPositiveButton(L.getString(mActivity, L.LABEL_DOWNLOAD, R.string.Download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty password: an event opened from its info dialog is downloaded
                        // without one.
                        mDownloadListener.downloadSnapEvent(appId, "");
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
        // Runs after show, by which time the dialog's title and message have already been taken
        // from the event.
        event.invalidate();
    }

    /** Asks for the password of a locked event, then downloads it with the password. */
    public void showEventLockDialog(final String appId) {
        SnapEvent event = new SnapEvent(appId);
        final EditText password = new EditText(mActivity);
        // The password variation masks the characters as they are typed.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(mActivity).setTitle(event.getString("name")).setMessage(R.string.SNAP_EVENT_LOCKED_MESSAGE).setView(password)
                .setPositiveButton(L.getString(mActivity, L.LABEL_DOWNLOAD, R.string.Download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when the button is tapped, so it is whatever the user
                        // typed into the dialog.
                        mDownloadListener.downloadSnapEvent(appId, password.getText().toString());
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
        event.invalidate();
    }
}
