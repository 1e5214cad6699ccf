package com.ixlevan.encap.android.client.internal;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import unnamed.ResultCallback;
import unnamed.TokenItem;

final class AndroidEncapControllerClosure2 implements ResultCallback {
	final AndroidEncapController controller;
	final TokenItem step;

	AndroidEncapControllerClosure2(final AndroidEncapController controller, final TokenItem token) {
		this.controller = controller;
		this.step = token;
	}
	@Override
	public final void onError(final ErrorCodeException error) { AndroidEncapController.access$200(this.controller, this.step, null); }
	@Override
	public final void onSuccess(final Object unused) {
		this.controller.requestPolicy(this.step, new ResultCallback() {
			@Override
			public final void onError(final ErrorCodeException error) {
				AndroidEncapController.access$200(AndroidEncapControllerClosure2.this.controller, AndroidEncapControllerClosure2.this.step, null);
			}
			@Override
			public final void onSuccess(final Object unused) {
				AndroidEncapController.access$200(AndroidEncapControllerClosure2.this.controller, AndroidEncapControllerClosure2.this.step, null);
			}
		});
	}
}
