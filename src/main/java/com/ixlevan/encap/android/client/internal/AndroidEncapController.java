/*
 * Runs a client's enrollment, verification, update, init and fetch flows against a server. Each
 * entry point checks a shared volatile stage, stores the caller's callback in a field, moves the
 * stage and submits work through a RequestManager or a new thread. Results come back through
 * dispatch, which posts to the main looper and uses the current stage to pick the stored callback
 * to complete. Work for each token method is handed to MethodHandler instances kept in a
 * HandlerRegistry. Init and fetch run on worker threads and post their outcome to the main thread.
 */
package com.ixlevan.encap.android.client.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;
import com.ixlevan.encap.android.client.api.exception.PersistentStorageException;
import com.ixlevan.encap.android.client.api.exception.UnexpectedException;

import app.crash.NativeBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MethodHandler;
import unnamed.HandlerRegistry;
import unnamed.HandlerGuard;
import unnamed.AccountHandler;
import unnamed.ContextHandler;
import unnamed.InactiveHandler;
import unnamed.StandardHandler;
import unnamed.Base64Util;
import unnamed.ErrorCodeParser;
import unnamed.ExtendedCounters;
import unnamed.RequestManagerFactory;
import unnamed.ApiClient;
import unnamed.ServiceLocator;
import unnamed.AuthMode;
import unnamed.SessionRequest;
import unnamed.RequestFactory;
import unnamed.Event;
import unnamed.EventDispatcher;
import unnamed.SessionResult;
import unnamed.FailedResult;
import unnamed.AuthResultEvent;
import unnamed.ErrorEvent;
import unnamed.TokenListStore;
import unnamed.StorageProperties;
import unnamed.RequestManager;
import unnamed.ResultCallback;
import unnamed.EventCallback;
import unnamed.TokenItem;
import unnamed.BaseRequest;
import unnamed.CancelSessionResult;
import unnamed.Payload;
import unnamed.Message;
import unnamed.CombinedListener;
import unnamed.DeactivationResult;
import unnamed.CancellableRequest;
import unnamed.EmptyRequest;
import unnamed.TextRequest;
import unnamed.StateListener;
import unnamed.ControllerState;
import unnamed.ExtendedAttributes;
import unnamed.ListAttributes;
import unnamed.BaseAttributes;
import unnamed.MapAttributes;
import unnamed.CodeFormat;
import unnamed.CodeCharset;
import unnamed.ExtendedMessage;
import unnamed.SessionType;
import unnamed.DetailedMessage;
import unnamed.TypedMessage;
import unnamed.BaseMessage;
import unnamed.SimpleMessage;
import unnamed.UnexpectedFailure;
import unnamed.RequestException;
import unnamed.AuthErrorCode;
import unnamed.InputException;
import unnamed.ServerUrlProvider;
import unnamed.ItemList;
import unnamed.SecretSender;
import unnamed.StorageOwner;
import unnamed.ExceptionMapper;
import unnamed.AccountValidator;

/**
 * The controller is passed to RequestManagerFactory as both listener and dispatcher, so server
 * results re-enter through dispatch rather than as return values.
 */
public class AndroidEncapController implements EventDispatcher, CombinedListener, SecretSender {
  public static final String SESSION_TYPE_PREFIX = null;
  /**
   * Byte table read by the outer decryptString. Some entries are also used directly as numeric
   * arguments to decryptString calls, so changing any entry changes several strings at once.
   */
  private static final byte[] encodedStrings;
  /**
   * Only the low seven bits of this value are used, as arguments in the not-initialized error
   * messages.
   */
  private static int decodeSeed;

  static {
    NativeBridge.registerClass(AndroidEncapController.class);
    decodeSeed = 165;
    encodedStrings
        = new byte[] {68, -49, 23, -40, -11, 72, 9, 6, -83, 12, 5, -7, -6, 14, 8, -7, -7, 14, -8,
            -5, -13, 14, 5, -16, 14, -28, 30, -5, -75, 74, 11, -82, 79, 2, 6, -83, 84, -13, 16,
            -69, 52, -7, -10, -1, 18, -14, 0, -67, 81, 6, -2, -1, 0, 5, -13, -68, 4, -13, 4, -32,
            45, 0, -7, 4, -1, 34, 6, -83, 66, 3, 18, -10, 14, -20, 20, -14, 0, -53, 8, -7, -7, 14,
            -8, -5, -48, -11, 72, 9, 6, -83, 2, -18, 18, 3, -50, 53, 0, -11, -2, 10, 7, -10, -5, -1,
            20, -10, 7, 0, 23, -1, 8, -4, 6, -6, -70, 74, 11, -82, 79, 2, 6, -83, 70, 10, -12, 2,
            11, -6, 0, -53, 4, 6, -4, 11, -10, -20, 23, -1, 8, -4, 6, -6, 4, 6, -4, 11, -10, -38,
            35, 18, -10, 14, -20, 20, -10, 7, 0, 26, -8, 20, -7, -10, -1, 18, -14, 0, -67, 66, 3,
            18, -10, 14, -20, 20, -10, 7, 0, -77, 68, 13, -10, 2, -68, 88, -14, -2, 10, -77, 74, 6,
            -77, 68, 10, -2, -3, 10, 7, -83, 80, 0, -1, 14, -88, 78, 3, -10, 2, -54, 29, 11, 1, -9,
            6, -6, -70, 66, 3, 18, -10, 14, -20, 20, -10, 7, 0, -77, 68, 13, -10, 2, -68, 88, -14,
            -2, 10, -77, 79, 2, 6, -83, 74, 6, -77, 68, 10, -2, -3, 10, 7, -83, 80, 0, -1, 14, -88,
            78, 3, -10, 2, -54, 52, -7, -10, -1, 18, -14, 0, -67, 49, -6, 6, -45, 77, -6, 10, -6, 14,
            -11, -71, 60, 2, -18, 18, 3, -50, 35, 18, -10, 14, -20, 20, -10, 7, 0, 2, -18, 18, 3,
            -32, 23, -1, 8, -4, 6, -6, 26, -12, 2, 11, -6, -68, 85, -4, -78, 84, -13, 16, -83, 81,
            6, -18, 11, -2, -5, -66, 76, -5, 21, -88, 73, -6, 19, -10, -2, 15, -56, -25, 12, 5, -7,
            -6, 4, 6, -4, 11, -10, -38, 53, 0, -11, -2, 10, 7, -10, -5, -1, 20, -10, 7, 0, 74, 6,
            -77, 84, 2, -18, 20, -14, -68};
    CombinedListener.class.getName();
  }

