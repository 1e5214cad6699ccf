package unnamed.ctlscratch;

import android.app.Application;
import com.ixlevan.encap.android.client.api.AndroidControllerFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.CombinedListener;

@RunWith(RobolectricTestRunner.class)
public class CtlScratchTest {
    @Test
    public void scratch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            CombinedListener c = AndroidControllerFactory.getController(app);
            System.out.println("CTL-SCRATCH controller=" + c + " init=" + c.isInitialized());
        } catch (Throwable t) {
            System.out.println("CTL-SCRATCH failed");
            t.printStackTrace(System.out);
        }
    }
}
