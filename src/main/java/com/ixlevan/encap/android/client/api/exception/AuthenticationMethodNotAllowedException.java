/*
 * ErrorCodeException subtype with three ways to attach an AuthErrorCode: a plain message, a
 * message with an explicit null cause, or a fixed message.
 */
package com.ixlevan.encap.android.client.api.exception;

import android.support.annotation.Keep;

import app.crash.NativeBridge;

import unnamed.AuthErrorCode;

public class AuthenticationMethodNotAllowedException extends ErrorCodeException {
	@Keep
	public AuthenticationMethodNotAllowedException(final String detailMessage, final AuthErrorCode errorCode) {
		super(detailMessage, errorCode);
	}

	/**
	 * The byte flag is ignored. It only selects this overload, which passes an explicit null cause
	 * instead of using the two-argument base constructor.
	 */
	public AuthenticationMethodNotAllowedException(final String detailMessage, final AuthErrorCode errorCode, final byte flag) {
		super(detailMessage, (Throwable) null, errorCode);
	}

	public AuthenticationMethodNotAllowedException(final AuthErrorCode errorCode) {
		// The message comes from NativeBridge by a fixed key.
		super(NativeBridge.lookupString(0x150F), errorCode);
	}
}
