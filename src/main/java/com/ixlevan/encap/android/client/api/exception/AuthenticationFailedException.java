/*
 * ErrorCodeException subtype that also carries a public attempts count, which its string form
 * appends after the base message, code and cause.
 */
package com.ixlevan.encap.android.client.api.exception;

import android.support.annotation.Keep;

import app.crash.NativeBridge;

import unnamed.AuthErrorCode;

public class AuthenticationFailedException extends ErrorCodeException {
	@Keep
	public AuthenticationFailedException(final String detailMessage, final AuthErrorCode errorCode) {
		super(detailMessage, (Throwable) null, errorCode);
	}

	/**
	 * Public and not set by the constructor, so it stays 0 unless a caller assigns it.
	 */
	public int attempts;

	@Override
    protected final StringBuilder appendDetails(final StringBuilder sb) {
		sb.append(NativeBridge.lookupString(0xCAD));
		sb.append(this.attempts);
		return sb;
	}

    @Override
    public String toString() {
		final StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName());
		sb.append('[');
		// The base details are appended through super first and this override second, so both
		// appear. ErrorCodeException.toString on its own would call only this override and drop
		// the message, code and cause.
		super.appendDetails(sb);
		this.appendDetails(sb);
		sb.append(']');
		return sb.toString();
    }
}
