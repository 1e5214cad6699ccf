/*
 * Stand-in for the maker's closed shield library (libshield.<tag>.so), which the app loads from its own
 * package (app.crash.NativeLibraryLoader) but which is not part of the sources. It implements every
 * `native` method of the tree for a JVM host (Robolectric):
 *   - the string table behind NativeBridge.RuyzBO42 (unknown key -> "")
 *   - ytGh64R9: fills the null `static final String` constants of the registered classes
 *   - w2qR7TeA / g84vqmhd: report the device state to the DetectionListener through the real result classes
 *   - the crash pipe: opened when the library loads, its read end in CrashReporter.descriptorId
 *   - getNativeInstance: the one AndroidControllerImpl of the application
 *   - SecureEditText's keyboard natives and ActivityHookInstrumentation's activity hooks
 * The device state it reports is given by system properties, read at call time:
 *   shield.detect        comma list of detected types, ROOTING with a level (e.g. "EMULATOR,ROOTING:2")
 *   shield.fatal         a detection type; when it is detected, w2qR7TeA writes "<2-hex id><text>!" to the crash pipe
 *   shield.keyboardMode  returned by P_lVDX6y ("auto" by default, "global", "in-app")
 *   shield.trustedImes   comma list of trusted input method packages (default com.android.inputmethod.latin)
 * The activity hooks are recorded in the system property shield.activityHooks ("onCreate:<activity class> ...").
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* ---- string table ---- */

struct entry { int key; const char *value; };

