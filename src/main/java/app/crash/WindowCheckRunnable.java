/*
 * Shows the in-app or system keyboard at once if the view has a window token. Otherwise it starts
 * a ShowPanelWaitThread, and the waiting flag stops repeat runs from starting a second thread.
 */
package app.crash;

class WindowCheckRunnable implements Runnable {
	final SecureEditText guardedView;

	WindowCheckRunnable(SecureEditText view) {
		guardedView = view;
	}

	public void run() {
		if (guardedView.getWindowToken() != null) {
			if (guardedView.useInAppKeyboard)
				guardedView.attachInAppKeyboard();
			else
				guardedView.showSoftInput();
			guardedView.waiting = false;
		} else if (!guardedView.waiting) {
			guardedView.waiting = true;
			new ShowPanelWaitThread(this).start();
		}
	}
}
