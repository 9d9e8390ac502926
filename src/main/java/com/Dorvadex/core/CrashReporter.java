package com.Dorvadex.core;

import com.Dorvadex.core.logging.TagLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private String logDirectory;
    private Thread.UncaughtExceptionHandler previousHandler;
    private TagLogger logger = new TagLogger(CrashReporter.class, "Application");

    /**
     * Replaces the default uncaught-exception handler for all threads. Crash text is appended to
     * UnhandledExceptions.txt in the given directory, and the crash is then handed on to the
     * handler that was the default before.
     */
    public static void install(String crashLogDirectory) {
        CrashReporter reporter = new CrashReporter();
        reporter.logDirectory = crashLogDirectory;
        reporter.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(reporter);
        System.setProperty("sun.awt.exception.handler", CrashReporter.class.getName());
    }

    /**
     * Once the file exceeds 10 * 1024 * 1024 = 10,485,760 bytes it is deleted and started over.
     * Any I/O failure is swallowed so the handler itself cannot throw from here.
     */
    private void writeCrashLog(Throwable ex) {
        try {
            final String exceptionData = "Unhandled Exception" + "\r\n" + "Time: "
                + (new Date()).getTime() + "\r\n" + buildStackTrace(ex);
            File unhandledExceptionsFile = new File(logDirectory, "UnhandledExceptions.txt");
            // If file longer than 10 MB, delete old file
            if (unhandledExceptionsFile.exists() && unhandledExceptionsFile.length() > 10 * 1024 * 1024)
                unhandledExceptionsFile.delete();
            if (!unhandledExceptionsFile.exists())
                unhandledExceptionsFile.createNewFile();
            FileWriter fileWriter = new FileWriter(unhandledExceptionsFile, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(exceptionData);
            bufferedWriter.close();
        } catch (final Exception e) {
            // Crash logging is best effort
        }
    }

    /**
     * Recurses through getCause, appending each cause's trace under "Inner exception:".
     */
    private String buildStackTrace(Throwable ex) {
        String text = "Exception message: " + ex.getMessage();
        text += "\r\n\r\n Stack trace:";
        for (int i = 0; i < ex.getStackTrace().length; i++)
            text += "\r\n" + ex.getStackTrace()[i].toString();

        if (ex.getCause() != null) {
            text += "\r\n\r\n" + "Inner exception:" + "\r\n";
            text += buildStackTrace(ex.getCause());
        }
        return text;
    }

    public void reportException(Throwable e) {
        writeCrashLog(e);
        logger.fatalWithException("Uncaught Exception", e);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Records the crash, then hands it on to the previous default handler, which ends the process.
        reportException(ex);
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, ex);
    }
}