  /**
   * Set from the AuthMode of the most recent SessionResult in dispatch. createResponse switches on
   * it, so it must be assigned before createResponse runs.
   */
  private SessionType sessionType;
  /**
   * Rebuilt for every SessionResult in dispatch and null before the first one. mergeRecords reads
   * its length bounds, and getCodeFormat returns it.
   */
  private CodeFormat codeFormat;
  /**
   * Set to true by enrollDevice and to false by requestUpdate. It lets an UPDATE session pass the
   * ENROLL_STARTED check in dispatch, and setStateFor uses it to choose UPDATE_READY over
   * ENROLL_READY.
   */
  private boolean pendingSecure;
  /**
   * Each callback field holds the callback of one kind of operation in flight. dispatch picks the
   * field that matches the current stage, so starting the same operation again replaces the
   * earlier callback.
   */
  private ResultCallback<BaseMessage> enrollCallback;
  private ResultCallback<SimpleMessage> updateCallback;
  private ResultCallback<Message> joinCallback;
  private ResultCallback<DetailedMessage> verifyCallback;
  private RequestManager requestManager;
  private ServerUrlProvider serverUrlProvider;
  private final AttributeSet attributes;
  private ResultCallback<ListAttributes> policyCallback;
  private ResultCallback<MapAttributes> tagCallback;
  /**
   * Set when an activation SessionResult succeeds, with its payload cleared. sendRequest and
   * startVerify reset it to null. sendWithTags reads its types, and FetchRunnable reads its label.
   */
  private DetailedMessage lastResponse;
  private ResultCallback<ExtendedAttributes> dataCallback;
  /**
   * Volatile because InitRunnable and FetchRunnable write it from worker threads, while dispatch
   * reads and writes it on the main thread.
   */
  private volatile ControllerState.Stage state;

  /**
   * Every callback delivered from dispatch, InitRunnable and FetchRunnable is posted through this
   * handler, so callers receive results on the main thread.
   */
  final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Milliseconds. It serves both as the client's network timeout and as the delay of the init
   * watchdog; 20000 gives a 20 second limit.
   */
  int timeout = 20000;
  /**
   * Written to the activation channel as an int at each startVerify, just before signingEnabled.
   */
  int signingKeySize = 1024;
  /**
   * requestUpdate refuses to run unless this is true. startVerify also writes it to the activation
   * channel.
   */
  boolean signingEnabled = false;
  /**
   * Copied onto every session request built by sendRequest, startVerify and requestUpdate.
   */
  String pushSessionId;
  /**
   * Copied to client.debugMode at each submit. startVerify requires empty post-auth data when this
   * is true and non-empty data when it is false.
   */
  boolean debug;
  /**
   * Holds one MethodHandler per TokenItem. The constructor rejects a list whose size differs from
   * the enum's size.
   */
  final HandlerRegistry router;
  final ApiClient client;
  final StorageOwner owner;

  /**
   * The order of steps matters here: the request manager must exist before its client is read, and
   * the handlers need owner and requestManager. A null context throws IllegalArgumentException,
   * and a factory failure is converted by ExceptionMapper into an ErrorCodeException.
   */
  public AndroidEncapController(Context context, AttributeSet attrs) throws ErrorCodeException {
    String prefix = NativeBridge.lookupString(2007);
    if (context == null) {
      throw new IllegalArgumentException(prefix + NativeBridge.lookupString(2008));
    }

    this.attributes = attrs;

    serverUrlProvider = new ServerUrlProvider();
    // Starts with the default account. setAccountName later changes ownerId on this same object,
    // which every handler shares.
    owner = new StorageOwner(SessionRequest.DEFAULT_ACCOUNT);

    try {
      requestManager = RequestManagerFactory.create(context, this, this, serverUrlProvider);
    } catch (Exception e) {
      throw ExceptionMapper.map(e);
    }

    // The client is taken from the request manager, so the timeout and the other client settings
    // made here and in the setters apply to the requests it submits.
    client = (ApiClient) requestManager.client;
    client.timeoutMillis = timeout;
    // No callback is passed, so no EventCallback is told about this first stage.
    setState(ControllerState.Stage.IDLE, null);

    // Validates the default account before any handler is built; a failure here aborts
    // construction.
    AccountValidator.validate(owner);

    // Add all of our handlers
    List<MethodHandler> handlers = new ArrayList<MethodHandler>();
    // Ten handlers are added in total: two account handlers, the standard one, the context one and
    // five inactive ones. The check below requires that count to equal TokenItem.values().length,
    // so a new TokenItem constant needs a matching handler here.
    handlers.add(new AccountHandler(TokenItem.ACCOUNT_PRIMARY, owner, this, requestManager));

    handlers.add(new StandardHandler(owner, this, requestManager));

    handlers.add(new ContextHandler(owner, this, requestManager, context));

    // The reserved token items get InactiveHandler entries so that the handler count still matches
    // the enum.
    handlers.add(new InactiveHandler(TokenItem.RESERVED_FIRST));
    handlers.add(new InactiveHandler(TokenItem.RESERVED_SECOND));
    handlers.add(new InactiveHandler(TokenItem.RESERVED_THIRD));
    handlers.add(new InactiveHandler(TokenItem.RESERVED_FOURTH));
    handlers.add(new InactiveHandler(TokenItem.RESERVED_FIFTH));

    handlers.add(new AccountHandler(TokenItem.ACCOUNT_SECONDARY, owner, this, requestManager));

    router = new HandlerRegistry();
    router.handlers = handlers;
    // This guards against the handler list and the TokenItem enum drifting apart; a mismatch
    // throws UnexpectedException from the constructor.
    if (handlers.size() != TokenItem.values().length) {
      throw new UnexpectedException(NativeBridge.lookupString(2009));
    }
  }

  // Decodes a string from the encoded table.
  private static String decryptString(int length, int start, int offset) {
    int size = length + 5;
    byte[] table = encodedStrings;
    int value = 115 - start;
    int index = offset + 4;
    byte[] data = new byte[size];
    int last = size - 1;
    int pos;
    int cursor;
    if (table == null) {
      pos = 0;
      cursor = index;
      cursor++;
      value = last + index - 1;
    } else {
      pos = 0;
      cursor = index;
    }
    while (true) {
      // The cast keeps only the low 8 bits, so running sums outside the byte range wrap around.
      data[pos] = (byte) value;
      if (pos == last) {
        // The hibyte constructor with 0 turns each byte into a character from 0 to 255, so
        // negative bytes become 128 to 255. The result is interned.
        return new String(data, 0).intern();
      }
      pos++;
      byte next = table[cursor];
      cursor++;
      value = next + value - 1;
    }
  }

  /**
   * Builds the message used when a SessionResult's type does not match the current stage. It joins
   * decoded fragments with the accepted types, the received type and the current stage.
   */
  private String buildStateMessage(SessionType[] validStates, SessionType currentStatus) {
    byte b = encodedStrings[9];
    int mask = b | 0x22;
    final String part1 = decryptString(b, mask, mask & 0xf5);
    final String validStatesStr = Arrays.toString(validStates);
    final String part2 = decryptString(encodedStrings[210], -encodedStrings[278],
        encodedStrings[46]);
    final String statusStr = String.valueOf(currentStatus);
    final String part3 = decryptString(encodedStrings[10], -encodedStrings[8], 356);
    return part1 + validStatesStr + part2 + statusStr + part3 + state;
  }

