/*
 * Stand-in for the keyboard app's (host's) telemetry logger, test-only: logEvent (a hooked method,
 * so it goes through the Xposed stand-in) records each event it would send in sent.
 */
package com.google.android.libraries.inputmethod.metrics;

import com.google.android.inputmethod.latin.Host;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UsageLogger {
    private static final Method LOG_EVENT = Host.method(UsageLogger.class, "logEvent", String.class, Object.class);
    /** The events sent, as "name: details". */
    public final List<String> sent = new CopyOnWriteArrayList<>();

    public void logEvent(String eventName, Object details) {
        if (Host.hooked(LOG_EVENT)) {
            Host.call(LOG_EVENT, this, eventName, details);
            return;
        }
        sent.add(eventName + ": " + details);
    }
}
