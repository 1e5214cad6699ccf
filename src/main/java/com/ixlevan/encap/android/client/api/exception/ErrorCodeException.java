/*
 * Base checked exception for the client API. It holds an optional AuthErrorCode next to the usual
 * message and cause. toString writes ClassName[...] and fills the brackets through the overridable
 * appendDetails, so subclasses add fields by overriding it. isRetryable sorts the code into
 * transient network or server failures. The label text in the details comes from the local byte
 * table and from NativeBridge lookups.
 */
package com.ixlevan.encap.android.client.api.exception;

import android.support.annotation.Keep;

import app.crash.NativeBridge;

import unnamed.AuthErrorCode;

public class ErrorCodeException extends Exception {
	/**
	 * Read-only input to unscramble. One of its entries also seeds the keys computed in
	 * appendDetails.
	 */
	private static final byte[] scrambledBytes;
	private static int seed;

	static {
		scrambledBytes = new byte[] { 60, 46, -20, -5, -19, 3, -11, -29, -5, -13, -51, -23, 58, 2, -11, -14, -8, -58, 33, -22, -10, -51 };
		ErrorCodeException.seed = 82;
	}

	// Rebuilds a string from the scrambled byte table.
	private static String unscramble(final int offsetKey, final int lengthKey, final int valueKey) {
		// Each of the three keys linearly sets one parameter: the output length, the first
		// character value and the starting table offset.
		final int length = 12 - lengthKey * 4;
		int value = 109 - valueKey * 65;
		int index = 10 - offsetKey * 7;
		final byte[] source = ErrorCodeException.scrambledBytes;
		final byte[] out = new byte[length];
		final int last = length - 1;
		int pos;
		if (source == null) {
			pos = 0;
			value = last + value + 11;
		} else {
			pos = 0;
		}
		// Each pass writes one char. Index is incremented before the read, so the first table byte
		// used sits one past the starting offset. Each later char is the table byte plus the
		// previous value plus 11, truncated to a byte.
		while (true) {
			index++;
			out[pos] = (byte) value;
			if (pos == last) {
				// This String constructor uses a high byte of 0, so each output byte b becomes the
				// char b & 0xff.
				return new String(out, 0);
			}
			pos++;
			value = source[index] + value + 11;
		}
	}
    /**
     * Public and mutable. It is null when an instance is built by a constructor that takes no
     * code, and then isRetryable returns false.
     */
    public AuthErrorCode errorCode;

    public ErrorCodeException() {
    }

    public ErrorCodeException(final String detailMessage) {
        super(detailMessage);
    }

    public ErrorCodeException(final String detailMessage, final AuthErrorCode errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

	public ErrorCodeException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ErrorCodeException(final String detailMessage, final Throwable throwable, final AuthErrorCode errorCode) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

	@Keep
    public ErrorCodeException(final Throwable throwable, final AuthErrorCode errorCode) {
        super(throwable);
        this.errorCode = errorCode;
    }

	public ErrorCodeException(final Throwable throwable) {
		super(throwable);
	}

	/**
	 * Appends a label before each of the message, error code and cause. A null value is appended
	 * as the text null. Using getLocalizedMessage lets subclasses that override it change this
	 * text.
	 */
	protected StringBuilder appendDetails(final StringBuilder sb) {
		final int key = scrambledBytes[13] - 1;
		sb.append(unscramble(key, key, key - 1).intern());
		sb.append(this.getLocalizedMessage());
		sb.append(unscramble(0, 0, 1).intern());
		sb.append(this.errorCode);
		sb.append(NativeBridge.lookupString(0x17C9));
		sb.append(this.getCause());
		return sb;
	}

	public final boolean isRetryable() {
		boolean ret;
		// This guard is needed because a switch on a null enum throws NullPointerException.
		if (this.errorCode == null) {
			return false;
		}
		// Only these seven codes count as retryable. Every other code returns false.
		switch (this.errorCode) {
			case NETWORK_ERROR:
			case CONNECTION_TIMEOUT:
			case CONNECTION_REFUSED:
			case SERVER_UNAVAILABLE:
			case SERVER_ERROR:
			case NO_CONNECTION:
			case SERVICE_BUSY: {
				ret = true;
				break;
			}
			default: {
				ret = false;
				break;
			}
        }
        return ret;
    }

	@Override
    public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getName());
		sb.append('[');
		this.appendDetails(sb);
		sb.append(']');
		return sb.toString();
    }
}
