// Stand-in for ActiveAndroid's Model: a row of the table its subclass names with @Table.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Unlike real ActiveAndroid, save and delete here notify no content observers and keep no entity
 * cache.
 */
public abstract class Model {

    private Long mId;

    public Model() {
    }

    /**
     * The row id, or null while the model has not been saved.
     */
    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Updates the model's row, or inserts a new one when it has no row (yet, or any more, e.g.
     * after a unique REPLACE removed it). A unique column declared REPLACE overwrites the row that
     * holds the same value. Returns the row id, null when the insert failed.
     */
    public final Long save() {
        TableInfo table = ActiveAndroid.getTableInfo(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = table.toContentValues(this);
        if (mId != null
                && db.update(table.getName(), values, TableInfo.ID + " = ?", new String[]{mId.toString()}) > 0) {
            return mId;
        }
        long id = db.insert(table.getName(), null, values);
        mId = id == -1 ? null : id;
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo table = ActiveAndroid.getTableInfo(getClass());
        ActiveAndroid.getDatabase().delete(table.getName(), TableInfo.ID + " = ?", new String[]{mId.toString()});
        mId = null;
    }
}