  /**
   * The status argument picks the message subclass and fills in format, server URL and key info.
   * The token list is then filtered by this.sessionType: activation and extended authentication
   * keep every type the router supports, while the other session types also require the handler to
   * be available. Example: the server offers A, B and C, the router supports A and B, and only B
   * is available; activation yields [A, B] and authentication yields [B].
   */
  private Message createResponse(SessionResult result, CodeFormat info, SessionType status) {
    Message resultMsg;
    switch (status) {
      case ACTIVATION:
        resultMsg = new DetailedMessage();
        break;

      case UPDATE:
        resultMsg = new SimpleMessage();
        break;

      case EXTENDED_AUTHENTICATION:
        resultMsg = new TypedMessage();
        break;

      default:
        resultMsg = new BaseMessage();
    }
    resultMsg.format = info;
    resultMsg.info = status;
    resultMsg.label = result.state.serverUrl;
    resultMsg.payload = new Payload();
    resultMsg.payload.data = result.keyInfo.data;
    resultMsg.payload.description = result.keyInfo.description;
    resultMsg.payload.name = result.keyInfo.name;

    List<TokenItem> allTypes = TokenItem.fromStrings(result.messages);
    List<TokenItem> localTypes;
    switch (this.sessionType) {
      case ACTIVATION:
      case EXTENDED_AUTHENTICATION:
        localTypes = this.router.filterSupported(allTypes);
        break;

      case AUTHENTICATION:
      case UPDATE:
      case ALTERNATE_AUTHENTICATION: {
        List<TokenItem> supported = this.router.filterSupported(allTypes);
        localTypes = new ArrayList<TokenItem>();
        for (TokenItem type : supported) {
          if (this.router.get(type).isAvailable()) {
            localTypes.add(type);
          }
        }
        break;
      }

      default:
        // dispatch calls this method inside a try that logs and swallows exceptions, so this throw
        // reaches no callback.
        throw new IllegalArgumentException(this.sessionType.toString());
    }

    // For TypedMessage, the offered types are fixed to STANDARD alone, and the filtered list is
    // exposed as activatableTypes instead.
    if (resultMsg instanceof TypedMessage) {
      List<TokenItem> typesList = new ArrayList<TokenItem>();
      typesList.add(TokenItem.STANDARD);
      resultMsg.types = typesList;
      ((TypedMessage) resultMsg).activatableTypes = localTypes;
    } else {
      resultMsg.types = localTypes;
    }

    return resultMsg;
  }

  /**
   * Starts the release on a new thread and returns at once; the outcome reaches the callback
   * through ReleaseHandlesTask.
   */
  static void releaseHandlesInBackground(AndroidEncapController controller, TokenItem type, ResultCallback callback) {
    new Thread(new ReleaseHandlesTask(controller, type, callback)).start();
  }

  /**
   * Both bounds are inclusive, and null counts as a failure. With min 4 and max 8, "abc" and a
   * 9-character text throw INVALID_LENGTH, while "abcd" passes. The message shows the bounds and
   * the actual length, or a placeholder for null.
   */
  private static void checkLength(CharSequence text, int min, int max) throws InputException {
    final int len = text == null ? 0 : text.length();
    if (text == null || len < min || len > max) {
      throw new InputException(
          decryptString(encodedStrings[38], encodedStrings[60] + 1, 256)
              + min + NativeBridge.lookupString(2010) + max
              + decryptString(encodedStrings[33], encodedStrings[33] | 0x14, encodedStrings[198])
              + (text == null ? NativeBridge.lookupString(2011) : "" + text.length()),
          AuthErrorCode.INVALID_LENGTH);
    }
  }

  /**
   * Shared by enrollDevice, verifyAsync and startDeactivation. authToken becomes client.clientId;
   * startDeactivation passes null. The stage and the callback are stored before submit, so a
   * result that dispatch handles for this request finds both already set.
   */
  private void sendRequest(String authToken, SessionRequest req, ResultCallback<BaseMessage> callback) {
    if (!this.isInitialized()) {
      UnexpectedFailure error = new UnexpectedFailure(
          AndroidEncapController.decryptString(encodedStrings[6], decodeSeed & 0x7f, (decodeSeed & 0x7f) | 0x18));
      callback.onError(ExceptionMapper.map(error));
    } else if (this.state.isBusy()) {
      callback.onError(this.createBusyError(
          AndroidEncapController.decryptString(encodedStrings[13], encodedStrings[46], encodedStrings[46] | 0x56)));
    } else {
      // Cleared so that a later sendWithTags or fetch cannot pick up data from an earlier
      // activation.
      this.lastResponse = null;
      this.setState(ControllerState.Stage.ENROLL_STARTED, callback);
      this.enrollCallback = callback;
      try {
        req.serverUrl = this.getServerUrl().toString();
        req.pushSessionId = this.pushSessionId;
        this.client.debugMode = this.debug;
        this.client.clientId = authToken;
        this.requestManager.submit(req);
      } catch (Exception e) {
        // Failures from getServerUrl or submit are reported on the caller's thread, not through
        // dispatch.
        this.setState(ControllerState.Stage.ENROLL_FAILED, callback);
        callback.onError(ExceptionMapper.map(e));
      }
    }
  }

  /**
   * Writes the stage first and then notifies the callback only if it is an EventCallback; plain
   * callbacks and null get no stage events. It is called from both the main thread and worker
   * threads.
   */
  private void setState(ControllerState.Stage newState, ResultCallback cb) {
    this.state = newState;
    if (cb instanceof EventCallback) {
      ((EventCallback) cb).onEvent(newState);
    }
  }

  /**
   * sentAt is parsed as decimal milliseconds since the epoch; for example, "1000" becomes a Date
   * one second after the epoch. A null, empty or non-numeric value leaves the timestamp unchanged,
   * because the parse exception is swallowed.
   */
  private static void applyTimestamp(BaseAttributes target, ExtendedCounters extCounters) {
    try {
      final String rawSentAt = extCounters.sentAt;
      if (rawSentAt != null && rawSentAt.length() > 0) {
        final long sentAtEpoch = Long.parseLong(rawSentAt);
        target.timestamp = new Date(sentAtEpoch);
      }
    } catch (Exception e) {
    }
  }

  /**
   * UPDATE_READY is chosen only when pendingSecure is set and the session type is UPDATE; every
   * other combination gives ENROLL_READY. This decides whether handleResult or handleRecord will
   * accept the next call.
   */
  private void setStateFor(SessionType expectedStatus, ResultCallback cb) {
    if (!this.pendingSecure || !SessionType.UPDATE.equals(expectedStatus)) {
      this.setState(ControllerState.Stage.ENROLL_READY, cb);
    } else {
      this.setState(ControllerState.Stage.UPDATE_READY, cb);
    }
  }

  /**
   * A primary value of 3 gives SPECIAL; every other value gives STANDARD.
   */
  private static void setRecordType(BaseAttributes target, ExtendedCounters extCounters) {
    switch (extCounters.primary) {
      case 3:
        target.kind = BaseAttributes.Kind.SPECIAL;
        break;

      default:
        target.kind = BaseAttributes.Kind.STANDARD;
        break;
    }
  }

  /**
   * Throws a RuntimeException until setInput has supplied a URL. Every caller in this class runs
   * it inside a try and reports the failure through the relevant callback.
   */
  private CharSequence getServerUrl() {
    if (this.serverUrlProvider != null && this.serverUrlProvider.hasUrl()) {
      return this.serverUrlProvider.getServerUrl();
    }
    throw new RuntimeException(
        AndroidEncapController.decryptString(encodedStrings[38], encodedStrings[46],
            encodedStrings[38]));
  }

  /**
   * Goes through sendRequest with a null token, so deactivation faces the same initialized and
   * busy checks and uses the ENROLL_STARTED stage and enrollCallback.
   */
  private void startDeactivation(ResultCallback callback) {
    SessionRequest request = RequestFactory.newDeactivationRequest(this.owner.ownerId.toString());
    this.sendRequest(null, request, callback);
  }

