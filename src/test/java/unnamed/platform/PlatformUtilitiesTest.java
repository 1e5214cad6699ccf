package unnamed.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crash.NativeBridge;
import unnamed.Keyed;
import unnamed.KeyedFactory;
import unnamed.MaxLengthWatcher;
import unnamed.OrderedGraph;
import unnamed.PreferenceStore;
import unnamed.PriorityRunnable;
import unnamed.Settings;
import unnamed.StreamUtils;
import unnamed.TempFileWriter;

/** Dependency order, prefs-backed settings, small utilities. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sortsDependenciesFirstAndRejectsCycles() {
        OrderedGraph<String> graph = new OrderedGraph<>();
        for (String node : new String[] {"app", "net", "ui", "log"}) graph.addNode(node);
        graph.graph.put("app", new ArrayList<>(Arrays.asList("net", "log")));
        graph.graph.put("net", new ArrayList<>(Arrays.asList("log")));
        ArrayList<String> sorted = graph.topologicalSort();
        assertEquals(Arrays.asList("log", "net", "app", "ui"), sorted);
        assertSame(sorted, graph.topologicalSort());

        graph.graph.put("log", new ArrayList<>(Arrays.asList("app")));
        assertThrows(RuntimeException.class, graph::topologicalSort);
    }

    @Test
    public void readsStoredValuesElseTheDefaults() {
        Settings defaults = (Settings) Proxy.newProxyInstance(Settings.class.getClassLoader(),
                new Class<?>[] {Settings.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 5
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : "default:" + method.getName());
        PreferenceStore store = new PreferenceStore(context, defaults);
        assertEquals("default:getTertiaryName", store.getTertiaryName());
        assertEquals(5, store.getIntValue1());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String from = NativeBridge.lookupString(1296);
        prefs.edit().putString(NativeBridge.lookupString(1289), "42").putInt(NativeBridge.lookupString(1291), 7)
                .putString(NativeBridge.lookupString(1295), "a" + from + "b").commit();
        assertEquals(42, store.getIntValue1());
        assertEquals(7, store.getIntValue2());
        assertEquals("a" + NativeBridge.lookupString(1297) + "b", store.getReplacedStringA());

        store.setFlagEnabled(false); // the default already: nothing written
        assertFalse(prefs.contains(NativeBridge.lookupString(1286)));
        store.setFlagEnabled(true);
        assertTrue(store.isFlagEnabled());
    }
    @Test
    public void maxLengthWatcherReportsFullAndBelowLimit() {
        EditText text = new EditText(context);
        List<String> events = new ArrayList<>();
        text.addTextChangedListener(new MaxLengthWatcher(text, 3, () -> events.add("full"), () -> events.add("below")));
        text.setText("12");
        text.append("3");
        text.append("4");
        text.setText("1");
        assertEquals(List.of("below", "full", "below"), events);
    }

    @Test
    public void keyedValuesTellTheirKind() {
        Keyed number = KeyedFactory.create("-12.5");
        Keyed bool = KeyedFactory.create("TRUE");
        Keyed empty = KeyedFactory.create("");
        assertTrue(number.isNumeric() && !number.isBoolean() && !number.isEmptyValue());
        assertTrue(bool.isBoolean() && !bool.isNumeric());
        assertTrue(empty.isEmptyValue() && !empty.isNumeric() && !empty.isBoolean());
        assertFalse(KeyedFactory.create("12abc").isNumeric());
        assertEquals("TRUE", bool.getStringValue());
    }

    @Test
    public void streamReadsFillAcrossShortReadsAndStopAtEof() throws IOException {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        InputStream trickle = new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 3)); // short reads
            }
        };
        byte[] head = new byte[8];
        assertEquals(8, StreamUtils.readFully(trickle, head));
        byte[] range = new byte[12];
        assertEquals(5, StreamUtils.readFullyRange(trickle, range, 2, 5));
        assertEquals(8, range[2]);
        assertArrayEquals(data, StreamUtils.readAll(new ByteArrayInputStream(data)));
        assertEquals(2, StreamUtils.readFully(new ByteArrayInputStream(new byte[2]), new byte[4]));
    }

    @Test
    public void tempFileIsWrittenPrivatelyInFilesDir() throws IOException {
        File file = TempFileWriter.writeTempFile(context, new byte[] {1, 2, 3}, "blob", ".bin");
        assertEquals(context.getFilesDir(), file.getParentFile());
        assertTrue(file.getName().startsWith("blob") && file.getName().endsWith(".bin"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void priorityRunnableSetsThePriorityBeforeTheTask() {
        int[] seen = new int[1];
        new PriorityRunnable(() -> seen[0] = Process.getThreadPriority(Process.myTid()),
                Process.THREAD_PRIORITY_BACKGROUND).run();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen[0]);
    }
}
