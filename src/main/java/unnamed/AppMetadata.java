/*
 * Keeps the state of one app, fixed by appId at construction: identifiers, install details,
 * timestamps, counters and a measurement switch, behind getters and setters. Every getter and
 * setter first calls analytics.f().e() before touching a field. Each setter compares the new value
 * with the stored one and ORs the outcome into the public changed flag, so changed records whether
 * any tracked value moved since it was last set back to false. Several public fields are read and
 * written directly and bypass that tracking.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.common.internal.zzac;
import com.google.android.gms.internal.zzatx;
import com.google.android.gms.internal.zzaue;
import com.google.android.gms.internal.zzaut;

import app.crash.NativeBridge;

public final class AppMetadata {
    public final zzaue analytics;

    private long creationTime;
    private String gmpAppId;
    private long firstOpenTime;
    private long lastActiveTime;
    /**
     * lastFlushTime, lastEventTime and lastUploadTime are public and written directly, so changes
     * to them never set changed.
     */
    public long lastFlushTime;
    public long lastEventTime;
    public long lastUploadTime;

    private long eventCounter;

    private String appInstanceId;
    private String advertisingId;
    private long sessionCount;
    private boolean measurementEnabled;

    private long sessionStartTime;
    /**
     * Public with no setter, so writes to it are not tracked in changed.
     */
    public long sessionTimeout;

    private final String appId;
    private String appName;
    private String installerPackage;
    private String installSource;
    /**
     * Public although setVersionName exists; a direct write skips the comparison and leaves
     * changed alone.
     */
    public String versionName;
    private long totalSessionMs;
    private long lastBundleTime;
    private long lastTriggerTime;
    /**
     * Public and untracked by changed, like maxSessionAge below.
     */
    public long minTimeBetweenSessions;
    public long maxSessionAge;

    /**
     * Sticky flag: setters OR into it, so a later setter that stores an equal value cannot clear
     * it; only a direct write resets it.
     */
    public boolean changed;

    /**
     * appId is the only value that cannot change after construction; both arguments go to zzac.a
     * before being stored, and analytics.f().e() runs after the fields are set.
     */
    public AppMetadata(zzaue analytics, String appId) {
        zzac.a(analytics);
        zzac.a(appId);
        this.analytics = analytics;
        this.appId = appId;
        analytics.f().e();
    }

    public String getAppId() {
        analytics.f().e();
        return appId;
    }

    public void setFirstOpenTime(long timestamp) {
        analytics.f().e();
        changed |= this.firstOpenTime != timestamp;
        firstOpenTime = timestamp;
    }

    public String getAppInstanceId() {
        analytics.f().e();
        return appInstanceId;
    }

    public void setAppInstanceId(String instanceId) {
        analytics.f().e();
        // String setters leave the equality test to zzaut.a on the old and new value, and changed
        // is set when it returns false.
        changed |= !zzaut.a(appInstanceId, instanceId);
        appInstanceId = instanceId;
    }

    public String getAdvertisingId() {
        analytics.f().e();
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        analytics.f().e();
        changed |= !zzaut.a(this.advertisingId, advertisingId);
        this.advertisingId = advertisingId;
    }

    public String getGmpAppId() {
        analytics.f().e();
        return gmpAppId;
    }

    public void setGmpAppId(String gmpAppId) {
        analytics.f().e();
        // An empty id is stored as null
        if(TextUtils.isEmpty(gmpAppId)) {
            gmpAppId = null;
        }
        // The test uses the value after that step, so storing an empty string while null is held
        // compares null with null.
        changed |= !zzaut.a(this.gmpAppId, gmpAppId);
        this.gmpAppId = gmpAppId;
    }

    public long getEventCounter() {
        analytics.f().e();
        return eventCounter;
    }

    public void setEventCounter(long counter) {
        // Unlike every other accessor, the check on counter >= 0 is handed to zzac.b ahead of
        // analytics.f().e().
        zzac.b(counter >= 0);
        analytics.f().e();
        changed |= eventCounter != counter;
        eventCounter = counter;
    }

    /**
     * Adds one but keeps the counter within int range: past Integer.MAX_VALUE it logs through
     * analytics.e().c with zzatx.a(appId) and wraps to 0. Example: 2147483647 becomes 2147483648,
     * which exceeds the limit, so 0 is stored.
     */
    public void incrementEventCounter() {
        analytics.f().e();
        long incremented = 1 + eventCounter;
        if(incremented > Integer.MAX_VALUE) {
            analytics.e().c.a(NativeBridge.lookupString(6298), zzatx.a(appId));
            incremented = 0;
        }
        // Set unconditionally because the new value, old plus one or 0 after a wrap, always
        // differs from the old one.
        changed = true;
        eventCounter = incremented;
    }

    public long getLastBundleTime() {
        analytics.f().e();
        return lastBundleTime;
    }

    public void setLastBundleTime(long bundleTime) {
        analytics.f().e();
        changed |= lastBundleTime != bundleTime;
        lastBundleTime = bundleTime;
    }

    public long getLastTriggerTime() {
        analytics.f().e();
        return lastTriggerTime;
    }

    public void setLastTriggerTime(long triggerTime) {
        analytics.f().e();
        changed |= lastTriggerTime != triggerTime;
        lastTriggerTime = triggerTime;
    }

    public long getSessionCount() {
        analytics.f().e();
        return sessionCount;
    }

    public void setSessionCount(long sessions) {
        analytics.f().e();
        changed |= sessionCount != sessions;
        sessionCount = sessions;
    }

    public long getTotalSessionMs() {
        analytics.f().e();
        return totalSessionMs;
    }

    public void setTotalSessionMs(long sessionMs) {
        analytics.f().e();
        changed |= totalSessionMs != sessionMs;
        totalSessionMs = sessionMs;
    }

    public String getAppName() {
        analytics.f().e();
        return appName;
    }

    public void setAppName(String name) {
        analytics.f().e();
        changed |= !zzaut.a(appName, name);
        appName = name;
    }

    public String getInstallerPackage() {
        analytics.f().e();
        return installerPackage;
    }

    public void setInstallerPackage(String installer) {
        analytics.f().e();
        changed |= !zzaut.a(installerPackage, installer);
        installerPackage = installer;
    }

    public String getInstallSource() {
        analytics.f().e();
        return installSource;
    }

    public void setInstallSource(String source) {
        analytics.f().e();
        changed |= !zzaut.a(installSource, source);
        installSource = source;
    }

    public long getCreationTime() {
        analytics.f().e();
        return creationTime;
    }

    public void setCreationTime(long timestamp) {
        analytics.f().e();
        changed |= creationTime != timestamp;
        creationTime = timestamp;
    }

    public long getSessionStartTime() {
        analytics.f().e();
        return sessionStartTime;
    }

    public void setSessionStartTime(long timestamp) {
        analytics.f().e();
        changed |= sessionStartTime != timestamp;
        sessionStartTime = timestamp;
    }

    public long getFirstOpenTime() {
        analytics.f().e();
        return firstOpenTime;
    }

    public long getLastActiveTime() {
        analytics.f().e();
        return lastActiveTime;
    }

    public void setLastActiveTime(long timestamp) {
        analytics.f().e();
        changed |= lastActiveTime != timestamp;
        lastActiveTime = timestamp;
    }

    public String getVersionName() {
        analytics.f().e();
        return versionName;
    }

    public void setVersionName(String name) {
        analytics.f().e();
        changed |= !zzaut.a(versionName, name);
        versionName =  name;
    }

    public boolean isMeasurementEnabled() {
        analytics.f().e();
        return measurementEnabled;
    }

    public void setMeasurementEnabled(boolean value) {
        analytics.f().e();
        changed |= measurementEnabled != value;
        measurementEnabled = value;
    }
}