  /**
   * The IllegalStateException is built only to carry the message and serve as the cause. The
   * message names the operation and the current stage, and the code is ILLEGAL_STATE.
   */
  private UnexpectedException createIllegalStateError(String name) {
    IllegalStateException exception = new IllegalStateException(
        NativeBridge.lookupString(2012) + name + AndroidEncapController.decryptString(encodedStrings[10],
            -encodedStrings[8], 356) + this.state);
    return new UnexpectedException(exception.getMessage(), exception, AuthErrorCode.ILLEGAL_STATE);
  }

  /**
   * Same message layout as the illegal-state error, but with no cause and the BUSY code.
   */
  private UnexpectedException createBusyError(String name) {
    return new UnexpectedException(NativeBridge.lookupString(2015) + name + AndroidEncapController.decryptString(encodedStrings[10],
        -encodedStrings[8], 356) + this.state, null, AuthErrorCode.BUSY);
  }

  @Override
  public final boolean isInitialized() {
    return ServiceLocator.isActivated(this.owner.ownerId.toString());
  }

  @Override
  public final void setTrustedKeys(String[] keys) throws RequestException {
    try {
      try {
        this.client.trustManager.validator.setPins(keys);
        return;
      } catch (Exception e) {
        throw new RequestException(e);
      }
    } catch (RequestException e) {
      throw new RequestException(AndroidEncapController.decryptString(-encodedStrings[25],
          encodedStrings[26], 301), e, AuthErrorCode.CONFIGURATION);
    }
  }

  @Override
  public final void setPublicKey(String keyData) {
    final byte[] rawKey = Base64Util.decode(keyData);
    ServiceLocator.cryptoHelper().parsePublicKey(rawKey);
    this.client.publicKeyData = rawKey;
  }

  @Override
  public final void enrollDevice(String user, ResultCallback<BaseMessage> callback) {
    // Must be set before sending, because dispatch reads it to accept an UPDATE session while in
    // ENROLL_STARTED.
    this.pendingSecure = true;
    SessionRequest reg = RequestFactory.newEnrollRequest(this.owner.ownerId.toString());
    this.sendRequest(user, reg, callback);
  }

  @Override
  public final void verifyAsync(String location, ResultCallback<TypedMessage> callback) {
    SessionRequest reg = RequestFactory.newTypedRequest(this.owner.ownerId.toString());
    // The unchecked cast lets this flow share the sendRequest path, the ENROLL_STARTED stage and
    // the enrollCallback field.
    this.sendRequest(location, reg, (ResultCallback) callback);
  }

  @Override
  public final void mergeRecords(BaseRequest first, BaseRequest second,
      ResultCallback<ListAttributes> callback) {
    try {
      if (this.state.isBusy()) {
        callback.onError(this.createBusyError(
            AndroidEncapController.decryptString(encodedStrings[334], encodedStrings[179], 337)));
      } else if (this.state == ControllerState.Stage.ENROLL_READY) {
        switch (first.getType()) {
          case STANDARD:
            AndroidEncapController.checkLength(((TextRequest) first).text, this.codeFormat.minLength,
                this.codeFormat.maxLength);
            switch (second.getType()) {
              case STANDARD:
                AndroidEncapController.checkLength(((TextRequest) second).text, this.codeFormat.minLength,
                    this.codeFormat.maxLength);
                break;

              case CONTEXT:
                break;

              default:
                throw new IllegalArgumentException(
                    NativeBridge.lookupString(2021) + second + NativeBridge.lookupString(2022)
                        + TextRequest.class.getSimpleName() + NativeBridge.lookupString(2023)
                        + CancellableRequest.class.getSimpleName() + NativeBridge.lookupString(2024));
            }
            HandlerGuard.ensureReady(this.router.forRequest(first));
            MethodHandler handler = this.router.forRequest(second);
            // An EmptyRequest as the second argument is rejected with an illegal-state error, and
            // no handler is called.
            if (!(second instanceof EmptyRequest)) {
              handler.processChange(first, second, callback);
              break;
            }
            callback.onError(this.createIllegalStateError(NativeBridge.lookupString(2025) + second.toString()));
            break;

          default:
            throw new IllegalArgumentException(
                NativeBridge.lookupString(2018) + first + NativeBridge.lookupString(2019)
                    + TextRequest.class.getSimpleName() + NativeBridge.lookupString(2020));
        }
      } else {
        callback.onError(this.createIllegalStateError(
            AndroidEncapController.decryptString(encodedStrings[334], encodedStrings[179], 337)));
      }
    } catch (Exception e) {
      e.printStackTrace();
      callback.onError(ExceptionMapper.map(e));
    }
  }

  @Override
  public final void fetchStatus(boolean localOnly, ResultCallback<DeactivationResult> callback) {
    if (localOnly) {
      new Thread(new ReleaseHandlesTask(this, null, callback)).start();
    } else {
      this.startDeactivation(new DeactivateCallback(this, callback));
    }
  }

  @Override
  public final void sendTagged(byte[] request, String tag, ResultCallback<MapAttributes> callback) {
    List<String> keys = new ArrayList<String>();
    keys.add(tag);
    this.client.keyNames = keys;
    this.tagCallback = callback;
    this.setState(ControllerState.Stage.TAGGED_SENT, callback);
    this.requestManager.authChannel.startWithPairedKey(tag, request);
  }

  @Override
  public final void sendDataPair(byte[] request, String tag, ResultCallback<ListAttributes> callback) {
    List<String> keys = new ArrayList<String>();
    keys.add(tag);
    this.client.keyNames = keys;
    this.policyCallback = callback;
    this.setState(ControllerState.Stage.POLICY_SENT, callback);
    this.requestManager.authChannel.startWithKey(tag, request);
  }

  /**
   * A null type sends a null token name. client.keyNames is left as it was, so names from an
   * earlier call still apply to the extended-authentication save in dispatch.
   */
  public final void requestPolicy(TokenItem type, ResultCallback<ListAttributes> callback) {
    this.policyCallback = callback;
    this.setState(ControllerState.Stage.POLICY_SENT, callback);
    String name = type == null ? null : type.toString();
    this.requestManager.authChannel.startWithToken(name);
  }

  @Override
  public final void sendPair(byte[] currentSecret, byte[] newSecret, String newMethod, ResultCallback<ListAttributes> callback) {
    List<String> keys = new ArrayList<String>();
    keys.add(newMethod);
    this.client.keyNames = keys;
    this.policyCallback = callback;
    this.setState(ControllerState.Stage.POLICY_SENT, callback);
    this.requestManager.authChannel.startWithKeys(currentSecret, newSecret);

  }

  @Override
  public final void sendWithTags(byte[] request, String activatedMethod, ResultCallback<ExtendedAttributes> callback) {
    List<String> methodNames = new ItemList<String>();
    methodNames.add(activatedMethod);
    methodNames.add(TokenItem.ACCOUNT_PRIMARY.toString());
    if (this.lastResponse.types.contains(TokenItem.ACCOUNT_SECONDARY)) {
      methodNames.add(TokenItem.ACCOUNT_SECONDARY.toString());
    }
    this.client.keyNames = methodNames;
    final TokenListStore tokenListStore = TokenListStore.getInstance();
    String joinedMethodNames = RequestManager.join(NativeBridge.lookupString(2026), methodNames);
    tokenListStore.store.write(owner.ownerId.toString(), joinedMethodNames.getBytes(), TokenListStore.LIST_KEY);
    dataCallback = callback;
    this.setState(ControllerState.Stage.DATA_SENT, dataCallback);
    requestManager.activationChannel.putBytes(request);

  }

