package com.ixlevan.encap.android.client.internal;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import unnamed.ResultCallback;
import unnamed.TokenItem;

final class AndroidEncapControllerClosure implements ResultCallback {
	final AndroidEncapController controller;
	final ResultCallback callback;
	final TokenItem step;

	AndroidEncapControllerClosure(final AndroidEncapController controller, final ResultCallback callback) {
		this.controller = controller;
		this.callback = callback;
		this.step = null;
	}

	@Override
	public final void onError(final ErrorCodeException error) {
		this.callback.onError(error);
	}

	@Override
	public final void onSuccess(final Object unused) {
		this.controller.requestPolicy(this.step, new ResultCallback() {
			@Override
			public final void onError(final ErrorCodeException error) {
				AndroidEncapControllerClosure.this.callback.onError(error);
			}
			@Override
			public final void onSuccess(final Object unused) {
				AndroidEncapController.access$200(AndroidEncapControllerClosure.this.controller,
						AndroidEncapControllerClosure.this.step, AndroidEncapControllerClosure.this.callback);
			}
		});
	}
}
