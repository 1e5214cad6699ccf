package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ixlevan.encap.android.client.api.AndroidControllerFactory;
import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BaseAttributes;
import unnamed.BaseMessage;
import unnamed.CombinedListener;
import unnamed.DetailedMessage;
import unnamed.ExtendedAttributes;
import unnamed.ListAttributes;
import unnamed.ResultCallback;
import unnamed.TextRequest;
import unnamed.e2e.StandInServer;

/**
 * The README example: the host's part only. Robolectric starts the app (the manifest's TokenApplication); the
 * example starts the stand-in server, gets the controller, activates with an activation code and a PIN, then
 * authenticates once with the right PIN and once with a wrong one, printing what comes back.
 * Run: mvn -B test -Dtest=ReadmeExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    /** Receives one job's answer; the controller answers on the main looper, which Robolectric runs paused. */
    static final class Result<T> implements ResultCallback<T> {
        volatile Object value;

        @Override public void onSuccess(T result) { value = result; }
        @Override public void onError(ErrorCodeException e) { value = e; }

        Object await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 30000; value == null; Thread.sleep(5)) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("no answer");
                shadowOf(Looper.getMainLooper()).idle();
            }
            return value instanceof BaseAttributes ? describe((BaseAttributes) value) : value;
        }

        static String describe(BaseAttributes a) {
            return a.getClass().getSimpleName() + "[kind=" + a.kind + ", timestamp=" + a.timestamp + "]";
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        try (StandInServer server = StandInServer.start("12345678", "attempts=3")) {
            CombinedListener controller = AndroidControllerFactory.getController(app);
            controller.setInput(server.url());
            controller.setPublicKey(server.publicKey);

            Result<DetailedMessage> verified = new Result<>();
            controller.startVerify("12345678", verified);
            System.out.println("activation code: " + verified.await());
            Result<ExtendedAttributes> activated = new Result<>();
            controller.processRequest(new TextRequest("1234"), activated);
            System.out.println("activation with PIN: " + activated.await() + ", initialized=" + controller.isInitialized());

            for (String pin : new String[] {"1234", "9999"}) {
                Result<BaseMessage> started = new Result<>();
                controller.enrollDevice("example", started);
                System.out.println("authentication started: " + started.await());
                Result<ListAttributes> finished = new Result<>();
                controller.handleRecord(new TextRequest(pin), finished);
                System.out.println("authentication with PIN " + pin + ": " + finished.await());
            }
        }
    }
}
