package unnamed;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.ixlevan.encap.android.client.api.exception.ErrorCodeException;

import app.crash.NativeBridge;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base AuthenticationService implementation that provides server communication.
 */
public class ApiClient implements AuthenticationService {
    public static final byte[] encodedTable = {2,80,21,-42,1,16,-12,12,-22,18,-16,15,-2,-14,1,1,9,0,-16,12,-33,18,13,-4,-2,-2
            ,4,-15,-36,-13,-3,14,-8,-31,25,19,-3,-15,-2,-36,51,-2,-13,-28,23,14,-13,6,-12,0,16,-14,-7,1,-56,21,32,16,-14,-7,1,-30
            ,24,17,-12,38,3,0,-7,-14,11,-9,-56,-5,67,0,4,-85,85,-18,12,-10,-4,2,-5,-2,11,-2,5,-16,18,-5,-33,20,10,-9,-8,0,16,-14,-7
            ,1,-56,26,41,-48,32,-4,18,-15,-35,40,-14,0,9,-8,-2,0,16,-14,-7,1,-56,26,41,-47,39,7,-10,-12,18,-6,2,10,3,-9,-8,12,6,-9
            ,-9,12,-10,-7,-14,1,1,9,0,-16,12,0,16,-14,-7,1,-56,26,41,-31,24,-4,2,0,7,-10,-28,27,5,-4,-16,1,13,-47,40,-14,0,9,-8,-2
            ,0,16,-14,-7,1,-56,23,34,4,-8,-3,12,-3,1,-10,4,5,0,16,-14,-7,1,-56,26,36,1,4,-2,-40,23,14,-13,6,-12,10,-18,52,-14,1,1,9
            ,0,-3,-18,18,-12,5,-2,-38,26,-43,-27,0,16,-14,-7,1,-56,18,46,-1,-5,-4,-7,-3,18,-12,5,-2,-39,24,17,-12,-45,-3,14,40,-4,-5
            ,8,5,-34,13,10,7,-41,20,17,0,-42,25,19,10,-1,2,7,-19,-2,-36,51,-2,-13,-28,23,14,-13,6,-12,14,-14,1,1,9,0,-3,-18,18,-12,5
            ,-2,0,0,-6,19,-10,7,-22,9,4,1,4,-2,-22,13,-9,14,-13,6,-12,14,-1,-5,-4,-7,-3,18,-12,5,-2,-38,26,-45,-3,26,36,-5,-46,36,-8
            ,10,-1,-8,8,-8,-3,8,-4,-5,8,5,-34,13,10,7,-39,22,18,-5,-42,25,19,-49,26,19,-2,-13,-4,8,5,-12,-7,-3,18,-12,5,-2,-36,25,19
            ,-56,-13,-3,-8,4,-44,43,-12,0,-26,24,8,-8,12,-13,1,16,-12,12,-22,18,-16,-2,-36,51,-2,-13,-28,23,14,-13,6,-12,0,16,-14,-7
            ,1,-56,36,37,-7,0,-16,7,-24,14,12,0,-11,5,-2,32,-80,77,-10,14,2,-9,2,-8,-62,0,16,-14,-7,1,-56,26,41,-48,32,-4,18,-15,-1
            ,-7,0,9,-8,-6,0,8,5,-12,-4,18,5,-31,12,-11,26,-14,-14,1,1,9,0,-16,12,-6,4,-20,10,-44,50,-1,-16,7,2,3,-2,8,-12,-3,14,0,16
            ,-14,-7,1,-56,26,41,-34,28,-1,4,-52,52,-22,7,2,-12,0,9,-8,-14,13,1,-10,7,0,16,-14,-7,1,-56,21,32,16,-14,-7,1,-25,19,12,6
            ,-16,-6,1,16,0,-4,-14,12,8,-4,-5,8,5,-34,13,10,7,-50,49,-4,-1,-14,8,5,-42,25,19,-49,26,0,16,-14,-7,1,-56,29,34,-13,-3,18
            ,-12,5,-2,-65,18,33,-1,17,-4,-18,1,21,-4,18,-56,14,-3,5,26,-5,-7,8,4,-3,-3,13,0,-12,17,0,-52,50,-1,-16,7,2,3,11,-2,5,-16
            ,18,-5,-50,43,-2,5,-16,8,5,-6,0,8,5,-12,-4,18,-40,18,13,-4,-2,-2,4,-15,-36,-13,-3,19,-2,-13,-4,8,5,-12,-7,-3,18,-16,0,-15
            ,12,3,-18,12,-69,54,12,-1,-4,2,-69,58,4,-12,11,2,-1,-14,-3,16,-35,18,13,-4,-2,-2,4,-15,-45,-3,29,18,13,-4,-2,-2,4,-15
            ,-35,49,-4,-1,-14,8,5,1,16,-12,12,-22,18,-16,-2,-36,51,-2,-13,-28,23,14,-13,6,-12,14,-3,-15,12,-47,32,13,-17,14,-10,6,3,-12
            ,5,-2,-19,10,7,-45,24,17,-12,-55,-19,10,7,-45,24,17,-12,-56,10,-5,8,-15,1,4,0,-12,12,-18,18,-12,5,-2,-11,-3,6,-6,4,-8,0
            ,16,-14,-7,1,-56,26,41,-48,32,-4,18,-15,-1,-3,12,-48,43,-2,-1,-10,-3,16,-16,-2,-11,-3,6,-6,4,-8,-58,51,-45,-3,15,36,-3,-3,13,0
            ,-44,36,-9,8,-11,-3,6,-6,4,-8,-58,51,-45,-3,30,21,-3,6,-14,18,0,-4,-14,-6,0,8,5,-12,-4,18,0,16,-14,-7,1,-56,29,34,-13,-3
            ,18,-12,5,-2,-65,18,42,7,-12,10,0,-18,0,-12,-8,-21,3,19,-2,-13,22,-31,12,-11,26,-31,1,16,-12,12,-22,18,-16,0,16,-14
            ,-7,1,-56,21,32,16,-14,-7,1,-24,18,11,-9,0,16,-14,-7,1,-56,29,34,-13,-3,18,-12,5,-2,-65,29,20,18,-12,10,0,-18,0,0,16
            ,-14,-7,1,-56,26,41,-33,17,-3,17,-4,-14,-19,15,14,-14,-1,8,-35,34,-13,7,-39,40,-14,0,9,-8,-2,-11,-3,6,-14,18,0,-4,-14
            ,-14,7,-13,7,4,-6,4,-8,-39,50,-1,-16,7,2,3,-2,4,-3,-12,-22,17,13,-1,-11,5,-2,-38,26,-11,-3,6,-6,4,-8,-29,25,19,-42,23,9
            ,-18,17,-15,-14,1,1,9,0,-3,-18,18,-12,5,-2,-38,26,-11,-3,6,-6,4,-8,-58,51,-45,-3,30,21,-3,6,-6,4,-8,-24,36,-20,-24,25
            ,19,-3,12,-12,1,6,18,-13,-15,13,-1,-11,5,-2,8,-4,-5,8,5,-38,30,-3,12,-45,-3,14,40,-4,-5,8,5,-34,13,10,7,-39,22,18,-5,-42
            ,25,19,0,16,-14,-7,1,-56,21,32,16,-14,-7,1,-25,33,-12,0,6,44,-11,13,-4,-7,-6,-19,10,7,-45,24,17,-12,11,-2,5,-16,18,-5,-40
            ,-5,3,-9,2,-15,2,26,-29,11,-2,-9,2,-3,8,-4,-5,8,5,-49,28,18,-20,11,-12,0,-45,-3,29,18,13,-4,-2,-2,4,-15,-26,20,17,0,4
            ,-4,-3,-2,3,-15,6,-9,-9,12,-10,-7,-13,22,-41,24,4,-44,43,-12,0,-26,24,8,-8,12,-13,-8,4,-44,43,-12,0,-18,36,-10,-12,-14
            ,13,-4,-2,-2,4,-15,-18,36,-10,-12,10,3,-9,-8,-9,6,0,16,-14,-7,1,-56,29,34,-13,-3,18,-12,5,-2,-65,29,34,-2,-8,1,10,0
            ,-18,0,-11,-3,6,-6,4,-8,-58,51,-45,-3,30,21,-3,6,-6,4,-8,-37,15,-2,5,12,10,-45,-3,14,40,-4,-5,8,5,-34,13,10,7,-50,49,-4
            ,-1,-14,8,5,-42,25,19,1,16,-12,12,-22,18,-12,5,-2,-44,43,-12,0,0,16,-14,-7,1,-56,36,21,-3,6,-10,12,-43,24,17,-12,-4,13
            ,-9,14,-20,-52,54,8,-12,-3,14,-48,14,-8,12,14,12,0,-11,5,-2};
    public CharSequence userId;
    public String clientId;
    public MockLocationTracker locationInfo;
    public List<String> keyNames;
    public byte[] publicKeyData;
    public boolean debugMode;
    public String sessionToken;
    public int apiVersion = 2001;
    public String appVersion = NativeBridge.lookupString(4859);
    public boolean reportSecondary = false;
    public boolean reportEnabled = false;
    public int timeoutMillis = 30000;
    public final PinnedTrustManager trustManager;
    public final ErrorCodeParser errorParser;
    private BuildPropertyChecker rootChecker;
    private AppEnvironment emulatorChecker;
    private final SecureSettingsReader debugChecker;
    private final ContextHolder networkHelper;
    private final SignaturePublicKeys keyStoreHelper;
    private final SSLSocketFactory socketFactory;
    private final Context context;
    private static int seed = 109;

