/*
 * Parses the raw appfilter XML resource into a shared static list of "package/activity" strings,
 * one per item element. IconRequestList reads this list to tell which launcher activities are
 * already covered. Parsing is a single pull-parser pass. A malformed entry is logged and skipped,
 * a read or parse error ends the pass, and the stream is closed either way.
 */
package com.aldatro.tucked_g.util;

import android.content.Context;
import android.util.Log;

import com.aldatro.tucked_g.R;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CurrentActivities {

    static final String TAG = "CurrentActivities";
	/**
	 * Appended to on every setCurrentActivities call and never cleared, so calling it twice
	 * repeats each entry.
	 */
	public static ArrayList<String> list_activities = new ArrayList<String>();
	
	public static void setCurrentActivities(Context context) {
		
		Log.i(TAG, "setCurrentActivities");
	    		
		InputStream inputStream = context.getResources().openRawResource(R.raw.appfilter);
		try {
			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
		    XmlPullParser myparser = xmlFactoryObject.newPullParser();
		    String t_activity;
		    String t_package;

		    myparser.setInput(inputStream, null);
		    int eventType = myparser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT){
				String tag;

				tag = myparser.getName();
				switch (eventType){
					// Nothing is read at the start tag; each item is handled when its end tag
					// arrives.
					case XmlPullParser.START_TAG:
						break;
					case XmlPullParser.END_TAG:
						if (tag.equals("item")){
							try {
								// The component attribute is split at '/'. The part after the
								// slash loses its last character to give the activity, and the
								// part before it loses its first 14 characters to give the
								// package.
								String tmp_act = myparser.getAttributeValue(null, 
		                              "component").split("/")[1];
								t_activity = tmp_act.substring(0, tmp_act.length() - 1);

								String tmp_pack = myparser.getAttributeValue(null, 
	                              "component").split("/")[0];
								t_package = tmp_pack.substring(14,tmp_pack.length());
								
								list_activities.add(t_package + "/" +t_activity);
							}
							catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e){
								e.printStackTrace();
								Crashlytics.getInstance().core.logException(e);

								Log.d("BAD ENTRY IN APPFILTER", myparser.getAttributeValue(null,
																"component"));
							}
						}
						break;
				}
				eventType = myparser.next();
			}
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
			Crashlytics.getInstance().core.logException(e);
		} finally {
			IoUtils.closeSilently(inputStream);
		}
	}
	
	/**
	 * Returns the list itself, so it is empty until setCurrentActivities has run.
	 */
	public static ArrayList<String> getCurrentActivities() {
		return list_activities;
	}
}
