/*
 * Records, for each user agent, the set of UTC calendar days on which it stored a heartbeat, in a
 * SharedPreferences file named from the persistence key. storeHeartBeat adds a day to that agent's
 * string set. getAllHeartBeats reads every agent back with its days sorted, and
 * deleteAllHeartBeats empties the file. The three methods share nothing but the preferences.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/** The days on which each user agent sent a heartbeat, one preference per agent. */
public final class HeartBeatStorage {
    public final SharedPreferences preferences;

    public HeartBeatStorage(Context context, String persistenceKey) {
        // Mode 0 is MODE_PRIVATE, and each persistence key gets its own file: key "key" uses
        // "heartbeats.key".
        this.preferences = context.getSharedPreferences("heartbeats." + persistenceKey, 0);
    }

    public void storeHeartBeat(long millis, String userAgent) {
        // Days are cut in UTC, so the same millis value gives the same day whatever the device's
        // time zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The set keeps one entry per day and agent.
        HashSet<String> days = new HashSet<>(this.preferences.getStringSet(userAgent, Collections.emptySet()));
        if (days.add(format.format(new Date(millis)))) {
            // The write happens only when the day is new, so a second heartbeat on the same day
            // leaves the file untouched; commit writes synchronously.
            this.preferences.edit().putStringSet(userAgent, days).commit();
        }
    }

    public ArrayList getAllHeartBeats() {
        ArrayList results = new ArrayList();
        for (Map.Entry<String, ?> entry : this.preferences.getAll().entrySet()) {
            // yyyy-MM-dd sorts by date.
            ArrayList<String> days = new ArrayList<>((Set<String>) entry.getValue());
            Collections.sort(days);
            results.add(new HeartBeatResult(entry.getKey(), days));
        }
        return results;
    }

    public void deleteAllHeartBeats() {
        this.preferences.edit().clear().commit();
    }
}
