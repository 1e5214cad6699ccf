package com.ixlevan.encap.android.client.internal;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import unnamed.ResultCallback;
import unnamed.TokenItem;

final class DeactivateMethodCallback implements ResultCallback {
	final AndroidEncapController controller;
	final TokenItem method;

	DeactivateMethodCallback(final AndroidEncapController controller, final TokenItem method) {
		this.controller = controller;
		this.method = method;
	}
	@Override
	public final void onError(final ErrorCodeException error) { AndroidEncapController.releaseHandlesInBackground(this.controller, this.method, null); }
	@Override
	public final void onSuccess(final Object unused) {
		this.controller.requestPolicy(this.method, new ResultCallback() {
			@Override
			public final void onError(final ErrorCodeException error) {
				AndroidEncapController.releaseHandlesInBackground(DeactivateMethodCallback.this.controller, DeactivateMethodCallback.this.method, null);
			}
			@Override
			public final void onSuccess(final Object unused) {
				AndroidEncapController.releaseHandlesInBackground(DeactivateMethodCallback.this.controller, DeactivateMethodCallback.this.method, null);
			}
		});
	}
}
