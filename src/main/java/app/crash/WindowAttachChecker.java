package app.crash;

class WindowAttachChecker implements Runnable {
	final SecureEditText guardedView;

	WindowAttachChecker(SecureEditText view) {
		guardedView = view;
	}

	public void run() {
		if (guardedView.getWindowToken() != null) {
			guardedView.detachInAppKeyboard();
			guardedView.hideSoftInput();
			guardedView.hasWarned = false;
		} else if (!guardedView.hasWarned) {
			guardedView.hasWarned = true;
			new TokenWaitThread(this).start();
		}
	}
}
