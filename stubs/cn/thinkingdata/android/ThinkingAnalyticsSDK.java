/*
 * Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.android). It sends nothing: each
 * instance keeps the events it is sent, so that the app's reports can be read back.
 */
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    /** One event as it was sent: its name and its properties. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final String appId;
    private final List<Event> events = new ArrayList<>();
    private final List<AutoTrackEventType> autoTracked = new ArrayList<>();

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    /** The one instance of an app id; null without a context or an app id. */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        if (context == null || appId == null || appId.isEmpty()) {
            return null;
        }
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(appId);
            instances.put(appId, instance);
        }
        return instance;
    }

    /**
     * Only records the types, unlike the ThinkingData SDK, which then sends install, start, end
     * and other events by itself; none of them reach getEvents here.
     */
    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        for (AutoTrackEventType type : eventTypes) {
            if (!autoTracked.contains(type)) {
                autoTracked.add(type);
            }
        }
    }

    public synchronized void track(String eventName, JSONObject properties) {
        events.add(new Event(eventName, properties == null ? new JSONObject() : properties));
        System.out.println("[analytics " + appId + "] " + eventName + " " + properties);
    }

    /** What this instance was sent, oldest first. */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<AutoTrackEventType> getAutoTrackedTypes() {
        return new ArrayList<>(autoTracked);
    }
}
