/*
 * Chains two asynchronous steps. When the first operation succeeds, it calls the controller's
 * requestPolicy for the stored method, and when that succeeds it hands off to
 * releaseHandlesInBackground. Errors from either step go straight to the wrapped callback, and
 * success values are ignored.
 */
package com.ixlevan.encap.android.client.internal;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import unnamed.ResultCallback;
import unnamed.TokenItem;

final class DeactivateCallback implements ResultCallback {
	final AndroidEncapController controller;
	final ResultCallback callback;
	final TokenItem method;

	DeactivateCallback(final AndroidEncapController controller, final ResultCallback callback) {
		this.controller = controller;
		this.callback = callback;
		// Always null here, so both requestPolicy and the release task receive null.
		// ReleaseHandlesTask treats null as release all three handles.
		this.method = null;
	}

	@Override
	public final void onError(final ErrorCodeException error) {
		this.callback.onError(error);
	}

	@Override
	public final void onSuccess(final Object unused) {
		this.controller.requestPolicy(this.method, new ResultCallback() {
			@Override
			public final void onError(final ErrorCodeException error) {
				DeactivateCallback.this.callback.onError(error);
			}
			@Override
			public final void onSuccess(final Object unused) {
				AndroidEncapController.releaseHandlesInBackground(DeactivateCallback.this.controller,
						DeactivateCallback.this.method, DeactivateCallback.this.callback);
			}
		});
	}
}
