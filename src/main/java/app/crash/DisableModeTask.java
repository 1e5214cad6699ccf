/*
 * Puts the SecureEditText back into automatic keyboard switching by clearing both forced modes,
 * then rechecks the input method with false.
 */
package app.crash;

class DisableModeTask implements Runnable {
	final SecureEditText guardedView;

	DisableModeTask(SecureEditText view) {
		guardedView = view;
	}

	public void run() {
		guardedView.forceSystemKeyboard = false;
		guardedView.forceInAppKeyboard = false;
		guardedView.autoSwitchKeyboard = true;
		guardedView.checkInputMethod(false);
	}
}
