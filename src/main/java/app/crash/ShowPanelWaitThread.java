/*
 * Polls once a second until the view has a window token, then shows the keyboard panel. It stops
 * early if waiting is cleared or the thread is interrupted.
 */
package app.crash;

class ShowPanelWaitThread extends Thread {
	final WindowCheckRunnable checker;

	ShowPanelWaitThread(WindowCheckRunnable runnable) {
		checker = runnable;
	}

	public void run() {
		while (checker.guardedView.waiting) {
			if (checker.guardedView.getWindowToken() != null) {
				checker.guardedView.showKeyboardPanel();
				break;
			}
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Clearing the flag on every exit lets WindowCheckRunnable start a fresh wait later.
		checker.guardedView.waiting = false;
	}
}
