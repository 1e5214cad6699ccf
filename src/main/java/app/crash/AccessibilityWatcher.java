/*
 * Forwards each accessibility on/off change from AccessibilityManager to the native method
 * g84vqmhd, passing the new state.
 */
package app.crash;

import android.view.accessibility.AccessibilityManager;

public class AccessibilityWatcher implements AccessibilityManager.AccessibilityStateChangeListener {

	@Override
	public void onAccessibilityStateChanged(boolean enabled) {
		g84vqmhd(enabled);
	}

	public static native void g84vqmhd(boolean enabled);
}
