/*
 * Stores app log entries in a SQLite table and exports them for support. Callers get a LogDatabase
 * per logger name from getLogger. Each level method builds a LogEntry and hands it to a shared
 * thread pool, where LogWriteTask inserts it later. Every instance reads and writes through the
 * one database opened by getInstance, so a named logger only decides the Logger column of its
 * rows. Reads build SQL by hand, load rows through LogEntryCursor and format them as text, and
 * exportLogs bundles that text, an XML dump, device details and other files into a zip.
 */
package com.Dorvadex.core.logging;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.Dorvadex.core.AppSettings;
import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.RootMode;
import com.Dorvadex.core.ZipUtils;
import com.Dorvadex.core.db.ColumnDef;
import com.Dorvadex.core.db.ColumnType;
import com.Dorvadex.core.db.IndexType;
import com.Dorvadex.core.db.SqliteUtils;
import com.Dorvadex.core.db.TableDef;
import com.Dorvadex.core.util.FileUtils;
import com.Dorvadex.core.util.RootShell;
import com.Dorvadex.core.util.TimeFormatter;
import com.Dorvadex.core.util.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each instance is a separate SQLiteOpenHelper on the same database name and version, but only the
 * getInstance one is opened by the shared getters below.
 */
public class LogDatabase extends SQLiteOpenHelper {
    /**
     * These names are used for schema creation, the hand-built SQL, LogWriteTask and
     * LogEntryCursor. Changing them needs a new schema version, since only onUpgrade recreates the
     * table.
     */
    public static String databaseName = "LoggerDB";
    public static String tableName = "Logs";
    public static String loggerColumn = "Logger";
    public static String dateColumn = "Date";
    public static String tagColumn = "Tag";
    public static String severityColumn = "Severity";
    public static String messageColumn = "Message";
    private static Hashtable instances = new Hashtable();
    /**
     * Caches one LogDatabase per exact logger name. Keys are case-sensitive, so "Audio" and
     * "audio" get separate instances.
     */
    private static Hashtable loggersByName = new Hashtable();
    /**
     * Core and maximum size both equal the processor count and the queue is unbounded, so at most
     * that many writes run at once and the rest wait. With several threads, inserts may finish in
     * a different order than enqueue was called, though each row keeps its own Date.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(), 1, TimeUnit.SECONDS, new LinkedBlockingDeque());
    /**
     * Lazily created helper whose readable and writable databases back every instance's reads and
     * writes.
     */
    private static LogDatabase instance = null;
    /**
     * Written into the Logger column of each entry. Instances from getInstance or the public
     * constructor keep UnSet, which queryLogs treats as no filter.
     */
    private String loggerName = "UnSet";

    public LogDatabase() {
        // The trailing 3 is the schema version; raising it runs onUpgrade, which drops every
        // stored log.
        super(BaseApplication.resolveContext(null), databaseName, null, 3);
    }

    /**
     * Synchronized so concurrent first calls create only one shared helper.
     */
    synchronized public static LogDatabase getInstance() {
        if (instance == null) {
            instance = new LogDatabase();
        }

        return instance;
    }

    /**
     * Rejects ALL in any case because queryLogs reads that name as every logger, and a null name
     * throws NullPointerException at equalsIgnoreCase. Synchronized on the class so two threads
     * asking for a new name get the same object.
     */
    synchronized public static LogDatabase getLogger(String loggerName) {
        if (loggerName.equalsIgnoreCase("ALL")) {
            throw new IllegalArgumentException("Cannot create 'AllLoggers' logger, need to specify specific logger type");
        } else {
            if (!loggersByName.containsKey(loggerName)) {
                LogDatabase newLogger = new LogDatabase();
                newLogger.loggerName = loggerName;
                loggersByName.put(loggerName, newLogger);
            }

            return (LogDatabase) loggersByName.get(loggerName);
        }
    }

    /**
     * The SQL always sorts newest first, so LIMIT keeps the newest maxCount rows. With asc false
     * the list is then reversed to oldest first; with asc true it stays newest first. Example:
     * dates 1 to 5 with maxCount 3 give 5,4,3 from SQLite, returned as 3,4,5 when asc is false. A
     * maxCount of zero or less adds no LIMIT.
     */
    private LogEntryCursor queryLogs(String loggerNameToUse, boolean asc, int maxCount) {
        String sql = "SELECT * FROM " + tableName;
        // UnSet and ALL, in any case, select rows from every logger; any other name is quoted with
        // sqlEscapeString before going into the WHERE clause.
        if (!loggerNameToUse.equalsIgnoreCase("UnSet") && !loggerNameToUse.equalsIgnoreCase("ALL")) {
            sql = sql + " WHERE " + loggerColumn + "=" + DatabaseUtils.sqlEscapeString(loggerNameToUse);
        }

        sql = sql + " ORDER BY " + dateColumn + " DESC";
        if (maxCount > 0) {
            sql = sql + " LIMIT " + maxCount;
        }

        LogEntryCursor logs = new LogEntryCursor();
        // Reads through the singleton's database, not this helper's, so named loggers all see the
        // same table.
        SqliteUtils.query(this.getSharedReadableDatabase(), sql, logs);
        if (!asc) {
            Collections.reverse(logs.getRows());
        }

        return logs;
    }