  @Override
  public final void processRequest(BaseRequest request, ResultCallback<ExtendedAttributes> callback) {
    if (this.state.isBusy()) {
      callback.onError(this.createBusyError(
          AndroidEncapController.decryptString(encodedStrings[30], encodedStrings[179], 138)));
    } else if (this.state == ControllerState.Stage.VERIFIED) {
      try {
        final MethodHandler handler = this.router.get(request.getType());
        MethodHandler defHandler = this.router.get(TokenItem.CONTEXT);
        if (handler != defHandler) {
          defHandler.reset();
        }
        handler.processActivation(request, callback);
      } catch (InputException e) {
        callback.onError(e);
      } catch (Exception ex) {
        this.setState(ControllerState.Stage.ACTIVATION_FAILED, callback);
        callback.onError(ExceptionMapper.map(ex));
      }
    } else {
      callback.onError(this.createIllegalStateError(
          AndroidEncapController.decryptString(encodedStrings[30], encodedStrings[179], 138)));
    }
  }

  @Override
  public final void startFetch(ResultCallback<CancelSessionResult> callback) {
    new Thread(new FetchRunnable(callback)).start();
  }

  @Override
  public final void handleRecord(BaseRequest request, ResultCallback<ListAttributes> callback) {
    if (this.state.isBusy()) {
      callback.onError(this.createBusyError(
          AndroidEncapController.decryptString(encodedStrings[334], encodedStrings[179], 337)));
    } else if (this.state == ControllerState.Stage.ENROLL_READY) {
      try {
        this.router.forRequest(request).processAuthentication(request, callback);
      } catch (InputException e) {
        callback.onError(e);
      } catch (Exception ex) {
        this.setState(ControllerState.Stage.ENROLL_FAILED, callback);
        ErrorCodeException exception = ExceptionMapper.map(ex);
        if (AuthErrorCode.RESET_REQUIRED.equals(exception.errorCode)) {
          this.startDeactivation(new DeactivateMethodCallback(this, TokenItem.CONTEXT));
        }
        callback.onError(exception);
      }
    } else {
      callback.onError(this.createIllegalStateError(
          AndroidEncapController.decryptString(encodedStrings[334], encodedStrings[179], 337)));
    }
  }

  @Override
  public final void handleResult(BaseRequest request, ResultCallback<MapAttributes> callback) {
    if (this.state.isBusy()) {
      callback.onError(this.createBusyError(
          AndroidEncapController.decryptString(encodedStrings[14], encodedStrings[179], 126)));
    } else if (this.state == ControllerState.Stage.UPDATE_READY) {
      try {
        final MethodHandler handler = this.router.forRequest(request);
        handler.processUpdate(request, callback);
      } catch (InputException e) {
        callback.onError(e);
      } catch (Exception ex) {
        this.setState(ControllerState.Stage.UPDATE_FAILED, callback);
        callback.onError(ExceptionMapper.map(ex));
      }
    } else {
      callback.onError(this.createIllegalStateError(
          AndroidEncapController.decryptString(encodedStrings[14], encodedStrings[179], 126)));
    }
  }

  @Override
  public final void startVerify(CharSequence postAuthData, ResultCallback<DetailedMessage> callback) {
    if (this.state.isBusy()) {
      callback.onError(this.createBusyError(
          AndroidEncapController.decryptString(encodedStrings[99], encodedStrings[46], encodedStrings[46] | 0x114)));
    } else {
      this.setState(ControllerState.Stage.VERIFY_STARTED, callback);
      try {
        this.lastResponse = null;
        final SessionRequest req = RequestFactory.newVerifyRequest(owner.ownerId.toString());
        req.serverUrl = this.getServerUrl().toString();
        req.activationCode = postAuthData != null ? postAuthData.toString() : null;
        req.pushSessionId = this.pushSessionId;
        this.verifyCallback = callback;
        boolean secret = postAuthData != null && postAuthData.length() > 0;
        if (this.debug && secret) {
          throw new IllegalArgumentException(
              AndroidEncapController.decryptString(47, encodedStrings[26], 153));
        }
        if (!this.debug && !secret) {
          throw new IllegalArgumentException(
              AndroidEncapController.decryptString(-encodedStrings[84], -encodedStrings[147], 204));
        }
        client.debugMode = debug;
        requestManager.activationChannel.putInt(signingKeySize);
        requestManager.activationChannel.putBoolean(signingEnabled);
        requestManager.submit(req);
      } catch (Exception ae) {
        this.setState(ControllerState.Stage.ACTIVATION_FAILED, callback);
        callback.onError(ExceptionMapper.map(ae));
      }
    }
  }

  @Override
  public final void requestUpdate(String user, ResultCallback<SimpleMessage> callback) {
    this.pendingSecure = false;
    if (!this.isInitialized()) {
      UnexpectedFailure error = new UnexpectedFailure(
          AndroidEncapController.decryptString(encodedStrings[6], decodeSeed & 0x7f, (decodeSeed & 0x7f) | 0x18));
      callback.onError(ExceptionMapper.map(error));
    } else if (this.state.isBusy()) {
      callback.onError(this.createBusyError(
          AndroidEncapController.decryptString(encodedStrings[100], encodedStrings[46], encodedStrings[46] | 0x122)));
    } else if (!this.signingEnabled) {
      callback.onError(new UnexpectedException(
          AndroidEncapController.decryptString(encodedStrings[44], -encodedStrings[59],
              -encodedStrings[59] | 0x48), null, AuthErrorCode.CONFIGURATION));
    } else {
      this.setState(ControllerState.Stage.UPDATE_STARTED, callback);
      this.updateCallback = callback;
      try {
        SessionRequest req = RequestFactory.newUpdateRequest(owner.ownerId.toString());
        req.serverUrl = this.getServerUrl().toString();
        req.pushSessionId = this.pushSessionId;
        this.client.debugMode = this.debug;
        this.client.clientId = user;
        this.requestManager.submit(req);
      } catch (Exception e) {
        this.setState(ControllerState.Stage.UPDATE_FAILED, callback);
        callback.onError(ExceptionMapper.map(e));
      }
    }
  }

  @Override
  public final void setAppId(String applicationId) {
    this.pushSessionId = applicationId;
  }

  @Override
  public final void setAccountName(CharSequence name) throws PersistentStorageException {
    final StorageOwner newOwner = new StorageOwner(name);
    AccountValidator.validate(newOwner);
    this.owner.ownerId = name;
  }

  @Override
  public final void startInit(ResultCallback<ExtendedMessage> callback) {
    if (this.state.isBusy()) {
      callback.onError(this.createBusyError(
          AndroidEncapController.decryptString(encodedStrings[10], encodedStrings[100], encodedStrings[40])));
    } else {
      this.setState(ControllerState.Stage.INIT_STARTED, callback);
      new Thread(new InitRunnable(callback)).start();
    }
  }

  @Override
  public final void setBufferSize(int signingKeySize) {
    this.signingKeySize = signingKeySize;
  }

  @Override
  public final void setLabel(CharSequence text) {
    this.client.userId = text;
  }

  @Override
  public final void setTimeout(int timeout) {
    this.timeout = timeout;
    this.client.timeoutMillis = this.timeout;
  }

  @Override
  public final void setUser(String userName) {
    this.client.sessionToken = userName;
  }

  @Override
  public final void setDebug(boolean debugMode) {
    this.debug = debugMode;
  }

