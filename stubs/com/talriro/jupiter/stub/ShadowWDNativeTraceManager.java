/*
 * Events gather per tag in ImServer.traces as "time category/action/label" strings, under a lock
 * on ImServer.class; commit and close append a tag's events to committedTraces, drop discards
 * them.
 */
package com.talriro.jupiter.stub;

import com.talriro.jupiter._native.WDNativeTraceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native IM core's event trace (libjupiter): events gathered by tag in the
 * in-memory {@link ImServer} until committed to it or dropped.
 */
@Implements(WDNativeTraceManager.class)
public class ShadowWDNativeTraceManager {

    @Implementation
    protected static void logEvent(String tag, String category, String action, String label) {
        logEventWithTime(tag, System.currentTimeMillis(), category, action, label);
    }

    @Implementation
    protected static void logEventWithTime(String tag, long time, String category, String action, String label) {
        synchronized (ImServer.class) {
            List<String> events = ImServer.traces.get(tag);
            if (events == null) {
                ImServer.traces.put(tag, events = new ArrayList<>());
            }
            events.add(time + " " + category + "/" + action + "/" + label);
        }
    }

    @Implementation
    protected static void commitToServer(String tag) {
        synchronized (ImServer.class) {
            List<String> events = ImServer.traces.remove(tag);
            if (events != null) {
                List<String> committed = ImServer.committedTraces.get(tag);
                if (committed == null) {
                    ImServer.committedTraces.put(tag, committed = new ArrayList<>());
                }
                committed.addAll(events);
            }
        }
    }

    /** Ends the tag: what it gathered goes to the server. */
    @Implementation
    protected static void close(String tag) {
        commitToServer(tag);
    }

    @Implementation
    protected static void drop(String tag) {
        synchronized (ImServer.class) {
            ImServer.traces.remove(tag);
        }
    }
}