    /**
     * Reads the label from the app's resources under an English configuration. If that throws, for
     * instance when labelRes is 0 or the package is not found, it falls back to loadLabel in the
     * device locale.
     */
    private String getAppLabel(ApplicationInfo appInfo) {
        String title = null;

        try {
            Configuration conf = new Configuration();
            conf.locale = new Locale("en");
            Resources res = BaseApplication.getInstance().getPackageManager().getResourcesForApplication(appInfo.packageName);
            res.updateConfiguration(conf, BaseApplication.getInstance().getBaseContext().getResources().getDisplayMetrics());
            title = res.getString(appInfo.labelRes);
        } catch (Exception e) {
            title = appInfo.loadLabel(BaseApplication.getInstance().getPackageManager()).toString();
        }

        return title;
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = null;

        String result;
        try {
            sw = new StringWriter();
            writeStackTrace(e, sw);
            result = sw.toString();
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException ignored) {
                    ;
                }
            }

        }

        return result;
    }

    /**
     * Every column except Message gets an index. Date holds epoch milliseconds as LogWriteTask
     * writes them, which deleteLogsBefore relies on for its numeric comparison.
     */
    private void createTables(SQLiteDatabase db) {
        ArrayList columns = new ArrayList();
        columns.add(new ColumnDef(loggerColumn, ColumnType.Enum, IndexType.Index));
        columns.add(new ColumnDef(dateColumn, ColumnType.Date, IndexType.Index));
        columns.add(new ColumnDef(tagColumn, ColumnType.Text, IndexType.Index));
        columns.add(new ColumnDef(severityColumn, ColumnType.Enum, IndexType.Index));
        columns.add(new ColumnDef(messageColumn, ColumnType.Text));
        SqliteUtils.createTable(db, new TableDef(tableName, columns));
    }

    private void addEntry(String tag, LogLevel severity, String message) {
        this.enqueue(new LogEntry(this.loggerName, new Date(), tag, severity, message));
    }

    /**
     * Prints each throwable's toString and each of its frames as a tab plus "at", then follows
     * getCause. Between links, "Caused by:" with a CRLF plus println's own line separator leaves a
     * blank line. Unlike printStackTrace, it prints every frame of each cause and no suppressed
     * exceptions.
     */
    private static void writeStackTrace(Throwable throwable, StringWriter sw) {
        PrintWriter pw = null;

        try {
            pw = new PrintWriter(sw);
            Throwable t = throwable;

            while (t != null) {
                pw.println(t);
                StackTraceElement[] stackTraceElements = t.getStackTrace();

                for (int i = 0; i < stackTraceElements.length; ++i) {
                    pw.println("\tat " + stackTraceElements[i]);
                }

                t = t.getCause();
                if (t != null) {
                    pw.println("Caused by:\r\n");
                }
            }
        } finally {
            if (pw != null) {
                pw.close();
            }

        }

    }

    /**
     * Joins entries with two CRLFs. Each gets a header of logger name, TimeFormatter date-time,
     * upper-cased severity in brackets and tag, followed by the formatEntry body. An empty list
     * gives an empty string.
     */
    private String formatEntries(ArrayList logs) {
        String result = "";

        for (int i = 0; i < logs.size(); ++i) {
            if (i > 0) {
                result = result + "\r\n\r\n";
            }

            LogEntry entry = (LogEntry) logs.get(i);
            result = result + "Logger: " + entry.getLoggerName() + " " + TimeFormatter.getInstance(BaseApplication.getContext()).formatDateTime(entry.getDate()) + " [" + entry.getSeverity().toString().toUpperCase() + "] " + entry.getTag() + ":\r\n" + formatEntry(entry);
        }

        return result;
    }

    /**
     * Appends a stack trace only when the entry carries a throwable, with a CRLF before it only if
     * the message is non-empty. Entries built by addEntry and by LogEntryCursor have no throwable,
     * so for them the message comes back as is, and traces reach the table already inside the
     * message text.
     */
    static String formatEntry(LogEntry entry) {
        String result = entry.getMessage();
        if (entry.getThrowable() != null) {
            result = result + (entry.getMessage() != null && !TextUtils.isEmpty(entry.getMessage()) ? "\r\n" : "");
            result = result + stackTraceToString(entry.getThrowable());
        }

        return result;
    }

    private SQLiteDatabase getSharedReadableDatabase() {
        return getInstance().getReadableDatabase();
    }

    /**
     * Package-private so LogWriteTask can insert through the singleton's connection whichever
     * logger queued the entry.
     */
    final SQLiteDatabase getSharedWritableDatabase() {
        return getInstance().getWritableDatabase();
    }

    public String formatLogs(ArrayList logs) {
        return this.formatEntries(logs);
    }

    public ArrayList getLogs(String loggerNameToUse, int maxCount) {
        return this.queryLogs(loggerNameToUse, false, maxCount).getRows();
    }

    /**
     * Returns once the task is queued and the row is written later on a pool thread, so a query
     * right after may not see it.
     */
    public synchronized void enqueue(LogEntry logEntry) {
        executor.execute(new LogWriteTask(this, logEntry));
    }

    public void debug(String tag, String message) {
        this.addEntry(tag, LogLevel.Debug, message);
    }

    public void debugWithException(String tag, String message, Throwable exception) {
        this.debug(tag, message + "\r\n" + stackTraceToString(exception));
    }

    /**
     * Stored at Error level through logError, not at Debug.
     */
    public void logException(String tag, Throwable e) {
        this.logError(tag, stackTraceToString(e));
    }

    /**
     * Deletes rows whose Date in milliseconds is strictly earlier than the given time. It runs on
     * the calling thread, unlike writes.
     */
    public void deleteLogsBefore(Date date) {
        this.getSharedWritableDatabase().delete(tableName, dateColumn + "<" + date.getTime(), null);
    }

    /**
     * Up to the newest 1000 entries across all loggers, oldest first.
     */
    public ArrayList getAllLogs() {
        return getRecentLogs("ALL");
    }

    public ArrayList getRecentLogs(String loggerNameToUse) {
        return this.getLogs(loggerNameToUse, 1000);
    }

    public void warning(String tag, String message) {
        this.addEntry(tag, LogLevel.Warning, message);
    }

    public void warningWithException(String tag, String message, Throwable exception) {
        this.warning(tag, message + "\r\n" + stackTraceToString(exception));
    }

    /**
     * Writes its files into path, except SysInfo.txt which goes to the app files directory, zips
     * them into path and then deletes each included file that still exists, including
     * UnhandledExceptions.txt and the application's extra paths. Any failure not caught by an
     * inner block is logged as a warning through the DAL logger and returns an empty string
     * instead of the zip path.
     */
    public String exportLogs(String path) {
        String zipFilePath;

        try {
            AppSettings settings = new AppSettings();
            // Built from manufacturer and model with spaces turned into underscores, then rooted_
            // or not_rooted_ unless root mode is None, then day_month_hour_minute with no year.
            // Exports made in the same minute on one device therefore share a name.
            String fileName = Build.MANUFACTURER.replace(" ", "_") + "_" + Build.MODEL.replace(" ", "_") + "_" + (BaseApplication.getInstance().getRootMode() == RootMode.None ? "" : (settings.isRootAcquiredOnLastAttempt() ? "rooted_" : "not_rooted_")) + DateFormat.format("dd_MM_HH_mm", new Date()).toString();
            zipFilePath = path + "/" + fileName + ".zip";
            String xmlFilePath = path + "/" + fileName + ".xml";
            String allLogsFilePath = path + "/" + fileName + ".txt";
            String licensingLogsFilePath = path + "/" + fileName + "_Licensing.txt";
            HashSet tables = new HashSet();
            tables.add(tableName);
            // IdentityTransformer leaves every exported value as stored.
            SqliteUtils.exportDatabase(this, databaseName, tables, xmlFilePath, new IdentityTransformer(this));
            ArrayList filesToInclude = new ArrayList();
            filesToInclude.add(xmlFilePath);

            PrintWriter writer;
            // Each text file has its own catch, so a failure here only leaves that file out of the
            // zip.
            try {
                String text = formatLogs(getAllLogs());
                writer = new PrintWriter(new FileWriter(allLogsFilePath));
                writer.println(text);
                writer.close();
                filesToInclude.add(allLogsFilePath);
            } catch (Throwable e) {
                Log.e(BaseApplication.getInstance().getAppName(), "LogExportError: " + e.getMessage());
            }

            try {
                // Only the newest 100 entries of the Licensing logger, oldest first.
                String text = formatLogs(getLogs("Licensing", 100));
                writer = new PrintWriter(new FileWriter(licensingLogsFilePath));
                writer.println(text);
                writer.close();
                filesToInclude.add(licensingLogsFilePath);
            } catch (Throwable e) {
                Log.e(BaseApplication.getInstance().getAppName(), "LogExportError: " + e.getMessage());
            }

            File exceptionsFile = new File(settings.getRecordingFolder(), "UnhandledExceptions.txt");
            if (exceptionsFile.exists()) {
                filesToInclude.add(exceptionsFile.getAbsolutePath());
            }

            filesToInclude.addAll(BaseApplication.getInstance().getExtraPaths());
            // Even though it lives in the app's private files directory, this file is added to the
            // list and deleted after zipping.
            String infoPath = (new File(BaseApplication.getContext().getFilesDir(), "SysInfo.txt")).getAbsolutePath();

            try {
                PrintWriter sysInfoWriter = new PrintWriter(new FileWriter(infoPath));
                sysInfoWriter.println("Manufacturer: " + Build.MANUFACTURER);
                sysInfoWriter.println("Device:" + Build.DEVICE);
                sysInfoWriter.println("Model: " + Build.MODEL);
                sysInfoWriter.println("API: " + Build.VERSION.SDK_INT);

                // A failed package lookup only drops the version line. If the file cannot be
                // opened, the outer catch leaves SysInfo.txt out entirely.
                try {
                    PackageInfo packageInfo = BaseApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
                    sysInfoWriter.println("App Version: " + packageInfo.versionName + " (" + packageInfo.versionCode + ")");
                } catch (Exception ignored) {
                    ;
                }

                try {
                    sysInfoWriter.println("Installed apps:");

                    // Lists only non-system applications
                    for (
                            final ApplicationInfo app : BaseApplication.getInstance().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            sysInfoWriter.println(this.getAppLabel(app) + " (" + app.packageName + ")");
                        }
                    }
                } catch (Exception ignored) {
                    ;
                }

                sysInfoWriter.close();
                filesToInclude.add(infoPath);
            } catch (Exception ignored) {
                ;
            }

            // Config files are copied with RootShell into path under their base names, and each
            // copy is added only if it now exists there.
            if (settings.isRootAcquiredOnLastAttempt()) {
                Iterator configIterator = BaseApplication.getInstance().getAudioConfigFiles().iterator();

                while (configIterator.hasNext()) {
                    final String configPath = (String) configIterator.next();
                    if ((new File(configPath)).exists()) {
                        RootShell.copyFileAsRoot(configPath, (new File(path, FileUtils.getNameFromPath(configPath))).getAbsolutePath());
                        if ((new File(path, FileUtils.getNameFromPath(configPath))).exists()) {
                            filesToInclude.add((new File(path, FileUtils.getNameFromPath(configPath))).getAbsolutePath());
                        }
                    }
                }
            }

            // Inputs are deleted only after createZip returns; if it throws, the outer catch runs
            // and they remain.
            ZipUtils.createZip(filesToInclude, zipFilePath);
            Iterator fileIterator = filesToInclude.iterator();

            while (fileIterator.hasNext()) {
                String file = (String) fileIterator.next();

                try {
                    // Each delete has its own catch so one failure does not stop the rest.
                    if ((new File(file)).exists()) {
                        (new File(file)).delete();
                    }
                } catch (Exception ignored) {
                    ;
                }
            }
        } catch (Exception e) {
            (new TagLogger(LogDatabase.class, "DAL")).warningWithException("Export logs DB to " + path + " failed", e);
            zipFilePath = "";
        }

        return zipFilePath;
    }

    public void cleanupOldLogs() {
        // 86400000 ms is 24 hours, so entries older than one day before now are removed.
        this.deleteLogsBefore(TimeUtils.addMillis(new Date(), -86400000L));
    }

    public void handledError(String tag, String dataAndException) {
        this.addEntry(tag, LogLevel.HandledError, dataAndException);
    }

    /**
     * The trace is appended to the message text rather than kept as a throwable on the entry.
     */
    public void fatal(String tag, String dataAndException, Throwable exception) {
        this.addEntry(tag, LogLevel.Fatal, dataAndException + "\r\n" + stackTraceToString(exception));
    }

    public void logError(String tag, String message) {
        this.addEntry(tag, LogLevel.Error, message);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored logs and rebuilds the table empty.
        SqliteUtils.dropTable(db, tableName);
        this.onCreate(db);
    }
}
