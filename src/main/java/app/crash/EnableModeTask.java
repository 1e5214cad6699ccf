/*
 * Forces the system keyboard on the SecureEditText by clearing the in-app and automatic modes,
 * then hides the in-app keyboard.
 */
package app.crash;

class EnableModeTask implements Runnable {
	final SecureEditText guardedView;

	EnableModeTask(SecureEditText view) {
		guardedView = view;
	}

	public void run() {
		guardedView.forceSystemKeyboard = true;
		guardedView.forceInAppKeyboard = false;
		guardedView.autoSwitchKeyboard = false;
		guardedView.hideInAppKeyboard();
	}
}
