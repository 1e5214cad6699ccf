/*
 * Callbacks for eight kinds of detection state change, each reporting whether the condition is now
 * detected; tamper changes also carry an integer code.
 */
package app.crash;

public interface ThreatListener {
    void onHookStateChanged(boolean detected);

    void onRootStateChanged(boolean detected);

    void onTamperStateChanged(boolean detected, int code);

    void onEmulatorStateChanged(boolean detected);

    void onVpnStateChanged(boolean detected);

    void onDebugStateChanged(boolean detected);

    void onSignatureStateChanged(boolean detected);

    void onSecurityStateChanged(boolean detected);
}