static const struct entry strings[] = {
    {994, "unsupported state flag"},
    {1285, "launcher_name"}, {1286, "flag_enabled"}, {1287, "secondary_name"}, {1288, "tertiary_name"},
    {1289, "int_value_1"}, {1290, "boolean_flag"}, {1291, "int_value_2"}, {1292, "flag_enabled"},
    {1293, "int_value_3"}, {1294, "int_value_4"}, {1295, "replaced_string_a"}, {1296, "\\n"}, {1297, "\n"},
    {1298, "replaced_string_b"}, {1299, "\\n"}, {1300, "\n"},
    {1479, "types="}, {1480, ", defaultType="}, {1481, ", position="}, {1482, ", payload="}, {1483, ", info="},
    {1484, ", label="},
    {1493, "name="}, {1494, ", "}, {1495, "description="}, {1496, ", "}, {1497, "timestamp="}, {1498, ", "},
    {1499, "data="}, {1500, "UTF-8"},
    {1732, "[anchor="}, {1733, ", line="}, {1734, ", column="},
    {1779, "[line="}, {1780, ", anchor="},
    {2007, "AndroidEncapController: "}, {2008, "context is null"}, {2009, "handler list does not match the auth methods"},
    {2010, " and "}, {2011, "null"}, {2012, "illegal state for "}, {2013, "timed out after "}, {2014, " ms"},
    {2015, "illegal state for "}, {2016, "unsupported flag"}, {2017, "unsupported flag value"},
    {2018, "unsupported request "}, {2019, ", expected a "}, {2020, ""}, {2021, "unsupported request "},
    {2022, ", expected a "}, {2023, " or a "}, {2024, ""}, {2025, "unsupported request "}, {2026, ","},
    {2033, ", types2="},
    {2045, "defaultType="}, {2046, ", "}, {2047, "line="}, {2048, ", "}, {2049, "column="}, {2050, ", "},
    {2051, "anchor="}, {2052, ", "}, {2053, "types="},
    {2188, "types="}, {2189, ", defaultType="}, {2190, ", line="}, {2191, ", column="}, {2192, ", anchor="},
    {2193, ", name="}, {2194, ", data="}, {2195, ", description="},
    {2527, "cycle in graph"},
    {3245, ", attempts="}, {3483, "persistent storage error"},
    {4393, "Connectivity receiver registered"}, {4394, "Failed to register connectivity receiver"},
    {4395, "Connectivity receiver got"}, {4396, "android.net.conn.CONNECTIVITY_CHANGE"},
    {4397, "Connectivity receiver got an unknown action"},
    {4401, "Skipping event, no filters. event"}, {4402, "Event filter failed. event, filter id"},
    {4403, "Event has no parameters. event"}, {4404, "No number filter for long param. event, param"},
    {4405, "No number filter for double param. event, param"}, {4406, "No string filter for String param. event, param"},
    {4407, "Missing param for filter. event, param"}, {4408, "Unknown param type. event, param"},
    {4409, "Param filter failed. event, param"}, {4410, "Invalid property filter ID. id"},
    {4411, "Filter already evaluated. appId, event"}, {4412, "Filter definition invalid. id"},
    {4413, "Evaluating filter. id, complete, negate"}, {4414, "Filter definition"},
    {4415, "Filter result. appId, filter"}, {4416, "Evaluated event filter. id, result"},
    {4417, "Evaluated filter. audience, filter, result"}, {4418, "null"},
    {4419, "Invalid property filter ID. id"}, {4420, "Evaluating property filter. id, complete, negate"},
    {4421, "Property filter definition"}, {4422, "Property filter result. appId, filter"},
    {4423, "Evaluated property filter. id, result"}, {4424, "Property filter has no match. property"},
    {4425, "Property filter result"}, {4426, "null"}, {4427, "No number filter for long property. property"},
    {4428, "No number filter for double property. property"},
    {4429, "No string filter for String property. property"},
    {4430, "User property value has unknown type. property, type"}, {4431, "Property filter failed. property"},
    {4477, "Delayed task scheduled. ms"},
    {4638, "1"}, {4639, "?"}, {4721, "' must be algo/hexdigest"},
    {4734, "md2"}, {4735, "md5"}, {4736, "sha1"}, {4737, "sha224"}, {4738, "sha256"}, {4739, "sha384"},
    {4740, "sha512"}, {4741, "MD2"}, {4742, "SHA-224"}, {4743, "SHA-384"}, {4744, "SHA-512"},
    {4841, "server URL not set"},
    {4859, "3.6"}, {4860, ","}, {4861, "allowedAuthMethodGroups"}, {4862, "allowedAuthMethodGroups"},
    {4863, "no auth method list in response"}, {4864, ""},
    {4865, "authMethod"}, {4866, "authenticationKeyB64"}, {4867, "registerResponseB64"},
    {4868, "authMethod"}, {4869, "authenticationKeyB64"}, {4870, "registerResponseB64"},
    {4871, "authMethod"}, {4872, "authenticationKeyB64"}, {4873, "registerResponseB64"},
    {4874, ","}, {4875, ""}, {4876, "deactivateAuthMethod"}, {4877, "DEACTIVATE"}, {4878, ""},
    {4879, "IDENTIFY_DEACTIVATE"}, {4880, "device_name"}, {4881, "device.SystemName"}, {4882, "device_name"},
    {4955, "/"}, {4956, "/"}, {4957, "encap"}, {4958, "/"}, {4959, "/"},
    {4994, " "}, {4995, ""},
    {5391, "authentication method not allowed"},
    {5589, "illegal character"}, {5590, "illegal character"}, {5591, "bad padding"}, {5592, "bad padding"},
    {5593, "bad length"},
    {5807, "unsupported result code"}, {5833, "decode failed: "}, {5834, "encode failed: "},
    {5888, "mock_location"}, {5889, "1"}, {5890, "[mock="}, {5891, "]"},
    {5928, "[enabled="}, {5929, ", code="}, {5950, "enabled"}, {5951, "enabled"},
    {6089, ", cause="},
    {6298, "App metadata changed. appId"},
    {6336, "no connection groups"}, {6337, "no sign-in API"}, {6338, "no sign-in API"},
    {6339, "unknown API key"}, {6340, "primary"}, {6341, ":"}, {6342, "  "}, {6343, "secondary"},
    {6344, ":"}, {6345, "  "},
    {6794, "TOKEN_RZHRWOM"}, {6795, "KEYS"},
    {6875, "unsupported mode "}, {6876, ", expected "}, {6877, " or "},
    {6897, ""}, {7004, ""}, {7025, ","}, {7026, ","}, {7046, ""}, {7062, "0"},
    {7073, "invalid key length: "}, {7074, "invalid key length: "}, {7104, ""}, {7105, ""},
};

/* constants set in the classes that register themselves (ytGh64R9) */
struct constant { const char *className; const char *field; const char *value; };

static const struct constant constants[] = {
    {"com.ixlevan.encap.android.client.internal.AndroidEncapController", "SESSION_TYPE_PREFIX", ""},
    {"unnamed.SecureSession", "HASH_KEY_TAG", "TOKEN_RZHRWOM"},
    {"unnamed.KeyExchangeSession", "Vx3sggZK", "1"},
};

/* detections reported to the DetectionListener: type name, detection id, result class, constructor */
struct detection { const char *name; int id; const char *resultClass; const char *ctor; };

