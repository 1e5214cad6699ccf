package app.crash;

class ShowInAppTask implements Runnable {
	final KeyboardController guardedView;

	ShowInAppTask(KeyboardController view) {
		guardedView = view;
	}

	public void run() {
		guardedView.forceSystemKeyboard = false;
		guardedView.forceInAppKeyboard = true;
		guardedView.autoSwitchKeyboard = false;
		guardedView.showInAppKeyboard();
	}
}
