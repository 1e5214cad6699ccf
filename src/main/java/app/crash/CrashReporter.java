/*
 * Turns two-hex-digit coded messages into typed CrashInfo errors and passes them to the shared
 * defaultHandler on the calling thread, so defaultHandler must be set before reportCrash runs.
 * Helpers wrap a raw int as a FileDescriptor and read a "!"-terminated string from it, and
 * startLogReader starts a LogReaderThread.
 */
package app.crash;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class CrashReporter {
    // receives the errors passed to reportCrash
    static Thread.UncaughtExceptionHandler defaultHandler = null;

    static int descriptorId = -1;

    // the first two characters are a hex type code that selects the error class
    private static CrashInfo parseCrashInfo(String message) {
        // Too short to hold a type code, so it is wrapped as unknown before substring can fail.
        if (message == null || message.isEmpty() || message.length() < 2) {
            return new UnknownCrashInfo("!" + message);
        }

        String typeCode = message.substring(0, 2);

        // For example "15" parses to 21, a FatalCrashInfo; a non-hex prefix throws
        // NumberFormatException, which is not caught here.
        int type = Integer.parseInt(typeCode, 16);
        // Codes 3 and 23 both give HookCheckException; 7 to 20 and anything above 23 give
        // UnknownCrashInfo.
        switch (type) {
            case 0:
                return new RootCheckException(message);

            case 1:{
                return new TamperWarning(message);
            }
            case 2:
                return new EmulatorCheckException(message);

            case 3:
                return new HookCheckException(message);

            case 4:
                return new FourCodeInfo(message);

            case 5:
                return new FiveCodeInfo(message);

            case 6:
                return new SixCodeInfo(message);

            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return new UnknownCrashInfo(message);

            case 21:
                return new FatalCrashInfo(message);

            case 22:
                return new TwentyTwoCodeInfo(message);

            case 23:
                return new HookCheckException(message);

            default:
                return new UnknownCrashInfo(message);
        }
    }

    public static void reportCrash(String message) {
        // The whole message, type code included, becomes the error's text.
        defaultHandler.uncaughtException(Thread.currentThread(), parseCrashInfo(message));
    }

    /**
     * Writes the int into FileDescriptor's private field by reflection, trying "descriptor" first;
     * any exception makes the result null.
     */
    static FileDescriptor fileDescriptorFromInt(int fd) {
        FileDescriptor descriptor;
        try {
            Field f;
            try {
                f = FileDescriptor.class.getDeclaredField("descriptor");
            } catch (NoSuchFieldException e) {
                // the JDK's name for it (JVM host)
                f = FileDescriptor.class.getDeclaredField("fd");
            }
            descriptor = new FileDescriptor();
            f.setAccessible(true);
            f.set(descriptor, fd);
            f.setAccessible(false);
        } catch (Exception e) {
            descriptor = null;
        }
        return descriptor;
    }

    /**
     * Reads 1024-character chunks until end of stream or a trailing "!", returning null when
     * nothing was read or reading fails.
     */
    static String readStringFromFd(FileDescriptor descriptor) {
        String message = null;

        // read from the descriptor
        StringBuilder inputData = new StringBuilder();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(descriptor)));
            char[] buff = new char[1024];
            int read;

            while ((read = reader.read(buff,0, buff.length)) > 0) {

                inputData.append(buff, 0, read);

                // ! marks the end of the data and is dropped
                if (inputData.toString().endsWith("!")) {
                    inputData.setLength(inputData.length()-1);
                    break;
                }
            }
        } catch (Exception e) {
            return message;
        }

        if (inputData.length() > 0)
            message = inputData.toString();

        return message;
    }

    public static void startLogReader() {
        new LogReaderThread().start();
    }
}