static const struct detection detections[] = {
    {"ROOTING", 0x00, "app/crash/RootingResult", "(ZIII)V"},
    {"REPACKAGING", 0x01, "app/crash/RepackagingResult", "(Z)V"},
    {"EMULATOR", 0x02, "app/crash/EmulatorResult", "(Z)V"},
    {"DEBUGGER", 0x03, "app/crash/DebuggerResult", "(Z)V"},
    {"KEYBOARD", 0x04, "app/crash/KeyboardSettings",
        "(ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"},
    {"SCREENREADER", 0x05, "app/crash/ScreenReaderResult", "(Z)V"},
    {"NATIVE_CODE_HOOKS", 0x06, "app/crash/NativeHookResult", "(Z)V"},
    {"HOOKING_FRAMEWORKS", 0x16, "app/crash/HookingFrameworkResult", "(Z)V"},
};

#define DETECTIONS (sizeof(detections) / sizeof(detections[0]))

static jobject listener;      /* DetectionListener given to w2qR7TeA */
static jobject controller;    /* AndroidControllerImpl ... */
static jobject controllerApp; /* ... and the application it was made for */
static int crashPipe[2] = {-1, -1};

/* ---- helpers ---- */

/* System.getProperty(name, def) as a malloc'd C string (NULL if def is NULL and the property is unset) */
static char *getProperty(JNIEnv *env, const char *name, const char *def) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL)
        return def == NULL ? NULL : strdup(def);
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

static void setProperty(JNIEnv *env, const char *name, const char *value) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, set, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, value));
}

/* the item of a comma list that is name, or name followed by ":..."; NULL if none */
static const char *findItem(const char *list, const char *name) {
    size_t len = strlen(name);
    for (const char *p = list; p != NULL; p = strchr(p, ',') != NULL ? strchr(p, ',') + 1 : NULL) {
        while (*p == ' ')
            p++;
        /* strchr also matches the terminating '\0' */
        if (strncmp(p, name, len) == 0 && strchr(",: ", p[len]) != NULL)
            return p;
    }
    return NULL;
}

/* Class.getName() of a class, malloc'd */
static char *className(JNIEnv *env, jclass cls) {
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jmethodID getName = (*env)->GetMethodID(env, classClass, "getName", "()Ljava/lang/String;");
    jstring name = (jstring) (*env)->CallObjectMethod(env, cls, getName);
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    return copy;
}

/* Settings.Secure DEFAULT_INPUT_METHOD of the context, or NULL */
static jstring currentInputMethod(JNIEnv *env, jobject context) {
    if (context == NULL)
        return NULL;
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID getResolver = (*env)->GetMethodID(env, contextClass, "getContentResolver", "()Landroid/content/ContentResolver;");
    jobject resolver = (*env)->CallObjectMethod(env, context, getResolver);
    jclass secure = (*env)->FindClass(env, "android/provider/Settings$Secure");
    jmethodID getString = (*env)->GetStaticMethodID(env, secure, "getString",
                                                    "(Landroid/content/ContentResolver;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, secure, getString, resolver,
                                                    (*env)->NewStringUTF(env, "default_input_method"));
}

/* the package part of an input method id ("pkg/.Service"), malloc'd, or NULL */
static char *inputMethodPackage(JNIEnv *env, jstring id) {
    if (id == NULL)
        return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, id, NULL);
    char *package = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, id, chars);
    char *slash = strchr(package, '/');
    if (slash != NULL)
        *slash = '\0';
    return package;
}

static jboolean untrustedInputMethod(JNIEnv *env, jobject context) {
    char *package = inputMethodPackage(env, currentInputMethod(env, context));
    if ((*env)->ExceptionCheck(env)) {
        free(package);
        return JNI_FALSE;
    }
    char *trusted = getProperty(env, "shield.trustedImes", "com.android.inputmethod.latin");
    jboolean untrusted = package == NULL || findItem(trusted, package) == NULL;
    free(package);
    free(trusted);
    return untrusted;
}

static void report(JNIEnv *env, jobject result) {
    jclass cls = (*env)->GetObjectClass(env, listener);
    jmethodID onDetection = (*env)->GetMethodID(env, cls, "onDetection", "(Lapp/crash/DetectionResult;)V");
    (*env)->CallVoidMethod(env, listener, onDetection, result);
}

