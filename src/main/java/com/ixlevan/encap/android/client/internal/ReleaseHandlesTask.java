/*
 * Runnable that releases the router's handles for a TokenItem and then reports on the controller's
 * mainHandler. A null method releases all three handles, SECONDARY releases only the secondary,
 * PRIMARY only the primary, and any other value releases nothing. On success the callback gets a
 * new DeactivationResult, while exceptions are mapped through ExceptionMapper and reported as
 * errors.
 */
package com.ixlevan.encap.android.client.internal;

import unnamed.DeactivationResult;
import unnamed.Handle;
import unnamed.ExceptionMapper;
import unnamed.ResultCallback;
import unnamed.TokenItem;

final class ReleaseHandlesTask implements Runnable {
	private AndroidEncapController controller;
	private TokenItem method;
	final ResultCallback callback;

	ReleaseHandlesTask(final AndroidEncapController controller,
			final TokenItem method, final ResultCallback callback) {
		this.controller = controller;
		this.method = method;
		this.callback = callback;
	}
	@Override
	public final void run() {
		try {
			// All three handles are looked up first, whatever the method. A lookup that returns
			// null is skipped during release.
			final Handle primaryHandle = this.controller.router.getHandle(TokenItem.PRIMARY);
			final Handle secondaryHandle = this.controller.router.getHandle(TokenItem.SECONDARY);
			final Handle defaultHandle = this.controller.router.getHandle(TokenItem.ACCOUNT_SECONDARY);
			if(this.method == null) {
				if(primaryHandle != null) { primaryHandle.release(); }
				if(secondaryHandle != null) { secondaryHandle.release(); }
				if(defaultHandle != null) { defaultHandle.release(); }
			} else if(this.method == TokenItem.SECONDARY) {
				if(secondaryHandle != null) { secondaryHandle.release(); }
			} else if(this.method == TokenItem.PRIMARY && primaryHandle != null) {
				primaryHandle.release();
			}
			// Results are posted to mainHandler instead of being delivered on this thread, and
			// both outcomes tolerate a null callback.
			this.controller.mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					if(ReleaseHandlesTask.this.callback != null) {
						ReleaseHandlesTask.this.callback.onSuccess(new DeactivationResult());
					}
				}
			});
		} catch(final Exception e) {
			this.controller.mainHandler.post(new Runnable() {
				@Override
				public final void run() {
					if(ReleaseHandlesTask.this.callback != null) {
						ReleaseHandlesTask.this.callback.onError(ExceptionMapper.map(e));
					}
				}
			});
		}
	}
}
