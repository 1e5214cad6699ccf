package com.ixlevan.encap.android.client.internal;

import unnamed.DeactivationResult;
import unnamed.Handle;
import unnamed.ExceptionMapper;
import unnamed.ResultCallback;
import unnamed.TokenItem;

final class AndroidEncapControllerClosure3 implements Runnable {
	private AndroidEncapController controller;
	private TokenItem step;
	final ResultCallback callback;

	AndroidEncapControllerClosure3(final AndroidEncapController controller,
			final TokenItem step, final ResultCallback callback) {
		this.controller = controller;
		this.step = step;
		this.callback = callback;
	}
	@Override
	public final void run() {
		try {
			final Handle primaryHandle = this.controller.router.getHandle(TokenItem.PRIMARY);
			final Handle secondaryHandle = this.controller.router.getHandle(TokenItem.SECONDARY);
			final Handle defaultHandle = this.controller.router.getHandle(TokenItem.ACCOUNT_SECONDARY);
			if(this.step == null) {
				if(primaryHandle != null) { primaryHandle.release(); }
				if(secondaryHandle != null) { secondaryHandle.release(); }
				if(defaultHandle != null) { defaultHandle.release(); }
			} else if(this.step == TokenItem.SECONDARY) {
				if(secondaryHandle != null) { secondaryHandle.release(); }
			} else if(this.step == TokenItem.PRIMARY && primaryHandle != null) {
				primaryHandle.release();
			}
			this.controller.mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					if(AndroidEncapControllerClosure3.this.callback != null) {
						AndroidEncapControllerClosure3.this.callback.onSuccess(new DeactivationResult());
					}
				}
			});
		} catch(final Exception e) {
			this.controller.mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					if(AndroidEncapControllerClosure3.this.callback != null) {
						AndroidEncapControllerClosure3.this.callback.onError(ExceptionMapper.map(e));
					}
				}
			});
		}
	}
}
