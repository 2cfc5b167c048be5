package com.bradelin.volumebasebooster;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception into a file in the given folder, then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String dir;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(String dir) {
        this.dir = dir;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")));
            e.printStackTrace(writer);
            writer.close();
        } catch (Exception ignored) {
        }
        if (previous != null)
            previous.uncaughtException(thread, e);
    }
}
