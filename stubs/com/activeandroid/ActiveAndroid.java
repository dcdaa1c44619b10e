// Stand-in for ActiveAndroid's entry point: opens the app's SQLite database and keeps the table
// schema of every Model class, creating each table when its class is registered.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActiveAndroid {

    /**
     * Manifest meta-data: the database file name, and the comma-separated Model classes whose
     * tables are created at initialize (a name starting with '.' is relative to the package).
     */
    static final String META_DB_NAME = "AA_DB_NAME";
    static final String META_MODELS = "AA_MODELS";
    static final String DEFAULT_DB_NAME = "Application.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<? extends Model>, TableInfo> sTables = new LinkedHashMap<>();

    private ActiveAndroid() {
    }

    /**
     * Opens the database of this application and creates the tables of the models listed in
     * AA_MODELS. Calling it again for the same application does nothing; a new application
     * (another process start) gets its own database handle.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == sContext) {
            return;
        }
        dispose();

        Bundle meta = readMetaData(app);
        String dbName = meta != null && meta.getString(META_DB_NAME) != null
                ? meta.getString(META_DB_NAME) : DEFAULT_DB_NAME;
        sContext = app;
        // The version is fixed at 1 and onUpgrade does nothing. Real ActiveAndroid reads
        // AA_DB_VERSION and runs migration scripts.
        sHelper = new SQLiteOpenHelper(app, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created per model class as it is registered.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };

        // Without AA_MODELS, no table exists until a model is first used. Real ActiveAndroid then
        // scans the app for Model classes.
        String models = meta != null ? meta.getString(META_MODELS) : null;
        if (models != null) {
            for (String name : models.split(",")) {
                name = name.trim();
                if (name.isEmpty()) {
                    continue;
                }
                if (name.startsWith(".")) {
                    name = app.getPackageName() + name;
                }
                try {
                    getTableInfo(Class.forName(name, true, app.getClassLoader()).asSubclass(Model.class));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("AA_MODELS names an unknown class: " + name, e);
                }
            }
        }
    }

    private static Bundle readMetaData(Context app) {
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void dispose() {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
        sContext = null;
        sTables.clear();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * The schema of a model class; the first use registers the class and creates its table.
     */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            getDatabase().execSQL(info.getCreateSql());
            sTables.put(type, info);
        }
        return info;
    }

    /**
     * A registered table by name (SQLite table names ignore case), or null.
     */
    public static synchronized TableInfo getTableInfo(String tableName) {
        for (TableInfo info : sTables.values()) {
            if (info.getName().equalsIgnoreCase(tableName)) {
                return info;
            }
        }
        return null;
    }
}
