package app.crash;

class StartTask implements Runnable {
    final InputMethodChangeReceiver receiver;

    StartTask(InputMethodChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.checker.setEnabled(true);
    }
}
