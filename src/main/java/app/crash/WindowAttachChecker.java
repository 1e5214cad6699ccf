/*
 * Hides the keyboard at once if the view has a window token. Otherwise it starts a
 * TokenWaitThread, and waitingToHide stops repeat runs from starting a second thread.
 */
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
			guardedView.waitingToHide = false;
		} else if (!guardedView.waitingToHide) {
			guardedView.waitingToHide = true;
			new TokenWaitThread(this).start();
		}
	}
}
