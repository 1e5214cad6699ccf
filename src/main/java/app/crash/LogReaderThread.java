package app.crash;

import java.io.FileDescriptor;

/** Reads the crash messages the shield writes to the descriptor it opened and reports them. */
class LogReaderThread extends Thread {

    LogReaderThread() {
        super("LogReaderThread");
        setDaemon(true);
    }

    @Override
    public void run() {
        // the native side sets the descriptor when it opens it
        while (CrashReporter.descriptorId < 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }

        FileDescriptor fd = CrashReporter.fileDescriptorFromInt(CrashReporter.descriptorId);
        if (fd == null)
            return;

        String message;
        while ((message = CrashReporter.readStringFromFd(fd)) != null) {
            CrashReporter.reportCrash(message);
        }
    }
}
