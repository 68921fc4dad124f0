/*
 * Builds a language list and, on a tap, starts DatabaseUpdateService to reload data in the chosen
 * locale. onCreateView collects the locales either from the app configuration or from the current
 * event, shows their names in a plain ListView and reports the list to the host activity. select
 * builds the service intent and, depending on the mode, tells the host through one of the two
 * listener interfaces. The host must implement OnLocaleSelectedListener in both modes, and also
 * OnLangNameSelectedListener in container mode, or the casts fail.
 */
package com.dralatix.conference.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.quickstart.configuration.QMSnapApp;
import com.dralatix.quickstart.model.Locale;
import com.dralatix.quickstart.model.MySnapEvent;
import com.dralatix.quickstart.model.SnapEvent;
import com.dralatix.quickstart.service.DatabaseUpdateService;

import java.util.ArrayList;
import java.util.Map;

/**
 * Language picker: the app's locales ("activityArgument" = "container") or those of the current
 * event. A tap tells the activity (its listeners) and downloads the container data, or the
 * event's data (with the password it was downloaded with), in that locale.
 */
public class AvailableLanguagesFragment extends Fragment {

    public interface OnLocaleSelectedListener {
        void onLocaleSelected(Locale locale);

        void onLocaleListLoaded(ArrayList<Locale> locales);
    }

    public interface OnLangNameSelectedListener {
        void OnLangNameSelected(String lang);
    }

    private ArrayList<Locale> mLocales;
    private boolean mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // True only when the "activityArgument" argument equals "container". Missing arguments
        // mean event mode.
        mContainer = getArguments() != null && "container".equals(getArguments().getString("activityArgument"));
        if (mContainer) {
            // The list order follows the iteration order of the map that QMSnapApp.getLocales
            // returns.
            mLocales = new ArrayList<Locale>();
            for (Map.Entry<String, String> locale : QMSnapApp.getLocales().entrySet()) {
                mLocales.add(new Locale(locale.getKey(), locale.getValue()));
            }
        } else {
            mLocales = Locale.getLocales(MySnapEvent.getCurrentSnapEventId());
        }
        // names is built in mLocales order, so a tapped position indexes mLocales directly.
        ArrayList<String> names = new ArrayList<String>();
        for (Locale locale : mLocales) {
            names.add(locale.getName());
        }
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(mLocales.get(position));
            }
        });
        ((OnLocaleSelectedListener) getActivity()).onLocaleListLoaded(mLocales);
        return listView;
    }

    private void select(Locale locale) {
        // Every update is forced and carries the locale code. Only event mode adds the app id and
        // the download URL.
        Intent intent = new Intent(getActivity(), DatabaseUpdateService.class).putExtra(DatabaseUpdateService.EXTRA_LOCALE, locale.getCode())
                .putExtra(DatabaseUpdateService.EXTRA_FORCE, true);
        if (mContainer) {
            ((OnLangNameSelectedListener) getActivity()).OnLangNameSelected(locale.getCode());
        } else {
            String appId = MySnapEvent.getCurrentSnapEventId();
            MySnapEvent event = new MySnapEvent(appId);
            // The password is read before the record is invalidated, and it goes into the download
            // URL below.
            String password = event.getPassword();
            event.invalidate();
            // The new locale is stored for the event before the host is told, so the listener can
            // already read it.
            MySnapEvent.setCurrentSelectedLocale(locale.getCode(), appId);
            ((OnLocaleSelectedListener) getActivity()).onLocaleSelected(locale);
            // The download URL points at the event's data path under the server URL and carries
            // the app key and the event's password.
            intent.putExtra(DatabaseUpdateService.EXTRA_APPID, appId).putExtra(DatabaseUpdateService.EXTRA_URL, SnapEvent.getSnapEventDownloadUrl(
                    QMSnapApp.getServerUrl() + "/events/" + appId + "/data", false, "1.0", QMSnapApp.getAppKey(), password));
        }
        // Started in both modes, once all extras are set.
        getActivity().startService(intent);
    }
}
