/*
 * ErrorCodeException subtype that simply forwards to the matching base constructors. Subclasses
 * such as PersistentStorageException build on it.
 */
package com.ixlevan.encap.android.client.api.exception;

import android.support.annotation.Keep;

import unnamed.AuthErrorCode;

public class UnexpectedException extends ErrorCodeException {
	@Keep
    public UnexpectedException(final String detailMessage, final AuthErrorCode errorCode) {
        super(detailMessage, errorCode);
    }

    /**
     * Leaves errorCode null, so isRetryable on such an instance returns false.
     */
    public UnexpectedException(final String detailMessage) {
        super(detailMessage);
    }

    public UnexpectedException(final String detailMessage, final Throwable throwable, final AuthErrorCode errorCode) {
        super(detailMessage, throwable, errorCode);
    }
}
