// Part of the ActiveAndroid stand-in: the query a Select builds; where/orderBy in any order, then
// execute() for all matching models or executeSingle() for the first one.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    /**
     * Adds a condition whose '?' placeholders take args in order; several where calls must all
     * hold.
     */
    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            if (arg instanceof Boolean) {
                arguments.add((Boolean) arg ? "1" : "0");
            } else if (arg instanceof Model) {
                arguments.add(String.valueOf(((Model) arg).getId()));
            } else {
                arguments.add(String.valueOf(arg));
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    /**
     * The first matching model, or null when none matches.
     */
    public <T extends Model> T executeSingle() {
        List<T> models = query("1");
        return models.isEmpty() ? null : models.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        TableInfo table = ActiveAndroid.getTableInfo(type);
        List<T> models = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().query(table.getName(), null,
                where.length() > 0 ? where.toString() : null,
                arguments.toArray(new String[0]), null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                models.add((T) table.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }
}
