/*
 * Polls once a second until the view has a window token, then hides the keyboard panel. It stops
 * early if waitingToHide is cleared or the thread is interrupted.
 */
package app.crash;

class TokenWaitThread extends Thread {
	final WindowAttachChecker checker;

	TokenWaitThread(WindowAttachChecker attachChecker) {
		checker = attachChecker;
	}

	public void run() {
		while (checker.guardedView.waitingToHide) {
			if (checker.guardedView.getWindowToken() != null) {
				checker.guardedView.hideKeyboardPanel();
				break;
			}
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Clearing the flag on every exit lets WindowAttachChecker start a fresh wait later.
		checker.guardedView.waitingToHide = false;
	}
}
