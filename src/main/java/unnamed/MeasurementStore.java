package unnamed;

import com.google.android.gms.internal.zzaue;
import com.google.android.gms.internal.zzauu;
import com.google.android.gms.internal.zzauw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The store of a measurement: event counters, the audience filters of each app (event and user property filters per
 * audience id) and the last filter results per audience. Getters return null when nothing is stored.
 */
public final class MeasurementStore {
    private static final Map<zzaue, MeasurementStore> stores = new WeakHashMap<>();

    private final Map<String, EventCount> eventCounts = new HashMap<>();
    private final Map<String, Map<Integer, List<zzauu.zzb>>> eventFilters = new HashMap<>();
    private final Map<String, Map<Integer, List<zzauu.zze>>> propertyFilters = new HashMap<>();
    private final Map<String, Map<Integer, zzauw.zzf>> results = new HashMap<>();

    static synchronized MeasurementStore of(zzaue measurement) {
        MeasurementStore store = stores.get(measurement);
        if (store == null) {
            store = new MeasurementStore();
            stores.put(measurement, store);
        }
        return store;
    }

    private static String key(String appId, String name) {
        return appId + '\u0000' + name;
    }

    /** The stored results of every audience of the app, by audience id. */
    public synchronized Map<Integer, zzauw.zzf> getFilterResults(String appId) {
        Map<Integer, zzauw.zzf> stored = results.get(appId);
        return stored == null ? null : new LinkedHashMap<>(stored);
    }

    /** Stores the results of one audience of the app. */
    public synchronized void putFilterResults(String appId, int audienceId, zzauw.zzf result) {
        Map<Integer, zzauw.zzf> stored = results.get(appId);
        if (stored == null) {
            stored = new LinkedHashMap<>();
            results.put(appId, stored);
        }
        stored.put(audienceId, result);
    }

    /** The counters of an event of the app. */
    public synchronized EventCount getEventCount(String appId, String eventName) {
        return eventCounts.get(key(appId, eventName));
    }

    /** Stores the counters of an event. */
    public synchronized void putEventCount(EventCount count) {
        eventCounts.put(key(count.appId, count.eventName), count);
    }

    /** The filters on an event of the app, by audience id. */
    public synchronized Map<Integer, List<zzauu.zzb>> getEventFilters(String appId, String eventName) {
        return copy(eventFilters.get(key(appId, eventName)));
    }

    /** The filters on a user property of the app, by audience id. */
    public synchronized Map<Integer, List<zzauu.zze>> getPropertyFilters(String appId, String propertyName) {
        return copy(propertyFilters.get(key(appId, propertyName)));
    }

    /** Adds a filter on the event it names to an audience of the app. */
    public synchronized void addEventFilter(String appId, int audienceId, zzauu.zzb filter) {
        add(eventFilters, key(appId, filter.b), audienceId, filter);
    }

    /** Adds a filter on the user property it names to an audience of the app. */
    public synchronized void addPropertyFilter(String appId, int audienceId, zzauu.zze filter) {
        add(propertyFilters, key(appId, filter.b), audienceId, filter);
    }

    private static <F> void add(Map<String, Map<Integer, List<F>>> filters, String key, int audienceId, F filter) {
        Map<Integer, List<F>> byAudience = filters.get(key);
        if (byAudience == null) {
            byAudience = new LinkedHashMap<>();
            filters.put(key, byAudience);
        }
        List<F> list = byAudience.get(audienceId);
        if (list == null) {
            list = new ArrayList<>();
            byAudience.put(audienceId, list);
        }
        list.add(filter);
    }

    private static <F> Map<Integer, List<F>> copy(Map<Integer, List<F>> byAudience) {
        if (byAudience == null) {
            return null;
        }
        Map<Integer, List<F>> copy = new LinkedHashMap<>();
        for (Map.Entry<Integer, List<F>> entry : byAudience.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }
}
