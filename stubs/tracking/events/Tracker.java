package tracking.events;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for the rating-prompt event tracker (tracking.events.Tracker), written from its callers
 * RatingScreen and Show_Activity. For each event name it keeps how often the event was logged
 * (event), when it was last logged, and how often it was logged since the prompt for it was last
 * recorded as shown (record). It keeps them in SharedPreferences once start(Context) has run, in
 * memory before that.
 */
public final class Tracker {

    private static final String PREFS_NAME = "tracking_events";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs;
    private static final Map<String, Long> memory = new HashMap<>();

    private Tracker() {
    }

    /** Keeps what is recorded from now on in the SharedPreferences of this context. */
    public static synchronized void start(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!memory.isEmpty()) {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, Long> entry : memory.entrySet()) {
                editor.putLong(entry.getKey(), entry.getValue());
            }
            editor.apply();
            memory.clear();
        }
    }

    /** Logs one occurrence of the event. */
    public static synchronized void event(String name) {
        put(name + ".count", get(name + ".count") + 1);
        put(name + ".sinceShown", get(name + ".sinceShown") + 1);
        put(name + ".last", System.currentTimeMillis());
    }

    /** Records that the prompt for this event has been shown. */
    public static synchronized void record(String name) {
        put(name + ".shown", get(name + ".shown") + 1);
        put(name + ".sinceShown", 0);
    }

    /** True once the event has been logged at least once. */
    public static synchronized boolean hasRated(String name) {
        return get(name + ".count") > 0;
    }

    /**
     * True if the event was logged within the last days days; scope 0 (or less) means at any
     * time.
     */
    public static synchronized boolean hasRatedInScope(int days, String name) {
        if (get(name + ".count") == 0) {
            return false;
        }
        return days <= 0 || System.currentTimeMillis() - get(name + ".last") <= days * DAY_MS;
    }

    /** True if the event has been logged often enough since its prompt was last shown. */
    public static synchronized boolean shouldShow(String name, Messages rule) {
        return get(name + ".sinceShown") >= rule.eventsBetweenShows;
    }

    private static long get(String key) {
        if (prefs != null) {
            return prefs.getLong(key, 0);
        }
        Long value = memory.get(key);
        return value == null ? 0 : value;
    }

    private static void put(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }
}