    /**
     * Creates a new {@code ApiClient} instance. Also initializes the
     * {@code ErrorCodeParser} and {@code SSLSocketFactory} fields.
     *
     * @param context Application context
     */
    public ApiClient(Context context, ServerUrlProvider serverUrlProvider) throws RequestException {
        try {
            this.context = context;
            trustManager = new PinnedTrustManager(false, serverUrlProvider);
            SSLContext sslContext = SSLContext.getInstance(decodeString(102,encodedTable[582],encodedTable[572]));
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            socketFactory = SocketFactoryCompat.wrap(Build.VERSION.SDK_INT, sslContext.getSocketFactory());
            errorParser = new ErrorCodeParser(new StatusParser());
            rootChecker = BuildPropertyChecker.getInstance();
            emulatorChecker = new AppEnvironment(context);
            debugChecker = new SecureSettingsReader(context);
            networkHelper = new ContextHolder(context);
            keyStoreHelper = new SignaturePublicKeys(context);
        } catch (Exception e) {
            throw new RequestException(e);
        }
    }


    /**
     * Adds app version param.
     */
    public final void addAppParams(HashMap map) {
        RequestManager.addValue(map, decodeString(encodedTable[17], encodedTable[259], encodedTable[7]), appVersion);
    }

    /**
     * Adds user key/value param.
     */
    public final void addUserParams(HashMap map) {
        String key = decodeString(1283,encodedTable[93],encodedTable[103]);
        String value = (userId == null) ? null : userId.toString();
        if (value != null && value.length() > 0) {
            RequestManager.addValue(map, key, value);
        }
    }

