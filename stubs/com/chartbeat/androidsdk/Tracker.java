/*
 * Stand-in for the Chartbeat Android SDK's Tracker, which no registry here serves. It holds the members
 * that ChartBeatModule calls and keeps what they set; it sends nothing. While DEBUG_MODE is on, each
 * call logs (tag "ChartbeatTracker") what a ping would carry at that moment.
 */
package com.chartbeat.androidsdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps every value in static fields shared by all callers, so each call overwrites the last.
 * setupTracker must run before trackView, which otherwise throws. Each setter then calls ping,
 * which at most writes a debug log, whereas the real SDK reports to Chartbeat's servers.
 */
public final class Tracker {
    public static boolean DEBUG_MODE = false;

    private static Application application;
    private static String accountId;
    private static String domain;
    private static String subdomain;
    private static String viewId;
    private static String viewTitle;
    private static List<String> authors;
    private static List<String> sections;
    private static HashMap<String, String> customData;
    private static String appReferrer;
    private static String pushReferrer;
    private static String userType = "anonymous";
    private static int interactions;

    public static void setupTracker(String accountId, String domain, Application application) {
        if (accountId == null || accountId.isEmpty()) {
            throw new IllegalArgumentException("Tracker needs an account id");
        }
        Tracker.accountId = accountId;
        Tracker.domain = domain;
        Tracker.application = application;
        ping("setupTracker");
    }

    public static void trackView(Activity activity, String viewId, String viewTitle) {
        if (accountId == null) {
            throw new IllegalStateException("Tracker is not set up");
        }
        Tracker.viewId = viewId;
        Tracker.viewTitle = viewTitle;
        interactions = 0;
        ping("trackView");
    }

    public static void setAuthors(List<String> authors) {
        Tracker.authors = authors;
        ping("setAuthors");
    }

    public static void setSections(List<String> sections) {
        Tracker.sections = sections;
        ping("setSections");
    }

    public static void setCustomData(HashMap<String, String> customData) {
        Tracker.customData = customData;
        ping("setCustomData");
    }

    public static void setAppReferrer(String appReferrer) {
        Tracker.appReferrer = appReferrer;
        ping("setAppReferrer");
    }

    public static void setPushReferrer(String pushReferrer) {
        Tracker.pushReferrer = pushReferrer;
        ping("setPushReferrer");
    }

    public static void setDomain(String domain) {
        Tracker.domain = domain;
        ping("setDomain");
    }

    public static void setSubdomain(String subdomain) {
        Tracker.subdomain = subdomain;
        ping("setSubdomain");
    }

    public static void setUserPaid() {
        userType = "paid";
        ping("setUserPaid");
    }

    public static void setUserLoggedIn() {
        userType = "loggedIn";
        ping("setUserLoggedIn");
    }

    public static void setUserAnonymous() {
        userType = "anonymous";
        ping("setUserAnonymous");
    }

    public static void userLeftView(String viewId) {
        if (viewId != null && viewId.equals(Tracker.viewId)) {
            Tracker.viewId = null;
            Tracker.viewTitle = null;
            interactions = 0;
        }
        ping("userLeftView");
    }

    public static void userInteracted() {
        if (viewId != null) {
            interactions++;
        }
        ping("userInteracted");
    }

    private static void ping(String call) {
        if (DEBUG_MODE) {
            Log.d("ChartbeatTracker", call + ": account=" + accountId + " app="
                    + (application == null ? null : application.getPackageName()) + " domain=" + domain
                    + " subdomain=" + subdomain + " view=" + viewId + " title=" + viewTitle
                    + " authors=" + authors + " sections=" + sections + " custom=" + customData
                    + " appReferrer=" + appReferrer + " pushReferrer=" + pushReferrer
                    + " user=" + userType + " interactions=" + interactions);
        }
    }
}
