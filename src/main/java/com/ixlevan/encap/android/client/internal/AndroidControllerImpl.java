/*
 * Implements CombinedListener by forwarding each call unchanged to an
 * AndroidLocationEncapController built from the Context and AttributeSet. All methods except
 * onStateChanged are synchronized on this instance, so those calls reach the wrapped controller
 * one at a time. Results come back through the ResultCallback arguments rather than return values.
 * The exception is isInitialized, which reads the innermost AndroidEncapController directly.
 */
package com.ixlevan.encap.android.client.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;
import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import unnamed.AuthenticationService;
import unnamed.BaseMessage;
import unnamed.BaseRequest;
import unnamed.CombinedListener;
import unnamed.CancelSessionResult;
import unnamed.DetailedMessage;
import unnamed.DeactivationResult;
import unnamed.ExtendedAttributes;
import unnamed.ExtendedMessage;
import unnamed.ListAttributes;
import unnamed.MapAttributes;
import unnamed.RequestException;
import unnamed.ResultCallback;
import unnamed.SimpleMessage;
import unnamed.TypedMessage;

public class AndroidControllerImpl implements CombinedListener {
	/**
	 * The single delegate, created once in the constructor and never replaced.
	 */
	private final AndroidLocationEncapController locationController;
	/**
	 * Refers to the same client object that the location controller and its AndroidEncapController
	 * hold.
	 */
	private volatile AuthenticationService authService;

	public AndroidControllerImpl(final Context context, final AttributeSet attrs) throws ErrorCodeException {
		// Building the location controller also builds the AndroidEncapController and its client,
		// so an ErrorCodeException from that setup propagates out and no instance is created.
		this.locationController = new AndroidLocationEncapController(context, attrs);
		this.authService = this.locationController.client;
	}

	@Override
	public final synchronized void setTimeout(final int millis) { this.locationController.setTimeout(millis); }
	@Override
	public final void onStateChanged(final int stateFlag, final boolean targetState) { this.locationController.onStateChanged(stateFlag, targetState); }
	@Override
	public final synchronized void setInput(final CharSequence input) { this.locationController.setInput(input); }
	@Override
	public final synchronized void startVerify(final CharSequence userId, final ResultCallback<DetailedMessage> callback) {
		this.locationController.startVerify(userId, callback);
	}
	@Override
	public final synchronized void setPublicKey(final String key) { this.locationController.setPublicKey(key); }
	@Override
	public final synchronized void enrollDevice(final String id, final ResultCallback<BaseMessage> callback) {
		this.locationController.enrollDevice(id, callback);
	}
	@Override
	public final synchronized void startInit(final ResultCallback<ExtendedMessage> callback) { this.locationController.startInit(callback); }
	@Override
	public final synchronized void processRequest(final BaseRequest request, final ResultCallback<ExtendedAttributes> callback) {
		this.locationController.processRequest(request, callback);
	}
	@Override
	public final synchronized void mergeRecords(final BaseRequest recordA, final BaseRequest recordB, final ResultCallback<ListAttributes> callback) {
		this.locationController.mergeRecords(recordA, recordB, callback);
	}
	@Override
	public final synchronized void setDebug(final boolean enable) { this.locationController.setDebug(enable); }
	@Override
	public final synchronized void fetchStatus(final boolean localOnly, final ResultCallback<DeactivationResult> callback) {
		this.locationController.fetchStatus(localOnly, callback);
	}
	@Override
	public final synchronized void setTrustedKeys(final String[] hosts) throws RequestException { this.locationController.setTrustedKeys(hosts); }
	/**
	 * Skips the location layer and asks the AndroidEncapController directly. The answer matches,
	 * because that layer only forwards this call.
	 */
	@Override
	public final synchronized boolean isInitialized() { return this.locationController.encapController.isInitialized(); }
	/**
	 * The value ends up in the encap controller's signingKeySize field.
	 */
	@Override
	public final synchronized void setBufferSize(final int signingKeySize) { this.locationController.setBufferSize(signingKeySize); }
	@Override
	public final synchronized void setLabel(final CharSequence title) { this.locationController.setLabel(title); }
	@Override
	public final synchronized void setUser(final String user) { this.locationController.setUser(user); }
	@Override
	public final synchronized void requestUpdate(final String id, final ResultCallback<SimpleMessage> callback) {
		this.locationController.requestUpdate(id, callback);
	}
	@Override
	public final synchronized void startFetch(final ResultCallback<CancelSessionResult> callback) {
		this.locationController.startFetch(callback);
	}
	@Override
	public final synchronized void handleRecord(final BaseRequest request, final ResultCallback<ListAttributes> callback) {
		this.locationController.handleRecord(request, callback);
	}
	@Override
	public final synchronized void setReady(final boolean enabled) { this.locationController.setReady(enabled); }
	@Override
	public final synchronized void setAccountName(final CharSequence accountName) throws PersistentStorageException {
		this.locationController.setAccountName(accountName);
	}
	@Override
	public final synchronized void setAppId(final String id) { this.locationController.setAppId(id); }
	@Override
	public final synchronized void verifyAsync(final String accountID, final ResultCallback<TypedMessage> callback) {
		this.locationController.verifyAsync(accountID, callback);
	}
	@Override
	public final synchronized void handleResult(final BaseRequest request, final ResultCallback<MapAttributes> callback) {
		this.locationController.handleResult(request, callback);
	}
}
