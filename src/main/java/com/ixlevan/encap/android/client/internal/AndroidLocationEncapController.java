/*
 * Wraps AndroidEncapController and attaches location data to the requests of the shared ApiClient.
 * Four methods taking an id or user id (startVerify, enrollDevice, requestUpdate, verifyAsync)
 * start the LocationHelper. Four taking a BaseRequest (processRequest, mergeRecords, handleRecord,
 * handleResult) stop it. Both kinds then copy the helper's tracker into the client's locationInfo
 * before delegating. The helper's interval is kept equal to the encap controller's timeout, both
 * at construction and after each setTimeout.
 */
package com.ixlevan.encap.android.client.internal;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;
import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;

import app.crash.NativeBridge;

import unnamed.ApiClient;
import unnamed.BaseMessage;
import unnamed.BaseRequest;
import unnamed.CombinedListener;
import unnamed.CancelSessionResult;
import unnamed.DetailedMessage;
import unnamed.DeactivationResult;
import unnamed.ExtendedAttributes;
import unnamed.ExtendedMessage;
import unnamed.ListAttributes;
import unnamed.LocationHelper;
import unnamed.LocationHelperProvider;
import unnamed.MapAttributes;
import unnamed.RequestException;
import unnamed.ResultCallback;
import unnamed.SimpleMessage;
import unnamed.StateListener;
import unnamed.TypedMessage;

public class AndroidLocationEncapController implements CombinedListener {
	public static final String CLASS_NAME = AndroidLocationEncapController.class.getName();
	/**
	 * The same ApiClient instance as encapController.client. The location and report fields
	 * written on it here are therefore seen by the encap controller.
	 */
	final ApiClient client;
	final AndroidEncapController encapController;
	private final LocationHelper locationHelper;

	public AndroidLocationEncapController(final Context context, final AttributeSet attrs) throws ErrorCodeException {
		// The encap controller must exist first, because the client and timeout read below come
		// from it.
		this.encapController = new AndroidEncapController(context, attrs);
		this.client = this.encapController.client;
		this.locationHelper = LocationHelperProvider.getHelper(context);
		// The helper's interval starts equal to the encap controller's timeout.
		this.locationHelper.setInterval(this.encapController.timeout);
	}
	@Override
	public final void setTimeout(final int millis) {
		this.encapController.setTimeout(millis);
		// Reads the timeout back instead of reusing millis, so the helper gets whatever value the
		// encap controller actually stored.
		this.locationHelper.setInterval(this.encapController.timeout);
	}
	@Override
	public final void onStateChanged(final int stateFlag, final boolean targetState) {
		// Only DEFAULT_VALUE is accepted, and any other flag throws IllegalArgumentException with
		// a message looked up from NativeBridge. For the accepted flag, targetState goes to
		// reportSecondary and reportEnabled is set to true, so passing false still leaves
		// reportEnabled on.
		if(stateFlag == StateListener.StateFlags.DEFAULT_VALUE) {
			this.client.reportSecondary = targetState;
			this.client.reportEnabled = true;
		} else {
			throw new IllegalArgumentException(NativeBridge.lookupString(0x3E2));
		}
	}
	@Override
	public final void setInput(final CharSequence input) {
		this.encapController.setInput(input);
	}
	@Override
	public final void startVerify(final CharSequence userId, final ResultCallback<DetailedMessage> callback) {
		// The helper is started, then its tracker is stored on the shared client, and only then
		// does the delegate run, so locationInfo is already set for that call.
		this.locationHelper.start();
		this.client.locationInfo = this.locationHelper.getTracker();
		this.encapController.startVerify(userId, callback);
	}
	@Override
	public final void setPublicKey(final String key) { this.encapController.setPublicKey(key); }
	@Override
	public final void enrollDevice(final String id, final ResultCallback<BaseMessage> callback) {
		// Same start, copy and delegate order as startVerify.
		this.locationHelper.start();
		this.client.locationInfo = this.locationHelper.getTracker();
		this.encapController.enrollDevice(id, callback);
	}
	@Override
	public final void startInit(final ResultCallback<ExtendedMessage> callback) { this.encapController.startInit(callback); }
	@Override
	public final void processRequest(final BaseRequest request, final ResultCallback<ExtendedAttributes> callback) {
		// The helper is stopped but its tracker is still copied to locationInfo before the
		// delegate runs.
		this.locationHelper.stop();
		this.client.locationInfo = this.locationHelper.getTracker();
		this.encapController.processRequest(request, callback);
	}
	@Override
	public final void mergeRecords(final BaseRequest recordA, final BaseRequest recordB, final ResultCallback<ListAttributes> callback) {
		// Same stop, copy and delegate order as processRequest.
		this.locationHelper.stop();
		this.client.locationInfo = this.locationHelper.getTracker();
		this.encapController.mergeRecords(recordA, recordB, callback);
	}
	@Override
	public final void setDebug(final boolean enable) { this.encapController.debug = enable; }
	@Override
	public final void fetchStatus(final boolean localOnly, final ResultCallback<DeactivationResult> callback) {
		this.encapController.fetchStatus(localOnly, callback);
	}
	@Override
	public final void setTrustedKeys(final String[] hosts) throws RequestException {
		this.encapController.setTrustedKeys(hosts);
	}
	@Override
	public final boolean isInitialized() { return this.encapController.isInitialized(); }
	@Override
	public final void setBufferSize(final int signingKeySize) { this.encapController.signingKeySize = signingKeySize; }
	@Override
	public final void setLabel(final CharSequence title) {
		this.encapController.setLabel(title);
	}
	@Override
	public final void setUser(final String user) { this.encapController.setUser(user); }
	@Override
	public final void requestUpdate(final String id, final ResultCallback<SimpleMessage> callback) {
		// Same start, copy and delegate order as startVerify.
		this.locationHelper.start();
		this.client.locationInfo = this.locationHelper.getTracker();
		this.encapController.requestUpdate(id, callback);
	}
	@Override
	public final void startFetch(final ResultCallback<CancelSessionResult> callback) {
		this.encapController.startFetch(callback);
	}
	@Override
	public final void handleRecord(final BaseRequest request, final ResultCallback<ListAttributes> callback) {
		// Same stop, copy and delegate order as processRequest.
		this.locationHelper.stop();
		this.client.locationInfo = this.locationHelper.getTracker();
		this.encapController.handleRecord(request, callback);
	}
	@Override
	public final void setReady(final boolean enabled) { this.encapController.signingEnabled = enabled; }
	@Override
	public final void setAccountName(final CharSequence accountName) throws PersistentStorageException {
		this.encapController.setAccountName(accountName);
	}
	@Override
	public final void setAppId(final String id) { this.encapController.pushSessionId = id; }
	@Override
	public final void verifyAsync(final String accountID, final ResultCallback<TypedMessage> callback) {
		// Same start, copy and delegate order as startVerify.
		this.locationHelper.start();
		this.client.locationInfo = this.locationHelper.getTracker();
		this.encapController.verifyAsync(accountID, callback);
	}
	@Override
	public final void handleResult(final BaseRequest request, final ResultCallback<MapAttributes> callback) {
		// Same stop, copy and delegate order as processRequest.
		this.locationHelper.stop();
		this.client.locationInfo = this.locationHelper.getTracker();
		this.encapController.handleResult(request, callback);
	}
}
