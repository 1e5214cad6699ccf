package app.crash;

class StartTask implements Runnable {
    final SecurityController controller;

    StartTask(SecurityController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.checker.setEnabled(true);
    }
}
