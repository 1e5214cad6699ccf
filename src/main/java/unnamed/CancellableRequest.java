/*
 * Request of kind CANCELLABLE that carries a CancellationSignal. The signal is either created
 * fresh or supplied by the caller, so outside code can cancel the work.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CancellableRequest extends BaseRequest {
    public final CancellationSignal signal;

    public CancellableRequest() {
        super(TokenItem.CANCELLABLE);
        signal = new CancellationSignal();
    }

    public CancellableRequest(CancellationSignal signal) {
        super(TokenItem.CANCELLABLE);
        this.signal = signal;
    }
}
