// Stand-in for lite-orm's LiteOrm, written for this app: stores objects of @Table classes in a
// SQLite database, one row per object, columns from the @Column fields; values always bound.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {

    private static final String TAG = "LiteOrm";

    private final SQLiteOpenHelper helper;
    private final Set<String> createdTables = new HashSet<>();
    private boolean debugged;

    private LiteOrm(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created on first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** Logs each SQL statement. */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Inserts the object, replacing the row with the same primary key; returns the row id. */
    public synchronized long save(Object entity) {
        TableInfo t = table(entity.getClass());
        SQLiteDatabase db = open(t);
        ContentValues cv = new ContentValues();
        for (int i = 0; i < t.fields.size(); i++) {
            Object v = get(t.fields.get(i), entity);
            String col = t.columns.get(i);
            if (v == null) {
                cv.putNull(col);
            } else if (v instanceof Boolean) {
                cv.put(col, (Boolean) v ? 1 : 0);
            } else if (v instanceof Number) {
                if (v instanceof Double || v instanceof Float) {
                    cv.put(col, ((Number) v).doubleValue());
                } else {
                    cv.put(col, ((Number) v).longValue());
                }
            } else {
                cv.put(col, v.toString());
            }
        }
        log("INSERT OR REPLACE INTO " + t.name);
        return db.insertWithOnConflict(quote(t.name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All rows of the class's table, oldest insert first (a replaced row counts as new). */
    public synchronized <T> ArrayList<T> query(Class<T> claxx) {
        TableInfo t = table(claxx);
        SQLiteDatabase db = open(t);
        ArrayList<T> list = new ArrayList<>();
        String[] cols = new String[t.columns.size()];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = quote(t.columns.get(i));
        }
        log("SELECT FROM " + t.name);
        try (Cursor c = db.query(quote(t.name), cols, null, null, null, null, "rowid")) {
            Constructor<T> ctor = claxx.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T obj = ctor.newInstance();
                for (int i = 0; i < t.fields.size(); i++) {
                    set(t.fields.get(i), obj, c, i);
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + claxx.getName(), e);
        }
        return list;
    }

    /** Deletes the rows the clause matches; returns how many. */
    public synchronized int delete(WhereBuilder where) {
        TableInfo t = table(where.getTableClass());
        SQLiteDatabase db = open(t);
        String sql = "DELETE FROM " + quote(t.name)
                + (where.getWhere().isEmpty() ? "" : " WHERE " + where.getWhere());
        log(sql);
        SQLiteStatement st = db.compileStatement(sql);
        try {
            Object[] args = where.getArgs();
            for (int i = 0; i < args.length; i++) {
                Object a = args[i];
                if (a == null) {
                    st.bindNull(i + 1);
                } else if (a instanceof Boolean) {
                    st.bindLong(i + 1, (Boolean) a ? 1 : 0);
                } else if (a instanceof Double || a instanceof Float) {
                    st.bindDouble(i + 1, ((Number) a).doubleValue());
                } else if (a instanceof Number) {
                    st.bindLong(i + 1, ((Number) a).longValue());
                } else {
                    st.bindString(i + 1, a.toString());
                }
            }
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** A class's table: name, @Column fields and their column names. */
    private static class TableInfo {
        String name;
        String primaryKey;
        final List<Field> fields = new ArrayList<>();
        final List<String> columns = new ArrayList<>();
    }

    private static TableInfo table(Class<?> claxx) {
        TableInfo t = new TableInfo();
        Table table = claxx.getAnnotation(Table.class);
        t.name = table != null ? table.value() : claxx.getSimpleName();
        for (Field f : claxx.getDeclaredFields()) {
            Column col = f.getAnnotation(Column.class);
            // Only fields marked @Column are stored, under the annotation's name. lite-orm instead
            // stores every non-static field by default, named after the field, unless it is marked
            // @Ignore.
            if (col == null || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            t.fields.add(f);
            t.columns.add(col.value());
            if (f.getAnnotation(PrimaryKey.class) != null) {
                t.primaryKey = col.value();
            }
        }
        return t;
    }

    /** Opens the database and creates the table on its first use. */
    private SQLiteDatabase open(TableInfo t) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The table is only ever created, never altered. A @Column added to a class whose table
        // already exists has no column, so save and query fail with a SQLite error, whereas
        // lite-orm adds new columns to an existing table.
        if (createdTables.add(t.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quote(t.name)).append(" (");
            for (int i = 0; i < t.fields.size(); i++) {
                String col = t.columns.get(i);
                sql.append(i > 0 ? ", " : "").append(quote(col)).append(' ')
                        .append(sqlType(t.fields.get(i).getType()));
                if (col.equals(t.primaryKey)) {
                    // The key column is only declared PRIMARY KEY. No id is generated into the
                    // object on save, unlike lite-orm with an auto-increment key.
                    sql.append(" PRIMARY KEY");
                }
            }
            sql.append(')');
            log(sql.toString());
            db.execSQL(sql.toString());
        }
        return db;
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class
                || type == Integer.class || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class
                || type == Float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object obj, Cursor c, int i) throws IllegalAccessException {
        Class<?> type = f.getType();
        if (c.isNull(i)) {
            if (!type.isPrimitive()) {
                f.set(obj, null);
            }
        } else if (type == boolean.class || type == Boolean.class) {
            f.set(obj, c.getLong(i) != 0);
        } else if (type == int.class || type == Integer.class) {
            f.set(obj, c.getInt(i));
        } else if (type == long.class || type == Long.class) {
            f.set(obj, c.getLong(i));
        } else if (type == double.class || type == Double.class) {
            f.set(obj, c.getDouble(i));
        } else if (type == float.class || type == Float.class) {
            f.set(obj, c.getFloat(i));
        } else {
            f.set(obj, c.getString(i));
        }
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private void log(String sql) {
        if (debugged) {
            Log.d(TAG, sql);
        }
    }
}