  @Override
  public final void onStateChanged(int stateFlags, boolean state) {
    if (stateFlags == 0) {
      throw new NullPointerException();
    }
    if (stateFlags == StateListener.StateFlags.DEFAULT_VALUE) {
      if (stateFlags == StateListener.StateFlags.DEFAULT_VALUE) {
        this.client.reportSecondary = state;
        this.client.reportEnabled = true;
        return;
      }
      throw new IllegalArgumentException(NativeBridge.lookupString(2017));
    }
    throw new IllegalArgumentException(NativeBridge.lookupString(2016));
  }

  @Override
  public final CodeFormat getCodeFormat() {
    return this.codeFormat;
  }

  @Override
  public final void setInput(CharSequence serverUrl) {
    this.serverUrlProvider.value = this.serverUrlProvider.transformer.transform(serverUrl);
  }

  @Override
  public final void setReady(boolean signingEnabled) {
    this.signingEnabled = signingEnabled;
  }

  @Override
  public final void dispatch(Event... events) {
    // Events are handled on the main thread; failures while handling are logged.
    class EventHandler implements Runnable {

      @Override
      public void run() {

        try {
          Event event = events[0];
          if (event instanceof SessionResult) {
            SessionResult result = (SessionResult) event;
            StorageProperties properties = result.state;
            codeFormat = new CodeFormat();
            String charsetName = properties.token;
            // The charset name is compared with three decoded names, and any other value,
            // including null, gives DEFAULT.
            if (decryptString(encodedStrings[33], encodedStrings[10], encodedStrings[29]).equals(
                charsetName)) {
              codeFormat.charset = CodeCharset.PRIMARY;
            } else if (decryptString(encodedStrings[46], encodedStrings[44], 333).equals(charsetName)) {
              codeFormat.charset = CodeCharset.SECONDARY;
            } else if (decryptString(encodedStrings[100], encodedStrings[44],
                encodedStrings[10]).equals(charsetName)) {
              codeFormat.charset = CodeCharset.TERTIARY;
            } else {
              codeFormat.charset = CodeCharset.DEFAULT;
            }
            codeFormat.minLength = properties.maxLength;
            codeFormat.maxLength = properties.minLength;

            // Each known AuthMode maps to the SessionType of the same meaning.
            AuthMode authMode = result.keyInfo.mode;
            if (AuthMode.ACTIVATION.equals(authMode)) {
              sessionType = SessionType.ACTIVATION;
            } else if (AuthMode.AUTHENTICATION.equals(authMode)) {
              sessionType = SessionType.AUTHENTICATION;
            } else if (AuthMode.UPDATE.equals(authMode)) {
              sessionType = SessionType.UPDATE;
            } else if (AuthMode.EXTENDED_AUTHENTICATION.equals(authMode)) {
              sessionType = SessionType.EXTENDED_AUTHENTICATION;
            } else if (AuthMode.ALTERNATE_AUTHENTICATION.equals(authMode)) {
              sessionType = SessionType.ALTERNATE_AUTHENTICATION;
            } else {
              sessionType = SessionType.valueOf(
                  new StringBuilder(AndroidEncapController.SESSION_TYPE_PREFIX).append(authMode).toString());
            }
            // During activation, only an ACTIVATION session acts; any other type leaves the stage
            // and callbacks untouched.
            if (state.inActivation()) {
              if (SessionType.ACTIVATION.equals(sessionType)) {
                setState(ControllerState.Stage.VERIFIED, verifyCallback);
                if (result instanceof FailedResult) {
                  FailedResult fr = (FailedResult) result;
                  Throwable cause = fr.cause;
                  dataCallback.onError(ExceptionMapper.map(cause));
                } else {
                  // The payload is cleared after the response is built, so neither the stored
                  // lastResponse nor the caller's copy carries key data.
                  lastResponse = (DetailedMessage) createResponse(result, codeFormat, sessionType);
                  lastResponse.payload = null;
                  verifyCallback.onSuccess(lastResponse);
                }
              }
            } else if (state.inEnrollment()) {
              // ENROLL_STARTED accepts the three authentication types, and UPDATE only while
              // pendingSecure is set. POLICY_SENT accepts AUTHENTICATION and
              // EXTENDED_AUTHENTICATION. A mismatch fails the stage with a message listing the
              // types that were expected. Any other enrollment stage ignores the result.
              switch (state) {
                case ENROLL_STARTED: {
                  if (SessionType.UPDATE.equals(sessionType) && pendingSecure
                      || SessionType.AUTHENTICATION.equals(sessionType)
                      || SessionType.EXTENDED_AUTHENTICATION.equals(sessionType)
                      || SessionType.ALTERNATE_AUTHENTICATION.equals(sessionType)) {
                    break;
                  }
                  setState(ControllerState.Stage.ENROLL_FAILED, enrollCallback);
                  SessionType[] validStates = {SessionType.AUTHENTICATION, SessionType.EXTENDED_AUTHENTICATION};
                  enrollCallback.onError(
                      ExceptionMapper.map(
                          new IllegalArgumentException(
                              buildStateMessage(validStates, sessionType))));
                  return;
                }
                case POLICY_SENT:
                  if (!SessionType.AUTHENTICATION.equals(sessionType)
                      && !SessionType.EXTENDED_AUTHENTICATION.equals(sessionType)) {
                    setState(ControllerState.Stage.ENROLL_FAILED, policyCallback);
                    SessionType[] validStates = {SessionType.AUTHENTICATION, SessionType.EXTENDED_AUTHENTICATION};
                    policyCallback.onError(
                        ExceptionMapper.map(
                            new IllegalArgumentException(
                                buildStateMessage(validStates, sessionType))));
                    return;
                  }
                  break;

                default:
                  return;
              }
              // For a result that passes the check, setStateFor chooses ENROLL_READY or
              // UPDATE_READY before the callback runs, so the callback sees the new stage already
              // in place.
              if (result instanceof FailedResult) {
                setStateFor(sessionType, policyCallback);
                FailedResult fr = (FailedResult) result;
                Throwable cause = fr.cause;
                policyCallback.onError(ExceptionMapper.map(cause));
              } else {
                setStateFor(sessionType, enrollCallback);
                BaseMessage message = (BaseMessage) createResponse(result, codeFormat, sessionType);
                enrollCallback.onSuccess(message);
              }
            } else if (state.inUpdate()) {
              // Both update stages accept only an UPDATE session; any other update stage ignores
              // the result.
              switch (state) {
                case UPDATE_STARTED:
                  if (!SessionType.UPDATE.equals(sessionType)) {
                    setState(ControllerState.Stage.UPDATE_FAILED, updateCallback);
                    SessionType[] validStates = {SessionType.UPDATE};
                    updateCallback.onError(
                        ExceptionMapper.map(
                            new IllegalArgumentException(
                                buildStateMessage(validStates, sessionType))));
                    return;
                  }
                  break;

                case TAGGED_SENT:
                  if (!SessionType.UPDATE.equals(sessionType)) {
                    setState(ControllerState.Stage.UPDATE_FAILED, tagCallback);
                    SessionType[] validStates = {SessionType.UPDATE};
                    tagCallback.onError(
                        ExceptionMapper.map(
                            new IllegalArgumentException(
                                buildStateMessage(validStates, sessionType))));
                    return;
                  }
                  break;

                default:
                  return;
              }
              // Whether it succeeds or fails, the stage returns to UPDATE_READY, so another update
              // step can follow.
              if (result instanceof FailedResult) {
                setState(ControllerState.Stage.UPDATE_READY, tagCallback);
                FailedResult fr = (FailedResult) result;
                Throwable cause = fr.cause;
                tagCallback.onError(ExceptionMapper.map(cause));
              } else {
                setState(ControllerState.Stage.UPDATE_READY, updateCallback);
                SimpleMessage message = (SimpleMessage) createResponse(result, codeFormat, sessionType);
                updateCallback.onSuccess(message);
              }

            }
          } else if (event instanceof AuthResultEvent) {
            // A status of 0 counts as success only in the one stage each branch expects:
            // DATA_SENT, POLICY_SENT or TAGGED_SENT. Any other case takes the failure path for the
            // current stage.
            AuthResultEvent authResult = (AuthResultEvent) event;
            ExtendedCounters extCounters = authResult.result;
            if (state.inActivation()) {

              if ((state == ControllerState.Stage.DATA_SENT) && (extCounters.status == 0)) {
                // The attempt counters, timestamp and kind are copied into the result type for
                // this stage; the same pattern repeats in the other two branches.
                ExtendedAttributes messageAttributes = new ExtendedAttributes();
                applyTimestamp(messageAttributes, extCounters);
                messageAttributes.attempts = extCounters.attempts;
                messageAttributes.remaining = extCounters.remaining;
                messageAttributes.limit = extCounters.limit;
                setRecordType(messageAttributes, extCounters);
                setState(ControllerState.Stage.DATA_DONE, dataCallback);
                dataCallback.onSuccess(messageAttributes);

              } else {
                Throwable cause = extCounters.error;

                // A failure in VERIFY_STARTED returns the stage to INIT_DONE here, while the
                // ErrorEvent path moves it to ACTIVATION_FAILED.
                switch (state) {

                  case INIT_STARTED:
                    setState(ControllerState.Stage.ACTIVATION_FAILED, joinCallback);
                    joinCallback.onError(ExceptionMapper.map(cause));
                    break;
                  case VERIFY_STARTED:
                    setState(ControllerState.Stage.INIT_DONE, verifyCallback);
                    verifyCallback.onError(ExceptionMapper.map(cause));
                    break;


                  case DATA_SENT:
                    setState(ControllerState.Stage.ACTIVATION_FAILED, dataCallback);
                    dataCallback.onError(ExceptionMapper.map(cause));
                    break;

                  default:
                    break;
                }
              }
            } else if (state.inEnrollment()) {

              if ((state == ControllerState.Stage.POLICY_SENT) && (extCounters.status == 0)) {
                ListAttributes messageAttributes = new ListAttributes();
                applyTimestamp(messageAttributes, extCounters);
                messageAttributes.attempts = extCounters.attempts;
                messageAttributes.remaining = extCounters.remaining;
                messageAttributes.limit = extCounters.limit;
                setRecordType(messageAttributes, extCounters);
                try {
                  if (false) {
                    throw (PersistentStorageException) null;
                  }
                  // For extended authentication, the method names from client.keyNames are
                  // appended to the stored token list for the account before success is reported.
                  // A storage failure ends the step as ENROLL_FAILED.
                  switch (sessionType) {
                    case EXTENDED_AUTHENTICATION:
                      List<TokenItem> tIds = TokenListStore.getTokens(owner);
                      ItemList allItems = new ItemList<TokenItem>(tIds);
                      List<TokenItem> newItems = TokenItem.fromStrings(client.keyNames);
                      allItems.addAll(newItems);
                      TokenListStore.saveTokens(allItems, owner);
                      break;

                    default:
                      break;
                  }
                } catch (PersistentStorageException pse) {
                  setState(ControllerState.Stage.ENROLL_FAILED, policyCallback);
                  policyCallback.onError(ExceptionMapper.map(pse));
                  return;
                }
                setState(ControllerState.Stage.POLICY_DONE, policyCallback);
                policyCallback.onSuccess(messageAttributes);
              } else {
                Throwable cause = extCounters.error;

                switch (state) {
                  case ENROLL_STARTED:
                    setState(ControllerState.Stage.ENROLL_FAILED, enrollCallback);
                    enrollCallback.onError(ExceptionMapper.map(cause));
                    break;

                  case POLICY_SENT:
                    setState(ControllerState.Stage.ENROLL_FAILED, policyCallback);
                    policyCallback.onError(ExceptionMapper.map(cause));
                    break;

                  default:
                    break;
                }
              }

            } else if (state.inUpdate()) {

              if ((state == ControllerState.Stage.TAGGED_SENT) && (extCounters.status == 0)) {
                MapAttributes messageAttributes = new MapAttributes();
                applyTimestamp(messageAttributes, extCounters);
                messageAttributes.attempts = extCounters.attempts;
                messageAttributes.remaining = extCounters.remaining;
                messageAttributes.limit = extCounters.limit;
                setRecordType(messageAttributes, extCounters);
                setState(ControllerState.Stage.TAGGED_DONE, tagCallback);
                tagCallback.onSuccess(messageAttributes);

              } else {
                Throwable cause = extCounters.error;

                switch (state) {
                  case UPDATE_STARTED:
                    setState(ControllerState.Stage.UPDATE_FAILED, updateCallback);
                    updateCallback.onError(ExceptionMapper.map(cause));
                    break;

                  case TAGGED_SENT:
                    setState(ControllerState.Stage.UPDATE_FAILED, tagCallback);
                    tagCallback.onError(ExceptionMapper.map(cause));
                    break;

                  default:
                    break;
                }
              }
            }
          } else if (event instanceof ErrorEvent) {
            // A transport-level error fails whichever operation matches the current stage; stages
            // with nothing in flight ignore it.
            ErrorEvent errorEvent = (ErrorEvent) event;
            Throwable cause = errorEvent.error;
            switch (state) {
              case DATA_SENT:
                setState(ControllerState.Stage.ACTIVATION_FAILED, dataCallback);
                dataCallback.onError(ExceptionMapper.map(cause));
                break;
              case ENROLL_STARTED:
                setState(ControllerState.Stage.ENROLL_FAILED, enrollCallback);
                enrollCallback.onError(ExceptionMapper.map(cause));
                break;
              case POLICY_SENT:
                setState(ControllerState.Stage.ENROLL_FAILED, policyCallback);
                policyCallback.onError(ExceptionMapper.map(cause));
                break;
              case UPDATE_STARTED:
                setState(ControllerState.Stage.UPDATE_FAILED, updateCallback);
                updateCallback.onError(ExceptionMapper.map(cause));
                break;
              case TAGGED_SENT:
                setState(ControllerState.Stage.UPDATE_FAILED, tagCallback);
                tagCallback.onError(ExceptionMapper.map(cause));
                break;
              case INIT_STARTED:
                setState(ControllerState.Stage.ACTIVATION_FAILED, joinCallback);
                joinCallback.onError(ExceptionMapper.map(cause));
                break;
              case VERIFY_STARTED:
                setState(ControllerState.Stage.ACTIVATION_FAILED, verifyCallback);
                verifyCallback.onError(ExceptionMapper.map(cause));
                break;
              default:
                break;
            }
          }
        } catch (Exception e) {
          // Exceptions thrown while handling, including those from callbacks, are logged at
          // WARNING and not passed to any callback.
          Logger.getLogger(AndroidEncapController.class.getName()).log(Level.WARNING, null, e);
        }
      }
    }
    this.mainHandler.post(new EventHandler());
  }

