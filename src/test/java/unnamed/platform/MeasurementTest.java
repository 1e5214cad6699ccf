package unnamed.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.internal.zzaue;
import com.google.android.gms.internal.zzauu;
import com.google.android.gms.internal.zzauw;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AppMetadata;
import unnamed.AudienceFilterEvaluator;
import unnamed.ConnectivityReceiver;
import unnamed.DelayedTask;
import unnamed.EventCount;
import unnamed.MeasurementStore;

/** Audience filters, app metadata, event counts, delayed task, connectivity. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private static final String APP = "app1";
    private Context context;
    private zzaue measurement;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        measurement = new zzaue(context);
        ReflectionHelpers.setStaticField(DelayedTask.class, "mainHandler", null);
    }

    /** Waits until the measurement worker has run everything handed to it so far. */
    private void flushWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        measurement.f().a(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static zzauu.zzd number(int type, String value, String min, String max) {
        zzauu.zzd d = new zzauu.zzd();
        d.a = type; d.c = value; d.d = min; d.e = max;
        return d;
    }

    private static zzauu.zzc criterion(String param, zzauu.zzf string, zzauu.zzd num, boolean negate) {
        zzauu.zzc c = new zzauu.zzc();
        c.d = param; c.a = string; c.b = num; c.c = negate;
        return c;
    }

    private static zzauu.zzf string(int type, String value, Boolean caseSensitive, String... list) {
        zzauu.zzf f = new zzauu.zzf();
        f.a = type; f.b = value; f.c = caseSensitive; f.d = list;
        return f;
    }

    private static zzauu.zzb eventFilter(int leaf, zzauu.zzd count, zzauu.zzc criterion) {
        zzauu.zzb f = new zzauu.zzb();
        f.a = leaf; f.b = "buy"; f.c = new zzauu.zzc[] {criterion}; f.e = count;
        return f;
    }

    private static zzauw.zzc param(String name, String s, Long l, Double d) {
        zzauw.zzc p = new zzauw.zzc();
        p.a = name; p.b = s; p.c = l; p.e = d;
        return p;
    }

    private static zzauw.zza result(zzauw.zza[] results, int audience) {
        for (zzauw.zza r : results) {
            if (r.a == audience) return r;
        }
        return null;
    }

    @Test
    public void audienceFiltersEvaluateEventsAndPropertiesAndCountEvents() {
        AudienceFilterEvaluator evaluator = new AudienceFilterEvaluator(measurement);
        MeasurementStore store = evaluator.store();
        // audience 1: value > 10 (match), currency in list but negated (no match), exact case-sensitive (no match)
        store.addEventFilter(APP, 1, eventFilter(1, null, criterion("value", null, number(2, "10", null, null), false)));
        store.addEventFilter(APP, 1, eventFilter(2, null,
                criterion("currency", string(6, null, null, "EUR", "USD"), null, true)));
        store.addEventFilter(APP, 1, eventFilter(3, null, criterion("currency", string(5, "Eur", true), null, false)));
        // audience 2: price between 1 and 2 (double, match) and on the second event only (count == 2)
        store.addEventFilter(APP, 2, eventFilter(4, number(3, "2", null, null),
                criterion("price", null, number(4, null, "1", "2"), false)));
        // audience 3: a number filter on a value that is no number: the audience is dropped
        store.addEventFilter(APP, 3, eventFilter(5, null, criterion("currency", null, number(1, "5", null, null), false)));
        // audience 4: user property matching a regexp (case-insensitive)
        zzauu.zze property = new zzauu.zze();
        property.a = 6;
        property.b = "level";
        property.c = criterion("level", string(1, "pro.*", null), null, false);
        store.addPropertyFilter(APP, 4, property);
        // audience 5: a malformed regexp: only this audience is dropped
        zzauu.zze malformed = new zzauu.zze();
        malformed.a = 7;
        malformed.b = "level";
        malformed.c = criterion("level", string(1, "pro[", null), null, false);
        store.addPropertyFilter(APP, 5, malformed);

        zzauw.zzb event = new zzauw.zzb();
        event.b = "buy";
        event.c = 1000L;
        event.a = new zzauw.zzc[] {param("value", null, 15L, null), param("currency", "eur", null, null),
                param("price", null, null, 1.5)};
        zzauw.zzg level = new zzauw.zzg();
        level.b = "level";
        level.c = "PROfessional";

        zzauw.zza[] first = evaluator.computeResults(APP, new zzauw.zzb[] {event}, new zzauw.zzg[] {level});
        assertEquals(3, first.length);
        zzauw.zza one = result(first, 1);
        assertArrayEquals(new long[] {0b1110}, one.b.a); // completed leaves
        assertArrayEquals(new long[] {0b0010}, one.b.b); // true leaves
        assertTrue(one.d);
        assertArrayEquals(new long[] {1 << 4}, result(first, 2).b.a);
        assertEquals(0, result(first, 2).b.b.length);
        assertNull(result(first, 3));
        assertArrayEquals(new long[] {1 << 6}, result(first, 4).b.b);
        assertNull(result(first, 5));
        assertEquals(1, store.getEventCount(APP, "buy").count);
        assertArrayEquals(one.b.b, store.getFilterResults(APP).get(1).b);

        zzauw.zza[] second = evaluator.computeResults(APP, new zzauw.zzb[] {event}, null);
        assertEquals(2, store.getEventCount(APP, "buy").count);
        assertFalse(result(second, 2).d);
        assertArrayEquals(new long[] {1 << 4}, result(second, 2).b.b);
        assertArrayEquals(new long[] {1 << 6}, result(second, 4).b.b);
    }

    @Test
    public void appMetadataTracksRealChangesAndWrapsTheCounter() {
        AppMetadata metadata = new AppMetadata(measurement, APP);
        metadata.setAppName("name");
        metadata.setSessionCount(3);
        assertTrue(metadata.changed);
        metadata.changed = false;
        metadata.setAppName("name");
        metadata.setSessionCount(3);
        metadata.setGmpAppId("");
        assertFalse(metadata.changed);
        assertNull(metadata.getGmpAppId());
        metadata.setEventCounter(Integer.MAX_VALUE);
        metadata.incrementEventCounter();
        assertEquals(0, metadata.getEventCounter());
        assertThrows(IllegalArgumentException.class, () -> metadata.setEventCounter(-1));
    }

    @Test
    public void eventCountsAreImmutableAndNeverNegative() {
        EventCount count = new EventCount(APP, "buy", 1, 2, 50);
        EventCount next = count.copyIncremented().withTimestamp(99);
        assertEquals(1, count.count);
        assertEquals(2, next.count);
        assertEquals(3, next.sessionCount);
        assertEquals(99, next.timestamp);
        assertThrows(IllegalArgumentException.class, () -> new EventCount(APP, "buy", -1, 0, 0));
        assertThrows(NullPointerException.class, () -> new EventCount(null, "buy", 0, 0, 0));
    }

    @Test
    public void delayedTaskRunsOnceOnTheWorkerAfterTheDelay() throws Exception {
        List<Thread> runs = new ArrayList<>();
        DelayedTask task = new DelayedTask(measurement) {
            @Override public void onRun() { runs.add(Thread.currentThread()); }
        };
        task.schedule(1000);
        assertTrue(task.isScheduled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        flushWorker();
        assertEquals(0, runs.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        flushWorker();
        assertFalse(task.isScheduled());
        assertNotSame(Looper.getMainLooper().getThread(), runs.get(0));

        task.schedule(500);
        task.cancel();
        assertFalse(task.isScheduled());
        task.schedule(500);
        task.schedule(-1);
        assertFalse(task.isScheduled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        flushWorker();
        assertEquals(1, runs.size());
    }

    @Test
    public void connectivityChangesTriggerTheNetworkReactionOncePerState() throws Exception {
        ConnectivityReceiver receiver = new ConnectivityReceiver(measurement);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.onReceive(context, change);
        receiver.onReceive(context, change);
        flushWorker();
        assertTrue(receiver.connected);
        assertEquals(1, measurement.networkChanges);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        flushWorker();
        assertTrue(receiver.connected);
        receiver.onReceive(context, change);
        flushWorker();
        assertFalse(receiver.connected);
        assertEquals(2, measurement.networkChanges);

        receiver.unregister(); // not registered: nothing to do
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        receiver.registered = true;
        receiver.unregister();
        assertFalse(receiver.registered);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
    }
}
