package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.ixlevan.encap.android.client.api.AndroidControllerFactory;
import com.ixlevan.encap.android.client.internal.AndroidControllerImpl;
import com.ixlevan.encap.android.client.internal.AndroidEncapController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.CombinedListener;
import unnamed.KeyExchangeSession;
import unnamed.SecureSession;

/** App start, library loading and the controller factory. */
@RunWith(RobolectricTestRunner.class)
public class ShieldStartTest {

    // the manifest's TokenApplication loaded the library out of its package (NativeLibraryLoader + ApkExtractor)
    @Test
    public void appStartsWithTheShieldLoadedAndOneUninitializedController() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TokenApplication);
        assertEquals("sha256", NativeBridge.lookupString(4738));

        CombinedListener controller = AndroidControllerFactory.getController(app);
        assertTrue(controller instanceof AndroidControllerImpl);
        assertFalse(controller.isInitialized());
        assertSame(controller, AndroidControllerFactory.getController(app));
    }

    @Test
    public void registeredClassesGetTheirNativeConstants() {
        assertEquals("", AndroidEncapController.SESSION_TYPE_PREFIX);
        assertEquals(NativeBridge.lookupString(6794), SecureSession.HASH_KEY_TAG);
        assertNotNull(KeyExchangeSession.Vx3sggZK);
    }

    @Test
    public void packageWithoutTheLibraryGivesFileNotFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "empty.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        }
        Context context = new ContextWrapper(app) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
        try {
            new NativeLibraryLoader(new ApkExtractor(context)).load();
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Could not find library inside APK: " + apk.getPath(), e.getMessage());
        }
    }
}
