/*
 * Generic callback that receives either a result or an ErrorCodeException.
 */
package unnamed;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(ErrorCodeException e);
}