    /**
     * Adds key/values for device info.
     */
    public final void addDeviceInfo(HashMap map) {
        RequestManager.addValue(map, decodeString(793,encodedTable[63],encodedTable[127]), Build.MANUFACTURER);
        RequestManager.addValue(map, decodeString(230,encodedTable[63],encodedTable[31]), Build.MODEL);
        String androidIdName = decodeString(428,encodedTable[63],encodedTable[11]);
        String androidId;
        if (Build.VERSION.SDK_INT >= 21) {
            androidId = Settings.Global.getString(context.getContentResolver(), NativeBridge.lookupString(4880));
        } else {
            androidId = Settings.System.getString(context.getContentResolver(), NativeBridge.lookupString(4882));
        }
        if (androidId != null && androidId.length() > 0) {
            RequestManager.addValue(map, androidIdName, androidId);
        }
        RequestManager.addValue(map, NativeBridge.lookupString(4881), decodeString(213,encodedTable[216],encodedTable[34]));
        RequestManager.addValue(map, decodeString(902,encodedTable[63],encodedTable[7]), Build.VERSION.RELEASE);
        if (reportEnabled) {
            RequestManager.addValue(map, decodeString(819,encodedTable[63],encodedTable[94]), Boolean.toString(reportSecondary));
        }
        RequestManager.addValue(map, decodeString(1134,encodedTable[63],encodedTable[31]), Build.FINGERPRINT);
        RequestManager.addValue(map, decodeString(542,encodedTable[63],encodedTable[47]), Boolean.toString(AppEnvironment.isDebuggerAttached()));
        BuildPropertyChecker sharedChecker = AppEnvironment.buildChecker;
        RequestManager.addValue(map, decodeString(873,encodedTable[63],encodedTable[22]), Boolean.toString(sharedChecker.firstExpected.equals(sharedChecker.properties.get(sharedChecker.firstKey)) || RequestManager.checkContext(emulatorChecker.context)));
        RequestManager.addValue(map, decodeString(1217,encodedTable[63],encodedTable[70]), Boolean.toString(rootChecker.thirdExpected.equals(rootChecker.properties.get(rootChecker.thirdKey))));
        RequestManager.addValue(map, decodeString(1117,encodedTable[63],encodedTable[31]), Settings.Secure.getString(context.getContentResolver(), decodeString(1014,encodedTable[63],encodedTable[7])));
        RequestManager.addValue(map, decodeString(1082,encodedTable[63],encodedTable[94]), getPackageHash());
        RequestManager.addValue(map, decodeString(1197,encodedTable[63],encodedTable[11]), Boolean.toString(rootChecker.firstExpected.equals(rootChecker.properties.get(rootChecker.fourthKey)) || rootChecker.isFlagged() || rootChecker.secondExpected.equals(rootChecker.properties.get(rootChecker.secondKey))));
        RequestManager.addValue(map, decodeString(1163,encodedTable[63],encodedTable[0]), Boolean.toString(debugChecker.isSettingEnabled()));
        RequestManager.addValue(map, decodeString(encodedTable[9],encodedTable[63],encodedTable[22]), getPublicKeyHashes());
        RequestManager.addValue(map, decodeString(389,encodedTable[63],encodedTable[17]), Boolean.toString(DeviceLockChecker.isKeyguardSecure(context)));
    }

    /**
     * Returns the encoded hash of the application package name, or null if
     * it cannot be computed.
     */
    private String getPackageHash() {
        String packageHash = null;
        try {
            packageHash = Base64Util.encodeToString(MacUtils.digest(context.getPackageName().getBytes()));
        } catch (Exception e) {}
        return packageHash;
    }

    /**
     * Adds a location key/value pair to the map.
     */
    public final void addLocationInfo(HashMap map) {
        if (locationInfo != null && locationInfo.location != null
                && !locationInfo.mockDetected) {
            Location location = locationInfo.location;
            RequestManager.addValue(map, decodeString(412,encodedTable[63],encodedTable[259]), "" + location.getLatitude());
            RequestManager.addValue(map, decodeString(seed&502,encodedTable[63],encodedTable[127]), "" + location.getLongitude());
            if (location.hasAccuracy()) {
                RequestManager.addValue(map, decodeString(748,encodedTable[63],encodedTable[259]), "" + location.getAccuracy());
            }
            if (location.hasAltitude()) {
                RequestManager.addValue(map, decodeString(471,encodedTable[63],encodedTable[259]), "" + location.getAltitude());
            }
        }
    }

    /**
     * Adds every entry of {@code keyNames} to the request under the same key.
     *
     * @param map
     * @param key Name of the input
     */
    private void addListParams(HashMap map, String key) {
        if (keyNames != null && !keyNames.isEmpty()) {
            for (String keyName : keyNames) {
                RequestManager.addValue(map, key, keyName);
            }
        }
    }

    /**
     * Adds the {@code debugMode} flag value to the request.
     */
    private void addFlagParam(HashMap map) {
        RequestManager.addValue(map, decodeString(258,encodedTable[9],encodedTable[355]), "" + debugMode);
    }

    /**
     * Decodes a string from {@code encodedTable}.
     *
     * @param length selects the start position in the table
     * @param keyValue selects the first character
     * @param keyValue2 selects the length of the result
     * @return the decoded, interned string
     */
    public static String decodeString(int length, int keyValue, int keyValue2) {
        int offset = 1313 - length;
        byte[] table = encodedTable;
        int size = 32 - keyValue2;
        int next = 117 - keyValue;
        byte[] bytes = new byte[size];
        int i = 0;
        if (table == null) {
            next = size + offset + 1;
        }
        while (true) {
            bytes[i] = (byte) next;
            if (++i == size) {
                return new String(bytes, 0).intern();
            }
            offset++;
            next = table[offset] + next + 1;
        }
    }

    /**
     * Attempts to append an identifier for the specified key in the given JSON
     * data.
     *
     * @param target String builder
     * @param jsonData Source JSON data
     * @param key Name of the value to extract
     */
    private static StringBuffer appendJsonField(StringBuffer target, JSONObject jsonData, String key) {
        if (jsonData.has(key)) {
            if (target.length() > 0) {
                target.append(NativeBridge.lookupString(4860));
            }
            target.append(key);
            target.append('=');
            target.append(jsonData.optString(key));
        }
        return target;
    }

    /**
     * Removes dash characters from the given string builder.
     */
    private static StringBuffer removeDashes(StringBuffer buffer) {
        final char DASH = '-';
        for (int i = 0; i < buffer.length();) {
            if (buffer.charAt(i) == DASH) {
                buffer.deleteCharAt(i);
            } else {
                i++;
            }
        }
        return buffer;
    }

    /**
     * Adds a key/value pair for a user to the map, or a default value if the
     * given value is empty.
     */
    public static void addParamOrDefault(HashMap map, CharSequence value) {
        String text = value.toString();
        RequestManager.addValue(map, decodeString(995,encodedTable[93],encodedTable[35]), (text != null && text.length() > 0) ? text : decodeString(823,encodedTable[5],encodedTable[167]));
    }

    /**
     * Adds the given value under its key when it is not empty.
     */
    private static void addOptionalParam(HashMap map, String optional) {
        String key = decodeString(334,encodedTable[88],encodedTable[35]);
        if (optional != null && optional.length() > 0) {
            RequestManager.addValue(map, key, optional);
        }
    }

    /**
     * Strips the 4 character prefix from the given response buffer.
     */
    public static StringBuilder stripResponsePrefix(StringBuilder buffer) {
        int CSV_PRIFIX_LENGTH = 4;
        buffer.delete(0, CSV_PRIFIX_LENGTH);
        return buffer;
    }