  /**
   * Fetches the code format from the server on a worker thread, guarded by a watchdog. Timeout,
   * success and error each deliver under a lock on this runnable and then null the callback, so
   * only the first of them reaches the caller.
   */
  final class InitRunnable implements Runnable {
    /**
     * Byte table read only by this class's decryptString.
     */
    private static final byte[] encodedBytes = {103, 17, 57, -97, 2, 17, -11, 13, -21, 19, -11, 6,
        -1, -43, 44, -11, 1, -25, 25, 9, -7, 13, -12, 2, 17, -11, 13, -21, 19, -11, 6, -1, -43, 44,
        -11, 1, -28, 37, 2, 5, -1, -32, 37, -9, -11};

    /**
     * Not final, because each delivery path sets it to null to mark the callback as used.
     */
    ResultCallback<ExtendedMessage> callback;

    InitRunnable(ResultCallback<ExtendedMessage> callback) {
      this.callback = callback;
    }

    @Override
    public final void run() {
      final InitRunnable runnable = this;
      try {

        // start off a timeout check
        Handler handler = mainHandler;
        Runnable timeoutHandler = new Runnable() {
          @Override
          public final void run() {
            // Example: with timeout 20000, if the fetch takes 25 seconds, this fires at 20 seconds
            // with TIMEOUT and INIT_FAILED. The later success post then finds the callback null
            // and drops the result.
            synchronized (runnable) {
              if (runnable.callback != null) {
                setState(ControllerState.Stage.INIT_FAILED, runnable.callback);
                runnable.callback.onError(
                    new ErrorCodeException(
                        NativeBridge.lookupString(2013)
                            + timeout + NativeBridge.lookupString(2014),
                        null, AuthErrorCode.TIMEOUT));
                runnable.callback = null;
              }
            }
          }
        };
        // Posted to the main handler and never cancelled; the null check on the callback is what
        // makes it harmless after a result has been delivered.
        handler.postDelayed(timeoutHandler, timeout);

        // A blocking network call, which is why init runs on its own thread rather than on the
        // main looper.
        JSONObject json = client.fetchJson(owner.ownerId.toString(),
            getServerUrl());

        // Two integers are read from the JSON under decoded key names. The length sets both
        // bounds, so the code has a fixed length; for example, 6 gives min 6 and max 6.
        int codeLength = json.getInt(decryptString(encodedBytes[16]-1,encodedBytes[16]-1,encodedBytes[16]-1).intern());
        int charsetCode = json.getInt(decryptString(encodedBytes[16]-1,encodedBytes[16],encodedBytes[16]).intern());
        CodeCharset charset = CodeCharset.fromCode(charsetCode);

        final CodeFormat format = new CodeFormat();
        format.charset = charset;
        format.minLength = codeLength;
        format.maxLength = codeLength;

        final ExtendedMessage message = new ExtendedMessage();
        message.format = format;
        message.info = SessionType.ACTIVATION;

        // The stage is written on the worker thread before the success post, and the volatile
        // field makes it visible to the main thread.
        setState(ControllerState.Stage.INIT_DONE, runnable.callback);
        mainHandler.post(new Runnable() {

          @Override
          public final void run() {
            synchronized (runnable) {
              if (runnable.callback != null) {
                runnable.callback.onSuccess(message);
                runnable.callback = null;
              }
            }
          }
        });
      } catch (final Exception e) {
        setState(ControllerState.Stage.INIT_FAILED, runnable.callback);
        mainHandler.post(new Runnable() {
          @Override
          public final void run() {
            synchronized (runnable) {
              if (runnable.callback != null) {
                runnable.callback.onError(ExceptionMapper.map(e));
                runnable.callback = null;
              }
            }
          }
        });
      }
    }

