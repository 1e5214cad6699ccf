/*
 * Forces the in-app keyboard on the SecureEditText by clearing the system and automatic modes,
 * then shows the in-app keyboard.
 */
package app.crash;

class ShowInAppTask implements Runnable {
	final SecureEditText guardedView;

	ShowInAppTask(SecureEditText view) {
		guardedView = view;
	}

	public void run() {
		guardedView.forceSystemKeyboard = false;
		guardedView.forceInAppKeyboard = true;
		guardedView.autoSwitchKeyboard = false;
		guardedView.showInAppKeyboard();
	}
}