    /**
     * Reads a list of strings from the JSON object, either from a flat array
     * or from an array of arrays. An {@code IllegalArgumentException} is
     * thrown if neither is present in the object.
     * @param json
     * @return
     */
    private static List<String> parseStringList(JSONObject json) throws JSONException {
        if (json.has(decodeString(1042,encodedTable[93],encodedTable[31]))) {
            JSONArray array = json.getJSONArray(decodeString(1042,encodedTable[93],encodedTable[31]));
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        } else if (json.has(NativeBridge.lookupString(4861))) {
            JSONArray array = json.getJSONArray(NativeBridge.lookupString(4862));
            List<String> list = new ItemList<String>();
            for (int i = 0; i < array.length(); i++) {
                JSONArray innerArray = array.getJSONArray(i);
                for (int j = 0; j < innerArray.length(); j++) {
                    list.add(innerArray.getString(j));
                }
            }
            return list;
        } else {
            throw new IllegalArgumentException(NativeBridge.lookupString(4863));
        }
    }

    /**
     * Sends a request to the backend server and returns a
     * {@link KeyState} object containing the server response.
     *
     * @param tenantName Tenant identifier string
     * @param inputs Optional value sent with the request
     * @param endpoint Server endpoint url
     * @param admin Mode sent as its ordinal unless it is hidden
     * @param maxAttempts Optional number sent with the request
     * @param action Action identifier to pass to the server
     * @return Information returned by the server
     */
    private KeyState sendRequest(String tenantName,
            String inputs, String endpoint, AuthMode admin,
            Integer maxAttempts, String action) {
        try {
            try {
                String adminStr =
                        (admin.hidden) ? null : String.valueOf(admin.ordinal());
                String maxAttemptsStr = (maxAttempts == null) ? null : maxAttempts.toString();

                // add params
                HashMap<String,List<String>> map =
                        new HashMap<String, List<String>>();
                addAppParams(map); // adds version param
                addUserParams(map); // adds user param
                addDeviceInfo(map); // adds device info
                RequestManager.addValue(map, decodeString(556,encodedTable[47],encodedTable[44]), action);
                RequestManager.addValue(map, decodeString(307,encodedTable[66],encodedTable[9]), tenantName); // add registration
                String adminOnlyName = decodeString(154,encodedTable[88],encodedTable[34]);
                if (adminStr != null && adminStr.length() > 0) {
                    RequestManager.addValue(map, adminOnlyName, adminStr);
                }
                //add client id
                String clientIdName = decodeString(180,encodedTable[9],encodedTable[355]);
                String clientIdStr = clientId;
                if (clientIdStr != null && clientIdStr.length() > 0) {
                    RequestManager.addValue(map, clientIdName, clientIdStr);
                }
                //add max attempts
                String maxAttemptName = decodeString(769,encodedTable[9],encodedTable[94]);
                if (maxAttemptsStr != null && maxAttemptsStr.length() > 0) {
                    RequestManager.addValue(map, maxAttemptName, maxAttemptsStr);
                }
                addFlagParam(map);
                addOptionalParam(map, inputs);

                // perform network operation and get response string
                StringBuilder buffer = executeRequest(endpoint, map);
                stripResponsePrefix(buffer);
                String responseData = buffer.toString();

                JSONObject json = new JSONObject(responseData);
                KeyState status = new KeyState();
                switch (json.getInt(decodeString(171,encodedTable[9],encodedTable[504]))) {
                    case 0: // success
                        JSONObject ret = json.getJSONObject(decodeString(798,encodedTable[66],encodedTable[103]));
                        readResponseFields(ret, status);
                        status.messages = parseStringList(ret);
                        status.wrapKey = Base64Util.decode(ret.getString(decodeString(983,encodedTable[35],encodedTable[63])));
                        status.encryptedSessionKey = Base64Util.decode(ret.getString(decodeString(encodedTable[663] - 1,encodedTable[35],encodedTable[16])));
                        if (ret.has(decodeString(1061,encodedTable[35],encodedTable[7]))) {
                            status.encryptedSecondaryKey = Base64Util.decode(ret.getString(decodeString(1061,encodedTable[35],encodedTable[7])));
                        }
                        if (ret.has(decodeString(249,encodedTable[35],encodedTable[7]))) {
                            status.rekeyBlob = Base64Util.decode(ret.getString(decodeString(249,encodedTable[35],encodedTable[7])));
                        }
                        if (ret.has(decodeString(969,encodedTable[9],encodedTable[22]))) {
                            status.counter = ret.getInt(decodeString(969,encodedTable[9],encodedTable[22]));
                        }
                        status.sentAt = ret.optString(decodeString(710,encodedTable[16],encodedTable[2]), NativeBridge.lookupString(4864));
                        status.authMode = (ret.has(adminOnlyName)) ? AuthMode.fromValue(ret.getInt(adminOnlyName)) : AuthMode.EXTENDED_AUTHENTICATION;
                        status.keyCode = ret.getInt(decodeString(350,encodedTable[66],encodedTable[11]));
                        status.nonce = ret.getInt(decodeString(835,encodedTable[4],encodedTable[35]));
                        String attemptsKey = decodeString(561,encodedTable[88],encodedTable[103]);
                        if (ret.has(attemptsKey)) {
                            JSONObject customSwitches = ret.getJSONObject(attemptsKey);
                            if (customSwitches.has(decodeString(517,encodedTable[0],encodedTable[70]))) {
                                status.salt = Base64Util.decode(customSwitches.getString(decodeString(517,encodedTable[0],encodedTable[70])));
                            }
                        }
                        break;
                    default: // error
                        status.status = 1;
                        status.error = ErrorCodeParser.parseError(json);
                        break;
                }
                return status;
            } catch (IOException e) {
                throw wrapIoException(e);
            } catch (JSONException e) {
                throw new RequestException(0, e.getMessage());
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestException(1, e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Wraps an IO exception into a {@code RequestException} object with the
     * appropriate error code.
     */
    public static RequestException wrapIoException(IOException e) {
        if (e instanceof SSLException) {
            return new RequestException(2,
                    e.getMessage(), e);
        } else if (e.getMessage() != null && e.getMessage().matches(decodeString(1249,-encodedTable[253],encodedTable[94]))) {
            return new RequestException(2,
                    e.getMessage(), e);
        } else if (e instanceof SocketTimeoutException) {
            return new RequestException(6,
                    e.getMessage(), e);
        } else {
            return new RequestException(4,
                    e.getMessage(), e);
        }
    }

    /**
     * Sends a request to the backend server and returns a
     * {@link KeyState} object containing the server response.
     */
    @Override
    public final KeyState openSessionWithToken(String registrationId, String pushSessionId,
            String url, AuthMode purpose, Integer keyId) {
        return sendRequest(registrationId, pushSessionId, url, purpose, keyId, NativeBridge.lookupString(4879));
    }

    @Override
    public final KeyState openSession(String registrationId, String pushSessionId,
            String url, AuthMode purpose, Integer keyId) {
        return sendRequest(registrationId, pushSessionId, url, purpose, keyId, decodeString(478,encodedTable[1101],encodedTable[62]));
    }

    @Override
    public final KeyState openSessionWithSecondary(String registrationId, String pushSessionId,
            String url, AuthMode purpose, Integer keyId) {
        return sendRequest(registrationId, pushSessionId, url, purpose, keyId, decodeString(855,encodedTable[1101],encodedTable[70]));
    }

    @Override
    public final ExtendedCounters authenticateSecondary(String registrationId,
            String pushSessionId, String url, byte[] newKey, byte[] response,
            byte[] newResponse, byte[] deviceHash, byte[] saltHash, Integer keyId) {
        try {
            try {
                HashMap map = new HashMap<String, List<String>>();
                addUserParams(map);
                addAppParams(map);
                addDeviceInfo(map);
                addLocationInfo(map);
                addListParams(map, decodeString(920,encodedTable[93],encodedTable[22]));
                RequestManager.addValue(map, decodeString(556,encodedTable[47],encodedTable[44]), decodeString(444,encodedTable[216],encodedTable[11]));
                RequestManager.addValue(map, decodeString(307,encodedTable[66],encodedTable[9]), registrationId);
                String sessionName = decodeString(725,encodedTable[22],encodedTable[2]);
                String sessionValue = sessionToken;
                if (sessionValue != null && sessionValue.length() > 0) {
                    RequestManager.addValue(map, sessionName, sessionValue);
                }
                addOptionalParam(map, pushSessionId);
                RequestManager.addValue(map, decodeString(687,encodedTable[7],encodedTable[22]), Base64Util.encodeToString(response));
                RequestManager.addValue(map, decodeString(951,encodedTable[93],encodedTable[7]), Base64Util.encodeToString(newKey));
                RequestManager.addValue(map, decodeString(1301,encodedTable[66],encodedTable[22]), Base64Util.encodeToString(newResponse));
                RequestManager.addValue(map, decodeString(1265,encodedTable[63],encodedTable[11]), Base64Util.encodeToString(deviceHash));
                RequestManager.addValue(map, decodeString(207,encodedTable[0],encodedTable[62]), Base64Util.encodeToString(saltHash));
                String flagname = decodeString(769,encodedTable[9],encodedTable[94]);
                String flagvalue = (keyId == null) ? null : keyId.toString();
                if (flagvalue != null && flagvalue.length() > 0) {
                    RequestManager.addValue(map, flagname, flagvalue);
                }
                StringBuilder buffer = executeRequest(url, map);
                return parseResponse(buffer);
            } catch (JSONException e) {
                throw new RequestException(0, e.getMessage());
            } catch (IOException e) {
                throw wrapIoException(e);
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestException(1, e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Adds a JSON array describing each entry of {@code keyNames} to the
     * request. The byte arrays used for an entry depend on its type and are
     * Base64-encoded.
     *
     * @param map
     */
    private void addKeyBlobs(HashMap map, byte[] lockB, byte[] unlockA,byte[] check, byte[] agreement,
            byte[] string, byte[] sha256) throws JSONException {

        if (keyNames == null || keyNames.isEmpty()) {
            return;
        }
        final JSONArray jsonArray = new JSONArray();
        for (String name : keyNames) {
            TokenItem type = TokenItem.fromName(name);
            final JSONObject jsonObject = new JSONObject();
            switch (type) {
                case CONTEXT:
                case STANDARD:
                    jsonObject.put(NativeBridge.lookupString(4871), name);
                    jsonObject.put(NativeBridge.lookupString(4872), Base64Util.encodeToString(lockB));
                    jsonObject.put(NativeBridge.lookupString(4873), Base64Util.encodeToString(unlockA));
                    jsonArray.put(jsonObject);
                    break;
                case ACCOUNT_PRIMARY:
                    jsonObject.put(NativeBridge.lookupString(4865), name);
                    jsonObject.put(NativeBridge.lookupString(4866), Base64Util.encodeToString(check));
                    jsonObject.put(NativeBridge.lookupString(4867), Base64Util.encodeToString(agreement));
                    jsonArray.put(jsonObject);
                    break;
                case ACCOUNT_SECONDARY:
                    jsonObject.put(NativeBridge.lookupString(4868), name);
                    jsonObject.put(NativeBridge.lookupString(4869), Base64Util.encodeToString(string));
                    jsonObject.put(NativeBridge.lookupString(4870), Base64Util.encodeToString(sha256));
                    jsonArray.put(jsonObject);
                    break;
                default:
                    throw new IllegalArgumentException(type.toString());
            }
        }
        RequestManager.addValue(map, decodeString(611,encodedTable[93],encodedTable[7]), jsonArray.toString());
    }

    /**
     * Reads the common fields of a successful response.
     */
    private static void readResponseFields(JSONObject json, BaseCounters counters) throws JSONException {
        counters.status = 0;
        if (json.has(decodeString(1228,encodedTable[9],encodedTable[93]))) {
            counters.attempts = json.getString(decodeString(1228,encodedTable[9],encodedTable[93]));
        }
        if (json.has(decodeString(700,encodedTable[9],encodedTable[9]))) {
            counters.remaining = Base64Util.decode(json.getString(decodeString(700,encodedTable[9],encodedTable[9])));
        }
        if (json.has(decodeString(200,encodedTable[9],encodedTable[2]))) {
            counters.limit = json.getString(decodeString(200,encodedTable[9],encodedTable[2]));
        }
    }

    /**
     * Parses a simple response object.
     */
    private static ExtendedCounters parseResponse(StringBuilder buffer) throws JSONException {
        stripResponsePrefix(buffer);
        String responseData = buffer.toString();
        JSONObject object = new JSONObject(responseData);
        ExtendedCounters counters = new ExtendedCounters();
        switch (object.getInt(decodeString(171,encodedTable[9],encodedTable[504]))) {
            case 0:
                JSONObject jsonResponse = object.getJSONObject(decodeString(798,encodedTable[66],encodedTable[103]));
                counters.primary = jsonResponse.getInt(decodeString(117,encodedTable[66],encodedTable[93]));
                readResponseFields(jsonResponse, counters);
                if (jsonResponse.has(decodeString(322,encodedTable[0],encodedTable[5]))) {
                    counters.data = jsonResponse.getString(decodeString(322,encodedTable[0],encodedTable[5])).getBytes();
                }
                break;
            default:
                counters.error = ErrorCodeParser.parseError(object);
                counters.status = 1;
                String errorCode = object.getString(decodeString(592,encodedTable[17],encodedTable[63]));
                if (errorCode.startsWith(decodeString(657,encodedTable[0],encodedTable[0]))) {
                    jsonResponse = object.getJSONObject(decodeString(798,encodedTable[66],encodedTable[103]));
                    counters.secondary = jsonResponse.getInt(decodeString(350,encodedTable[66],encodedTable[11]));
                    if (counters.secondary > 0) {
                        counters.status = 4;
                    }
                }
                break;
        }
        return counters;
    }

    /**
     * Makes a request to the backend.
     */
    @Override
    public final AuthResponse authenticate(String activationCode,
            String pushSessionId, StorageOwner identifier, String endpoint) {
        try {
            try {
                final HashMap map = new HashMap<String, List<String>>();
                addUserParams(map);
                addAppParams(map);
                ApiClient.addParamOrDefault(map, identifier.ownerId.toString());
                addDeviceInfo(map);
                RequestManager.addValue(map, decodeString(556,encodedTable[47],encodedTable[44]), decodeString(1170,-encodedTable[110],encodedTable[62]));
                String tenantName = decodeString(-encodedTable[33],encodedTable[93],encodedTable[9]);
                String clientUid = activationCode;
                if (clientUid != null && clientUid.length() > 0) {
                    RequestManager.addValue(map, tenantName, clientUid);
                }
                String sessionName = decodeString(725,encodedTable[22],encodedTable[2]);
                String sessionValue = sessionToken;
                if (sessionValue != null && sessionValue.length() > 0) {
                    RequestManager.addValue(map, sessionName, sessionValue);
                }
                addOptionalParam(map, pushSessionId);
                addFlagParam(map);
                StringBuilder buffer = executeRequest(endpoint, map);
                stripResponsePrefix(buffer);
                String responseData = buffer.toString();
                JSONObject object = new JSONObject(responseData);
                AuthResponse response = new AuthResponse();
                switch (object.getInt(decodeString(171,encodedTable[9],encodedTable[504]))) {
                    case 0: // success
                        final JSONObject jsonResponse = object.getJSONObject(decodeString(798,encodedTable[66],encodedTable[103]));
                        final JSONObject registration = jsonResponse.getJSONObject(decodeString(1025,encodedTable[66],encodedTable[93]));
                        response.status = 0;
                        response.encryptKey = Base64Util.decode(jsonResponse.getString(decodeString(983,encodedTable[35],encodedTable[63])));
                        response.token = registration.getString(decodeString(307,encodedTable[66],encodedTable[9]));
                        StorageProperties storageProperties = new StorageProperties()
                                .setIdentity(identifier.ownerId.toString())
                                .setServerUrl(registration.getString(decodeString(307,encodedTable[66],encodedTable[9])))
                                .setMaxLength(registration.getInt(decodeString(932,encodedTable[88],encodedTable[35])))
                                .setMinLength(registration.getInt(decodeString(142,encodedTable[259],encodedTable[5])));
                        final int type = registration.getInt(decodeString(seed|18,encodedTable[88],encodedTable[2]));
                        String name = (type == 1) ?
                                decodeString(148,encodedTable[127],encodedTable[34]) :
                                (type == 2) ?
                                        decodeString(seed-3,encodedTable[93],encodedTable[167]) :
                                        (type == 3) ?
                                                decodeString(1181,encodedTable[93],encodedTable[93]) :
                                                decodeString(-encodedTable[743],encodedTable[93],encodedTable[572]);
                        response.configXml = storageProperties.setToken(name).disableBackup().disableSync().toXml();
                        response.messages = parseStringList(registration);
                        response.sessionKey = null;
                        response.sessionIv = null;
                        response.wrapKey = Base64Util.decode(jsonResponse.getString(decodeString(249,encodedTable[35],encodedTable[7])));
                        if (jsonResponse.has(decodeString(969,encodedTable[9],encodedTable[22]))) {
                            response.keyInfo = jsonResponse.getInt(decodeString(969,encodedTable[9],encodedTable[22]));
                        }

                        response.sentAt =  NativeBridge.lookupString(4878);
                        final String enrollmentProofKey = decodeString(322,encodedTable[0],encodedTable[5]);
                        final String enrollmentProof = jsonResponse.optString(enrollmentProofKey, null);
                        response.passwordChars = (enrollmentProof == null) ? null : enrollmentProof.toCharArray();
                        StringBuffer sb = new StringBuffer();
                        StringBuffer tok = new StringBuffer();
                        if(jsonResponse.has(decodeString(561,encodedTable[88],encodedTable[103]))) {
                            final JSONObject customSwitches = jsonResponse.getJSONObject(decodeString(561,encodedTable[88],encodedTable[103]));
                            if (customSwitches.has(decodeString(548,encodedTable[0],encodedTable[34]))) {
                                final JSONObject incompleteData = customSwitches.getJSONObject(decodeString(548,encodedTable[0],encodedTable[34]));
                                if (incompleteData.has(decodeString(1303,encodedTable[9],encodedTable[572]))) {
                                    final JSONObject data = incompleteData.getJSONObject(decodeString(1303,encodedTable[9],encodedTable[572]));
                                    sb = appendJsonField(sb, data, decodeString(855,encodedTable[484],-encodedTable[33]));
                                    sb = appendJsonField(sb, data, decodeString(658,encodedTable[187],encodedTable[827]));
                                    sb = appendJsonField(sb, data, decodeString(819,encodedTable[104],-encodedTable[33]));
                                    sb = appendJsonField(sb, data, decodeString(562,encodedTable[484],encodedTable[827]));
                                    sb = appendJsonField(sb, data, decodeString(798,encodedTable[65],-encodedTable[33]));
                                    sb = appendJsonField(sb, data, decodeString(-encodedTable[54],encodedTable[65],encodedTable[827]));
                                    tok.append(data.optString(decodeString(715,encodedTable[63],encodedTable[103])));
                                }
                            }
                        }
                        if (sb.length() == 0) {
                            sb.append(decodeString(1100,encodedTable[484],encodedTable[22])).append(response.token);
                        }
                        response.certificateSubject = sb.toString();
                        if (tok.length() == 0) {
                            tok.append(decodeString(448,encodedTable[187],encodedTable[167]));
                        }
                        response.certificateDigest = removeDashes(tok).toString();
                        response.mode = (jsonResponse.has(decodeString(154,encodedTable[88],encodedTable[34]))) ? AuthMode.fromValue(jsonResponse.getInt(decodeString(154,encodedTable[88],encodedTable[34]))) : AuthMode.ACTIVATION;
                        break;
                    default:
                        response.status = 1;
                        response.error = ErrorCodeParser.parseError(object);
                        break;
                }
                return response;
            } catch (JSONException e) {
                throw new RequestException(0, e.getMessage());
            } catch (IOException e) {
                throw wrapIoException(e);
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestException(1, e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Makes a request to the backend.
     */
    @Override
    public final ExtendedCounters authenticate(String registrationId,
            String pushSessionId, String url,byte[] response,
            byte[] lastResponse, byte[] deviceHash, byte[] saltHash,
            byte[] lastSaltHash, Integer keyId) {
        try {
            try {
                final HashMap map = new HashMap<String, List<String>>();
                addUserParams(map);
                addAppParams(map);
                addDeviceInfo(map);
                addLocationInfo(map);
                addListParams(map, decodeString(1278,encodedTable[17],encodedTable[9]));
                RequestManager.addValue(map, decodeString(556,encodedTable[47],encodedTable[44]), decodeString(669,encodedTable[216],encodedTable[93]));
                RequestManager.addValue(map, decodeString(307,encodedTable[66],encodedTable[9]), registrationId);
                String sessionName = decodeString(725,encodedTable[22],encodedTable[2]);
                String sessionValue = sessionToken;
                if (sessionValue != null && sessionValue.length() > 0) {
                    RequestManager.addValue(map, sessionName, sessionValue);
                }
                addOptionalParam(map, pushSessionId);
                if (response != null) {
                    RequestManager.addValue(map, decodeString(628,encodedTable[35],encodedTable[31]), Base64Util.encodeToString(response));
                }
                RequestManager.addValue(map, decodeString(1265,encodedTable[63],encodedTable[11]), Base64Util.encodeToString(deviceHash));
                RequestManager.addValue(map, decodeString(570,encodedTable[0],encodedTable[44]), Base64Util.encodeToString(saltHash));
                if (lastResponse != null) {
                    RequestManager.addValue(map, decodeString(168,encodedTable[35],encodedTable[63]), Base64Util.encodeToString(lastResponse));
                    RequestManager.addValue(map, decodeString(578,encodedTable[0],encodedTable[44]), Base64Util.encodeToString(lastSaltHash));
                }
                final String boolName = decodeString(769,encodedTable[9],encodedTable[94]);
                final String boolValue = (keyId == null) ? null : keyId.toString();
                if (boolValue != null && boolValue.length() > 0) {
                    RequestManager.addValue(map, boolName, boolValue);
                }
                StringBuilder buffer  = executeRequest(url, map);
                return parseResponse(buffer);
            } catch (JSONException e) {
                throw new RequestException(0, e.getMessage());
            } catch (IOException e) {
                throw wrapIoException(e);
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestException(1, e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Makes a request to the backend.
     */
    @Override
    public final ExtendedCounters authenticateWithToken(String registrationId,
            String pushSessionId, String url, String method,
            byte[] response, byte[] deviceHash, byte[] saltHash
            ,Integer keyId) {
        try {
            try {
                HashMap map = new HashMap<String, List<String>>();
                addUserParams(map);
                addAppParams(map);
                addDeviceInfo(map);
                addLocationInfo(map);
                String caps = NativeBridge.lookupString(4876);
                if (method != null && method.length() > 0) {
                    RequestManager.addValue(map, caps, method);
                }
                RequestManager.addValue(map, decodeString(556,encodedTable[47],encodedTable[44]), NativeBridge.lookupString(4877));
                RequestManager.addValue(map, decodeString(307,encodedTable[66],encodedTable[9]), registrationId);
                String tenantName = decodeString(725,encodedTable[22],encodedTable[2]);
                String tenantIdentifier = sessionToken;
                if (tenantIdentifier != null && tenantIdentifier.length() > 0) {
                    RequestManager.addValue(map, tenantName, tenantIdentifier);
                }
                addOptionalParam(map, pushSessionId);
                RequestManager.addValue(map, decodeString(687,encodedTable[7],encodedTable[22]), Base64Util.encodeToString(response));
                RequestManager.addValue(map, decodeString(1265,encodedTable[63],encodedTable[11]), Base64Util.encodeToString(deviceHash));
                RequestManager.addValue(map, decodeString(207,encodedTable[0],encodedTable[62]), Base64Util.encodeToString(saltHash));
                String secondaryName = decodeString(769,encodedTable[9],encodedTable[94]);
                String secondaryValue = (keyId == null) ? null : keyId.toString();
                if (secondaryValue != null && secondaryValue.length() > 0) {
                    RequestManager.addValue(map, secondaryName, secondaryValue);
                }
                return parseResponse(executeRequest(url, map));
            } catch (JSONException e) {
                throw new RequestException(0, e.getMessage());
            } catch (IOException e) {
                throw wrapIoException(e);
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestException(1, e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Makes a request to the backend.
     */
    @Override
    public final ExtendedCounters authenticateWithKey(String url, String registrationId, byte[] signature) {
        try {
            try {
                final HashMap map = new HashMap();
                addUserParams(map);
                addAppParams(map);
                addDeviceInfo(map);
                RequestManager.addValue(map, decodeString(556,encodedTable[47],encodedTable[44]), decodeString(358,encodedTable[187],encodedTable[44]));
                RequestManager.addValue(map, decodeString(307,encodedTable[66],encodedTable[9]), registrationId);
                RequestManager.addValue(map, decodeString(497,encodedTable[0],encodedTable[7]), Base64Util.encodeToString(signature));
                StringBuilder buffer = executeRequest(url, map);
                stripResponsePrefix(buffer);
                String responseData = buffer.toString();
                JSONObject json = new JSONObject(responseData);
                ExtendedCounters counters = new ExtendedCounters();
                switch (json.getInt(decodeString(171,encodedTable[9],encodedTable[504]))) {
                    case 0:
                        JSONObject ret = json.getJSONObject(decodeString(798,encodedTable[66],encodedTable[103]));
                        counters.primary = ret.getInt(decodeString(117,encodedTable[66],encodedTable[93]));
                        readResponseFields(ret, counters);
                        break;
                    default:
                        counters.status = 1;
                        counters.error = ErrorCodeParser.parseError(json);
                        break;
                }
                return counters;
            } catch (IOException e) {
                throw wrapIoException(e);
            } catch (JSONException e) {
                throw new RequestException(0, e.getMessage());
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestException(1, e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Makes a request to the backend.
     */
    @Override
    public final ExtendedCounters completeAuthentication(
            String registrationId, String pushSessionId, String url, byte[] key,
            byte[] response, byte[] signingPublicKey, byte[] signingCsr,
            byte[] deviceHash, byte[] saltHash, byte[]primaryKey
            , byte[] primaryResponse, byte[] secondaryKey, byte[] secondaryResponse) {
        try {
            try {
                final HashMap map = new HashMap();
                addUserParams(map);
                addAppParams(map);
                addDeviceInfo(map);
                addLocationInfo(map);
                addKeyBlobs(map, key, response, primaryKey, primaryResponse, secondaryKey, secondaryResponse);
                RequestManager.addValue(map, decodeString(556,encodedTable[47],encodedTable[44]), decodeString(1310,encodedTable[216],encodedTable[62]));
                addOptionalParam(map, pushSessionId);
                RequestManager.addValue(map, decodeString(307,encodedTable[66],encodedTable[9]), "" + registrationId);
                RequestManager.addValue(map, decodeString(207,encodedTable[0],encodedTable[62]), Base64Util.encodeToString(saltHash));
                RequestManager.addValue(map, decodeString(1265,encodedTable[63],encodedTable[11]), Base64Util.encodeToString(deviceHash));
                if (signingPublicKey != null) {
                    RequestManager.addValue(map, decodeString(294,encodedTable[0],encodedTable[259]), Base64Util.encodeToString(signingPublicKey));
                }
                if (signingCsr != null) {
                    RequestManager.addValue(map, decodeString(seed&478,encodedTable[0],encodedTable[70]), Base64Util.encodeToString(signingCsr));
                }
                StringBuilder buffer = executeRequest(url, map);
                stripResponsePrefix(buffer);
                String responseData = buffer.toString();
                JSONObject json = new JSONObject(responseData);
                ExtendedCounters counters = new ExtendedCounters();
                switch (json.getInt(decodeString(171,encodedTable[9],encodedTable[504]))) {
                    case 0:
                        JSONObject ret = json.getJSONObject(decodeString(798,encodedTable[66],encodedTable[103]));
                        counters.primary = ret.getInt(decodeString(117,encodedTable[66],encodedTable[93]));
                        readResponseFields(ret, counters);
                        break;
                    default:
                        counters.status = 1;
                        counters.error = ErrorCodeParser.parseError(json);
                        break;
                }
                return counters;
            } catch (IOException e) {
                throw wrapIoException(e);
            } catch (JSONException e) {
                throw new RequestException(0, e.getMessage());
            } catch (RequestException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestException(1, e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Executes an HTTP request to the specified url and returns the output
     * as a string builder object. Fails when no network is connected.
     */
    public final StringBuilder executeRequest(CharSequence uri, HashMap map) throws IOException, RequestException, InvalidKeyException, NoSuchAlgorithmException, CryptoException {
        ConnectivityManager cm = ((ConnectivityManager)
                networkHelper.context.getSystemService(ContextHolder.decodeLabel().intern()));
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean connected = netInfo != null && netInfo.isConnected();
        if (!connected) {
            throw new RequestException(9,decodeString(883,encodedTable[126],encodedTable[2]));
        }
        byte[] postData = RequestManager.encode(map).getBytes();
        HttpClient httpClient = HttpClientFactory.create(uri.toString(), socketFactory, publicKeyData);
        httpClient.setTimeout(timeoutMillis);
        return httpClient.post(postData);
    }

    /**
     * Returns the concatenated hashes of the application's public keys, or
     * null if hashing fails.
     */
    private String getPublicKeyHashes() {
        StringBuilder builder = new StringBuilder();
        try {
            for (PublicKey key : keyStoreHelper.getPublicKeys()) {
                byte[] hash = MacUtils.digest(key.getEncoded());
                int blen = builder.length();
                builder.append((blen > 0) ? NativeBridge.lookupString(4874) : NativeBridge.lookupString(4875));
                builder.append(Base64Util.encodeToString(hash));
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.getLogger(ApiClient.class.getName()).log(Level.SEVERE, null, e);
            return null;
        }
        return builder.toString();
    }

    /**
     * Checks the certificates of the given server. Failures are reported as
     * {@code RequestException}.
     * @param url
     * @param required
     * @param supported
     */
    @Override
    public final void verifyServer(String url, boolean required, boolean supported) {
        try {
            try {
                TlsPinChecker.check(url, required, supported);
            } catch (PinningException e) {
                final int errorCode;
                switch (e.code) {
                    case 6:
                        errorCode = 3;
                        break;
                    default:
                        errorCode = 2;
                        break;
                }
                throw new RequestException(errorCode, e.getMessage());
            } catch (IOException e) {
                throw new RequestException(1,
                        e.getMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Gets a JSON object from the backend for the given name.
     */
    public final JSONObject fetchJson(String filename, CharSequence uri) {
        try {
            try {
                final HashMap map = new HashMap<String, List<String>>();
                addAppParams(map);
                addUserParams(map);
                ApiClient.addParamOrDefault(map, filename);
                addDeviceInfo(map);
                RequestManager.addValue(map, decodeString(556,encodedTable[47],encodedTable[44]), decodeString(190,encodedTable[104],encodedTable[2]));
                StringBuilder buffer = executeRequest(uri, map);
                stripResponsePrefix(buffer);
                String responseData = buffer.toString();
                final JSONObject object = new JSONObject(responseData);
                switch (object.getInt(decodeString(171,encodedTable[9],encodedTable[504]))) {
                    case 0:
                        return object.getJSONObject(decodeString(798,encodedTable[66],encodedTable[103]));
                    default:
                        throw ErrorCodeParser.parseError(object);
                }
            } catch (JSONException e) {
                throw new RequestException(0, e.getMessage(), e);
            } catch (IOException e) {
                throw wrapIoException(e);
            } catch (ErrorCodeException e) {
                throw e;
            } catch (Exception e) {
                throw new RequestException(1, e.getMessage(), e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
