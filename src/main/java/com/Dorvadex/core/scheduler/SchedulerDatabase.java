package com.Dorvadex.core.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.Dorvadex.core.BaseApplication;
import com.Dorvadex.core.db.ColumnDef;
import com.Dorvadex.core.db.ColumnType;
import com.Dorvadex.core.db.IndexType;
import com.Dorvadex.core.db.SqliteUtils;
import com.Dorvadex.core.db.TableDef;

import java.util.ArrayList;

/**
 * Keeps scheduled tasks in the Tasks table and sets an alarm that sends each task's broadcast at
 * its time. The broadcast is limited to this app's package.
 */
public class SchedulerDatabase extends SQLiteOpenHelper {
    public static String databaseName = "SchedulerDB";
    public static String tableName = "Tasks";
    public static String nameColumn = "Name";
    public static String idColumn = "TaskId";
    public static String ownerColumn = "Owner";
    public static String actionColumn = "Action";
    public static String dateColumn = "Date";
    private static SchedulerDatabase instance = null;

    public SchedulerDatabase() {
        super(BaseApplication.getContext(), databaseName, null, 1);
    }

    public static synchronized SchedulerDatabase getInstance() {
        if (instance == null) {
            instance = new SchedulerDatabase();
        }

        return instance;
    }

    /**
     * Stores the task, replacing earlier tasks of the same name when it asks for that, and sets
     * its alarm. An alarm set before with the same id and action is replaced.
     */
    public synchronized void scheduleTask(ScheduledTask task) {
        SQLiteDatabase db = getWritableDatabase();
        if (task.isReplaceExisting()) {
            db.delete(tableName, nameColumn + "=?", new String[]{task.getName()});
        }

        ContentValues values = new ContentValues();
        values.put(nameColumn, task.getName());
        values.put(idColumn, task.getId());
        values.put(ownerColumn, task.getOwner());
        values.put(actionColumn, task.getAction());
        values.put(dateColumn, task.getDate().getTime());
        db.insert(tableName, null, values);

        Context context = BaseApplication.getContext();
        Intent intent = new Intent(task.getAction());
        intent.setPackage(context.getPackageName());
        // API 31 and later require the mutability flag; the intent needs no changes.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) task.getId(), intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, task.getDate().getTime(), pendingIntent);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        ArrayList columns = new ArrayList();
        columns.add(new ColumnDef(nameColumn, ColumnType.Text, IndexType.Index));
        columns.add(new ColumnDef(idColumn, ColumnType.Number));
        columns.add(new ColumnDef(ownerColumn, ColumnType.Text));
        columns.add(new ColumnDef(actionColumn, ColumnType.Text));
        columns.add(new ColumnDef(dateColumn, ColumnType.Date));
        SqliteUtils.createTable(db, new TableDef(tableName, columns));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SqliteUtils.dropTable(db, tableName);
        this.onCreate(db);
    }
}
