/*
 * Hands callers a CombinedListener controller obtained from a native method, with the class lock
 * held so that concurrent callers are served one at a time.
 */
package com.ixlevan.encap.android.client.api;

import android.content.Context;

import unnamed.CombinedListener;

public abstract class AndroidControllerFactory {
	public static synchronized CombinedListener getController(final Context context) {
		return AndroidControllerFactory.getNativeInstance(context);
	}

	private static native CombinedListener getNativeInstance(final Context context);
}