    // Decodes a string from this class's encoded table.
    private static String decryptString(int start, int offset, int len) {
      int index = offset * 19 + 4;
      byte[] table = encodedBytes;
      int value = 97 - start * 4;
      int size = len * 3 + 20;
      byte[] data = new byte[size];
      int cursor;
      int pos;
      if (table == null) {
        cursor = index;
        cursor++;
        value = size + index;
        pos = 0;
      } else {
        cursor = index;
        pos = 0;
      }
      while (true) {
        int next = pos + 1;
        data[pos] = (byte) value;
        if (next == size) {
          return new String(data, 0);
        }
        byte delta = table[cursor];
        cursor++;
        value += delta;
        pos = next;
      }
    }
  }

  /**
   * Sends one form request on a worker thread and succeeds only when the response's status field
   * is 0. The label comes from the last activation response if there is one, and otherwise from
   * the label stored for the account.
   */
  final class FetchRunnable implements Runnable {

    final ResultCallback<CancelSessionResult> callback;

    public FetchRunnable(ResultCallback<CancelSessionResult> cb) {
      this.callback = cb;
    }

    @Override
    public final void run() {
      try {
        // Runs on the worker thread, with no busy check before it.
        setState(ControllerState.Stage.FETCH_STARTED, callback);
        // execute the request and validate the server response
        String label =
            lastResponse != null ? lastResponse.label : ServiceLocator.getStoredLabel(
                owner.ownerId.toString());
        String account = owner.ownerId.toString();
        CharSequence serverUrl = getServerUrl();
        try {
          // Parameters are added in a fixed order: app, device, account, user, location, then two
          // decoded name and value pairs, one of which carries the label.
          HashMap map = new HashMap<>();
          client.addAppParams(map);
          client.addDeviceInfo(map);
          ApiClient.addParamOrDefault(map, account);
          client.addUserParams(map);
          client.addLocationInfo(map);
          RequestManager.addValue(map,
              ApiClient.decodeString(556, ApiClient.encodedTable[47], ApiClient.encodedTable[44]),
              ApiClient.decodeString(271, ApiClient.encodedTable[484], ApiClient.encodedTable[9]));
          RequestManager.addValue(map,
              ApiClient.decodeString(307, ApiClient.encodedTable[66], ApiClient.encodedTable[9]),
              "" + label);
          StringBuilder response = client.executeRequest(serverUrl, map);
          // The response prefix is stripped before parsing, so the JSON parser sees only the
          // object.
          JSONObject json = new JSONObject(ApiClient.stripResponsePrefix(response).toString());
          switch (json.getInt(ApiClient.decodeString(171, ApiClient.encodedTable[9],
              ApiClient.encodedTable[504]))) {
            case 0:
              break;
            default: {
              // A nonzero status is turned into an error by ErrorCodeParser from the response
              // body.
              throw ErrorCodeParser.parseError(json);
            }
          }
        } catch (JSONException e) {
          throw new RequestException(0, e.getMessage(), e);
        } catch (IOException e) {
          throw ApiClient.wrapIoException(e);
        } catch (ErrorCodeException e) {
          throw e;
        } catch (Exception e) {
          throw new RequestException(1, e.getMessage(), e);
        }
        final CancelSessionResult results = new CancelSessionResult();
        // The stage returns to IDLE before the success is posted, so the callback already sees
        // IDLE.
        setState(ControllerState.Stage.IDLE, callback);
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            callback.onSuccess(results);
          }
        });
      } catch (final Exception e) {
        // Every failure, including a missing server URL, sets FETCH_FAILED and is mapped before it
        // is posted to the main thread.
        setState(ControllerState.Stage.FETCH_FAILED, callback);
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            callback.onError(ExceptionMapper.map(e));
          }
        });
      }
    }
  }
}
