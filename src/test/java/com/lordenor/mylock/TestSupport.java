package com.lordenor.mylock;

import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.services.LockScreenService;

import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

public final class TestSupport {
    /** Points the online-config setting at a local file holding json, as the README says. */
    public static void serveOnlineConfig(String json) throws Exception {
        File file = File.createTempFile("online-config", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), json);
        // The property is JVM-wide, so every later fetch in the same run reads this file until
        // another call replaces it.
        System.setProperty(OnlineConfigAgent.URL_PROPERTY, file.toURI().toString());
    }

    /** Starts the service with the intent that the app's start gave, with online config from json. */
    public static ServiceController<LockScreenService> startService(String json) throws Exception {
        serveOnlineConfig(json);
        // getNextStartedService takes the intent the app queued, so the app must have started the
        // service first; the controller then runs onCreate and onStartCommand with flags 0 and
        // start id 1.
        return Robolectric.buildService(LockScreenService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    /** The last message that the analytics stand-in logged for the event, or "". */
    public static String event(String eventId) {
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            // The trailing space matches only the map overload's "onEvent: id {...}" form, and
            // keeps id "ab" from matching "abc". Later matches overwrite earlier ones, so the
            // newest is returned.
            if (item.msg.startsWith("onEvent: " + eventId + " ")) {
                last = item.msg;
            }
        }
        return last;
    }

    /** How many messages of the tag hold text. */
    public static int count(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts messages, not occurrences: a message holding the text twice adds 1.
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    public static boolean logged(String tag, String text) {
        return count(tag, text) > 0;
    }
}
