/*
 * Contact screen with a free-text message box, four link buttons and an email button. Each click
 * first sends an analytics event labelled with its target. It then either opens a link from string
 * resources through launchLink, or builds a plain-text send intent addressed to the app's email
 * with the typed message as the body. onStart sends a UI open event, and the message box is
 * emptied whenever the view is created or resumed.
 */
package com.aldatro.tucked_g.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldatro.tucked_g.AnalyticsTrackers;
import com.aldatro.tucked_g.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ContactFrag extends Fragment implements View.OnClickListener {
    public static final String FRAG_TAG = "contact";

    EditText txtMessage;
    FloatingActionButton mFabContact;
    public ContactFrag(){
        //Default Constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The email button is looked up in the hosting activity rather than in this fragment's
        // view, so the activity layout must contain fab_contact while this fragment is shown.
        mFabContact = (FloatingActionButton) getActivity().findViewById(R.id.fab_contact);
        mFabContact.setOnClickListener(this);

        txtMessage = (EditText) view.findViewById(R.id.editText);
        txtMessage.setText("");
        view.findViewById(R.id.web_chrome).setOnClickListener(this);
        view.findViewById(R.id.social_gplus).setOnClickListener(this);
        view.findViewById(R.id.social_twitter).setOnClickListener(this);
        view.findViewById(R.id.web_blog).setOnClickListener(this);
    }
    @Override
    public void onStart() {
        super.onStart();
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        t.send(new HitBuilders.EventBuilder("UI", "Open")
                .setLabel("contact")
                .build());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clears text left from an earlier visit, so coming back from the email chooser shows an
        // empty box.
        txtMessage.setText("");
    }
    @Override
    public void onClick(View v) {
        // All five click targets share this listener, so the view id picks the action; any id not
        // listed here does nothing.
        switch (v.getId()) {
            case R.id.web_chrome:
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button")
                        .setLabel("visit_website")
                        .build());
                launchLink(getString(R.string.app_website));
                break;
            case R.id.web_blog:
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button")
                        .setLabel("visit_blog")
                        .build());
                launchLink(getString(R.string.app_blog));
                break;
            case R.id.social_gplus:
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button")
                        .setLabel("visit_gplus")
                        .build());
                launchLink(getString(R.string.app_gplus));
                break;
            case R.id.social_twitter:
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button")
                        .setLabel("visit_twitter")
                        .build());
                launchLink(getString(R.string.app_twitter));
                break;
            case R.id.fab_contact:
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                        .send(new HitBuilders.EventBuilder("UX", "Button")
                        .setLabel("contact_email")
                        .build());
                String message = txtMessage.getText().toString();

                // EXTRA_EMAIL takes an array of addresses, here a single one read from resources;
                // the subject is the fixed prefix followed by the app name.
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("text/plain");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity().getResources().getString(R.string.app_email)});
                Email.putExtra(Intent.EXTRA_SUBJECT, "Theme Support for " + getActivity().getResources().getString(R.string.app_name));
                Email.putExtra(Intent.EXTRA_TEXT, message);
                // createChooser shows the app picker every time instead of going straight to a
                // stored default mail app.
                getActivity().startActivity(Intent.createChooser(Email, "Send eMail.."));
                break;
        }
    }
    /**
     * Opens any URI string with ACTION_VIEW; a RuntimeException, such as ActivityNotFoundException
     * when no app handles the link, is printed and reported to Crashlytics instead of crashing the
     * screen.
     */
    public void launchLink(String string) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(string));
            startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
        }
    }
}
