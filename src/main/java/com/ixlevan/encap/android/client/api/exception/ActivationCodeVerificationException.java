/*
 * Checked exception that stores a detail message and an AuthErrorCode through ErrorCodeException,
 * with the cause explicitly set to null.
 */
package com.ixlevan.encap.android.client.api.exception;

import android.support.annotation.Keep;

import unnamed.AuthErrorCode;

public class ActivationCodeVerificationException extends ErrorCodeException {
	@Keep
	public ActivationCodeVerificationException(final String detailMessage, final AuthErrorCode errorCode) {
		super(detailMessage, (Throwable) null, errorCode);
	}
}
