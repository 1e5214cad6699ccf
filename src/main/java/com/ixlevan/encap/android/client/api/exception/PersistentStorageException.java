/*
 * UnexpectedException used for storage failures. Constructors without a code default to
 * PERSISTENT_STORAGE_ERROR, while the @Keep constructor accepts any code the caller supplies.
 */
package com.ixlevan.encap.android.client.api.exception;

import android.support.annotation.Keep;

import app.crash.NativeBridge;

import unnamed.AuthErrorCode;

public class PersistentStorageException extends UnexpectedException {
    public PersistentStorageException(final String detailMessage) {
        super(detailMessage, AuthErrorCode.PERSISTENT_STORAGE_ERROR);
    }

    public PersistentStorageException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable, AuthErrorCode.PERSISTENT_STORAGE_ERROR);
    }

    @Keep
    public PersistentStorageException(final String detailMessage, final AuthErrorCode errorCode) {
        super(detailMessage, errorCode);
    }

    public PersistentStorageException(final Throwable throwable) {
        // Wraps the cause under a message taken from NativeBridge by a fixed key.
        super(NativeBridge.lookupString(0xD9B), throwable, AuthErrorCode.PERSISTENT_STORAGE_ERROR);
    }
}
