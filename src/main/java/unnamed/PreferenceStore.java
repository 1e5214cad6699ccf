/*
 * Implements Settings on top of the app's default SharedPreferences. Each getter returns the
 * stored value or, when the key is absent, the matching value from a defaults Settings object.
 * Preference keys and replacement strings are fetched from NativeBridge by number. One Editor
 * created in the constructor serves every write.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.crash.NativeBridge;

public final class PreferenceStore implements Settings {
    protected final Settings defaults;
    protected final Context appContext;
    protected final SharedPreferences prefs;
    protected final SharedPreferences.Editor editor;

    public PreferenceStore(Context pContext, Settings pDefaults) {
        this(pContext, pDefaults, PreferenceManager.getDefaultSharedPreferences(pContext));

    }

    @SuppressLint({"CommitPrefEdits"})
    private PreferenceStore(Context pContext, Settings pDefaults, SharedPreferences pPrefs) {
        // Keeping the application context instead of the caller's context means this object does
        // not keep an Activity alive.
        appContext = pContext.getApplicationContext();
        prefs = pPrefs;
        // The editor is opened here and committed later in setFlagEnabled, which is why the lint
        // check on uncommitted edits is suppressed.
        editor = prefs.edit();
        defaults = pDefaults;
    }

    /**
     * An integer may have been stored as a string. In that case getInt throws ClassCastException
     * and the string is parsed instead, so a stored "15" yields 15. A non-numeric string throws
     * NumberFormatException to the caller.
     */
    private int getIntPref(String prefName, int defaultVal) {
        int value;
        try {
            value = prefs.getInt(prefName, defaultVal);
        } catch (ClassCastException e) {
            value = Integer.parseInt(prefs.getString(prefName, Integer.toString(defaultVal)));
        }
        return value;
    }

    @Override
    public final String getLauncherName() {
        final String pref = NativeBridge.lookupString(1285);
        // The fallback comes from the defaults' getSecondaryName.
        final String defaultVal = this.defaults.getSecondaryName();
        return this.prefs.getString(pref, defaultVal);
    }

    @Override
    public final void setFlagEnabled(final boolean enabled) {
        final String pref = NativeBridge.lookupString(1286);
        // Writes only when the new value differs from the stored one, or from the default if
        // nothing is stored. commit saves synchronously before it returns.
        if (this.prefs.getBoolean(pref, this.defaults.isFlagEnabled()) != enabled) {
            this.editor.putBoolean(pref, enabled);
            this.editor.commit();
        }
    }

    @Override
    public final String getSecondaryName() {
        return this.prefs.getString(NativeBridge.lookupString(1287), this.defaults.getSecondaryName());
    }

    @Override
    public final String getTertiaryName() {
        final String pref = NativeBridge.lookupString(1288);
        final String defaultVal = this.defaults.getTertiaryName();
        return this.prefs.getString(pref, defaultVal);
    }

    @Override
    public final int getIntValue1() {
        return this.getIntPref(NativeBridge.lookupString(1289), this.defaults.getIntValue1());
    }

    @Override
    public final boolean getBooleanFlag() {
        return this.prefs.getBoolean(NativeBridge.lookupString(1290), this.defaults.getBooleanFlag());
    }

    @Override
    public final int getIntValue2() {
        return this.getIntPref(NativeBridge.lookupString(1291), this.defaults.getIntValue2());
    }

    @Override
    public final boolean isFlagEnabled() {
        final String pref = NativeBridge.lookupString(1292);
        return this.prefs.getBoolean(pref, this.defaults.isFlagEnabled());
    }

    @Override
    public final int getIntValue3() {
        return this.getIntPref(NativeBridge.lookupString(1293), this.defaults.getIntValue3());
    }

    @Override
    public final int getIntValue4() {
        return this.getIntPref(NativeBridge.lookupString(1294), this.defaults.getIntValue4());
    }

    @Override
    public final String getReplacedStringA() {
        String res = this.prefs.getString(NativeBridge.lookupString(1295), this.defaults.getReplacedStringA());
        if (res != null) {
            // String.replace substitutes every literal occurrence and uses no regular expressions.
            // A null preference with a null default returns null.
            res = res.replace(NativeBridge.lookupString(1296), NativeBridge.lookupString(1297));
        }
        return res;
    }

    @Override
    public final String getReplacedStringB() {
        String res = this.prefs.getString(NativeBridge.lookupString(1298), this.defaults.getReplacedStringB());
        if (res != null) {
            res = res.replace(NativeBridge.lookupString(1299), NativeBridge.lookupString(1300));
        }
        return res;
    }
}
