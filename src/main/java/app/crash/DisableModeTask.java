package app.crash;

class DisableModeTask implements Runnable {
	final KeyboardController guardedView;

	DisableModeTask(KeyboardController view) {
		guardedView = view;
	}

	public void run() {
		guardedView.forceSystemKeyboard = false;
		guardedView.forceInAppKeyboard = false;
		guardedView.autoSwitchKeyboard = true;
		guardedView.checkInputMethod(false);
	}
}
