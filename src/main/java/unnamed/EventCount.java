package unnamed;

import com.google.android.gms.common.internal.zzac;

/**
 * Stored counters of one event of an app.
 */
public final class EventCount {
    public final String appId;
    public final String eventName;
    public final long count;
    public final long sessionCount;
    public final long timestamp;

    /**
     * Instantiate an instance of this class
     *
     * @param appId app the counters belong to
     * @param eventName name of the event for which the counts are being collected
     * @param count number of times the event was counted, never negative
     * @param sessionCount second counter, never negative
     * @param timestamp timestamp stored with the counters
     */
    public EventCount(String appId, String eventName, long count, long sessionCount,
            long timestamp) {
        zzac.a(appId);
        zzac.a(eventName);
        zzac.b(count >= 0);
        zzac.b(sessionCount >= 0);
        this.appId = appId;
        this.eventName = eventName;
        this.count = count;
        this.sessionCount = sessionCount;
        this.timestamp = timestamp;
    }

    /**
     * Returns a new instance with both counters one higher and the same timestamp; the original is
     * left unchanged. For example, counts 4 and 2 become 5 and 3.
     */
    public final EventCount copyIncremented() {
        return new EventCount(appId, eventName, count + 1, sessionCount + 1, timestamp);
    }

    /**
     * Only the timestamp changes; both counters carry over.
     */
    public final EventCount withTimestamp(long timestamp) {
        return new EventCount(appId, eventName, count, sessionCount, timestamp);
    }
}
