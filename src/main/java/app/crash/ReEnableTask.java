/*
 * Runnable that re-enables the given receiver's editText whenever it runs.
 */
package app.crash;

class ReEnableTask implements Runnable {
    final InputMethodChangeReceiver receiver;

    ReEnableTask(InputMethodChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.editText.setEnabled(true);
    }
}
