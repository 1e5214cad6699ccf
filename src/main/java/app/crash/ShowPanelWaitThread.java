package app.crash;

class DetectionWaitThread extends Thread {
	final WindowCheckRunnable checker;

	DetectionWaitThread(WindowCheckRunnable runnable) {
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
		checker.guardedView.waiting = false;
	}
}