/* ---- library load: the crash pipe ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    if (pipe(crashPipe) == 0) {
        jclass reporter = (*env)->FindClass(env, "app/crash/CrashReporter");
        if (reporter != NULL) {
            jfieldID descriptor = (*env)->GetStaticFieldID(env, reporter, "descriptorId", "I");
            (*env)->SetStaticIntField(env, reporter, descriptor, crashPipe[0]);
        }
        (*env)->ExceptionClear(env);
    }
    return JNI_VERSION_1_6;
}

/* ---- NativeBridge ---- */

JNIEXPORT jstring JNICALL Java_app_crash_NativeBridge_RuyzBO42(JNIEnv *env, jclass cls, jint key) {
    for (size_t i = 0; i < sizeof(strings) / sizeof(strings[0]); i++) {
        if (strings[i].key == key)
            return (*env)->NewStringUTF(env, strings[i].value);
    }
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_app_crash_NativeBridge_K719H6Jk(JNIEnv *env, jclass cls, jstring tag) {
    /* no caller in the tree */
}

JNIEXPORT void JNICALL Java_app_crash_NativeBridge_ytGh64R9(JNIEnv *env, jclass cls, jclass peer) {
    char *name = className(env, peer);
    for (size_t i = 0; i < sizeof(constants) / sizeof(constants[0]); i++) {
        if (strcmp(name, constants[i].className) != 0)
            continue;
        jfieldID field = (*env)->GetStaticFieldID(env, peer, constants[i].field, "Ljava/lang/String;");
        if (field == NULL)
            break;
        (*env)->SetStaticObjectField(env, peer, field, (*env)->NewStringUTF(env, constants[i].value));
    }
    free(name);
}

/* ---- ShieldInitializer ---- */

JNIEXPORT void JNICALL Java_app_crash_ShieldInitializer_w2qR7TeA(JNIEnv *env, jclass cls, jobject context,
                                                                  jobject detectionListener) {
    if (listener != NULL)
        (*env)->DeleteGlobalRef(env, listener);
    listener = (*env)->NewGlobalRef(env, detectionListener);

    char *detected = getProperty(env, "shield.detect", "");
    for (size_t i = 0; i < DETECTIONS && !(*env)->ExceptionCheck(env); i++) {
        const struct detection *d = &detections[i];
        const char *item = findItem(detected, d->name);
        jboolean on = item != NULL;
        jclass resultClass = (*env)->FindClass(env, d->resultClass);
        jmethodID ctor = (*env)->GetMethodID(env, resultClass, "<init>", d->ctor);
        jobject result;
        if (strcmp(d->name, "ROOTING") == 0) {
            int level = 0, probes = 0, depth = 0;
            if (item != NULL && item[strlen(d->name)] == ':')
                sscanf(item + strlen(d->name) + 1, "%d:%d:%d", &level, &probes, &depth);
            result = (*env)->NewObject(env, resultClass, ctor, on, level, probes, depth);
        } else if (strcmp(d->name, "KEYBOARD") == 0) {
            jstring id = currentInputMethod(env, context);
            char *package = inputMethodPackage(env, id);
            char *mode = getProperty(env, "shield.keyboardMode", "auto");
            char *trusted = getProperty(env, "shield.trustedImes", "com.android.inputmethod.latin");
            result = (*env)->NewObject(env, resultClass, ctor, on, id,
                                       package == NULL ? NULL : (*env)->NewStringUTF(env, package),
                                       (*env)->NewStringUTF(env, mode), (*env)->NewStringUTF(env, trusted));
            free(package);
            free(mode);
            free(trusted);
        } else {
            result = (*env)->NewObject(env, resultClass, ctor, on);
        }
        if (result != NULL)
            report(env, result);
    }

    char *fatal = getProperty(env, "shield.fatal", "");
    for (size_t i = 0; i < DETECTIONS && !(*env)->ExceptionCheck(env); i++) {
        if (*fatal && strcmp(fatal, detections[i].name) == 0 && findItem(detected, fatal) != NULL) {
            char message[128];
            int len = snprintf(message, sizeof(message), "%02x%s detected!", detections[i].id, detections[i].name);
            if (write(crashPipe[1], message, len) != len)
                perror("shield: crash pipe");
        }
    }
    free(fatal);
    free(detected);
}

JNIEXPORT void JNICALL Java_app_crash_ShieldInitializer_rjRoF97d(JNIEnv *env, jclass cls) {
    /* no caller in the tree */
}

/* ---- AccessibilityWatcher ---- */

JNIEXPORT void JNICALL Java_app_crash_AccessibilityWatcher_g84vqmhd(JNIEnv *env, jclass cls, jboolean enabled) {
    if (listener == NULL)
        return;
    jclass resultClass = (*env)->FindClass(env, "app/crash/ScreenReaderResult");
    jmethodID ctor = (*env)->GetMethodID(env, resultClass, "<init>", "(Z)V");
    jobject result = (*env)->NewObject(env, resultClass, ctor, enabled);
    if (result != NULL)
        report(env, result);
}

/* ---- ActivityHookInstrumentation ---- */

static void recordHook(JNIEnv *env, const char *hook, jobject activity) {
    char *record = getProperty(env, "shield.activityHooks", "");
    char *name = className(env, (*env)->GetObjectClass(env, activity));
    size_t size = strlen(record) + strlen(hook) + strlen(name) + 3;
    char *updated = malloc(size);
    snprintf(updated, size, "%s%s%s:%s", record, *record ? " " : "", hook, name);
    setProperty(env, "shield.activityHooks", updated);
    free(updated);
    free(name);
    free(record);
}

JNIEXPORT void JNICALL Java_app_crash_ActivityHookInstrumentation_EXzsKCwY(JNIEnv *env, jobject self) {
    /* a new instrumentation starts a new record */
    setProperty(env, "shield.activityHooks", "");
}

JNIEXPORT void JNICALL Java_app_crash_ActivityHookInstrumentation_ckaaYEIk(JNIEnv *env, jobject self) {
    /* no per-instance state to release */
}

JNIEXPORT void JNICALL Java_app_crash_ActivityHookInstrumentation_TkU3gMIt(JNIEnv *env, jobject self, jobject activity) {
    recordHook(env, "onCreate", activity);
}

JNIEXPORT void JNICALL Java_app_crash_ActivityHookInstrumentation_BQVeJHCh(JNIEnv *env, jobject self, jobject activity) {
    recordHook(env, "onPause", activity);
}

JNIEXPORT void JNICALL Java_app_crash_ActivityHookInstrumentation_S9e509MA(JNIEnv *env, jobject self, jobject activity) {
    recordHook(env, "onResume", activity);
}

/* ---- SecureEditText ---- */

JNIEXPORT jboolean JNICALL Java_app_crash_SecureEditText_LUdReAin(JNIEnv *env, jclass cls, jobject context) {
    return untrustedInputMethod(env, context);
}

JNIEXPORT jstring JNICALL Java_app_crash_SecureEditText_P_1lVDX6y(JNIEnv *env, jclass cls, jobject context) {
    char *mode = getProperty(env, "shield.keyboardMode", "auto");
    jstring result = (*env)->NewStringUTF(env, mode);
    free(mode);
    return result;
}

JNIEXPORT void JNICALL Java_app_crash_SecureEditText_mPfgybgT(JNIEnv *env, jclass cls, jobject context) {
    /* the trusted input methods are read from shield.trustedImes on each check: nothing to reload */
}

/* ---- AndroidControllerFactory ---- */

JNIEXPORT jobject JNICALL Java_com_ixlevan_encap_android_client_api_AndroidControllerFactory_getNativeInstance(
        JNIEnv *env, jclass cls, jobject context) {
    jclass contextClass = (*env)->GetObjectClass(env, context);
    jmethodID getApp = (*env)->GetMethodID(env, contextClass, "getApplicationContext", "()Landroid/content/Context;");
    jobject app = (*env)->CallObjectMethod(env, context, getApp);
    if ((*env)->ExceptionCheck(env))
        return NULL;
    if (app == NULL)
        app = context;
    if (controller != NULL && (*env)->IsSameObject(env, controllerApp, app))
        return (*env)->NewLocalRef(env, controller);

    jclass implClass = (*env)->FindClass(env, "com/ixlevan/encap/android/client/internal/AndroidControllerImpl");
    if (implClass == NULL)
        return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, implClass, "<init>", "(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    jobject impl = (*env)->NewObject(env, implClass, ctor, context, NULL);
    if (impl == NULL)
        return NULL;
    if (controller != NULL) {
        (*env)->DeleteGlobalRef(env, controller);
        (*env)->DeleteGlobalRef(env, controllerApp);
    }
    controller = (*env)->NewGlobalRef(env, impl);
    controllerApp = (*env)->NewGlobalRef(env, app);
    return impl;
}
