// Stand-in for xUtils' DbUtils (the xUtils library is not served).
// A small working replacement over Android SQLite: one table per entity class, named after the
// class, with a column for each declared non-static field of type String, int, long, double or
// boolean. The field `id` is the primary key: INTEGER PRIMARY KEY AUTOINCREMENT when it is an
// int or long (0 means "not saved yet" and gets the new row id), TEXT PRIMARY KEY when it is a
// String (the app sets it). Tables are created when first used. Values always go in as `?` args.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Columns are made only for String, int, long, double and boolean fields, and any other field is
 * skipped, where xUtils also stores boxed numbers, dates and more. No xUtils annotation is read,
 * so the key is looked for only in a field named id, and a class without one fails with
 * DbException.
 */
public class DbUtils {

    private static final String DB_NAME = "dbutils.db";

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            save(entity);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        try {
            db.beginTransaction();
            for (Object entity : entities) {
                createTableIfNotExist(entity.getClass());
                save(entity);
            }
            db.setTransactionSuccessful();
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * An entity class whose table does not exist yet gets the table created and an empty list
     * back, where xUtils returns null when there is no table.
     */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        Cursor cursor = null;
        try {
            createTableIfNotExist(entityType);
            cursor = db.rawQuery("SELECT * FROM " + table(entityType), null);
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(read(entityType, cursor));
            }
            return list;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Cursor cursor = null;
        try {
            createTableIfNotExist(entityType);
            cursor = db.rawQuery("SELECT * FROM " + table(entityType) + " WHERE \"id\" = ? LIMIT 1",
                    new String[]{String.valueOf(idValue)});
            return cursor.moveToNext() ? read(entityType, cursor) : null;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        try {
            createTableIfNotExist(entityType);
            db.execSQL("DELETE FROM " + table(entityType) + " WHERE \"id\" = ?", new Object[]{String.valueOf(idValue)});
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void save(Object entity) throws Exception {
        List<Field> fields = columns(entity.getClass());
        Field id = idField(entity.getClass());
        boolean autoId = isNumeric(id) && id.getLong(entity) == 0;
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Field> bound = new ArrayList<>();
        for (Field f : fields) {
            if (autoId && f.getName().equals(id.getName())) {
                continue;
            }
            if (names.length() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append('"').append(f.getName()).append('"');
            marks.append('?');
            bound.add(f);
        }
        SQLiteStatement statement = db.compileStatement(
                "INSERT OR REPLACE INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")");
        try {
            for (int i = 0; i < bound.size(); i++) {
                bind(statement, i + 1, bound.get(i), entity);
            }
            long rowId = statement.executeInsert();
            if (autoId) {
                if (id.getType() == int.class) {
                    id.setInt(entity, (int) rowId);
                } else {
                    id.setLong(entity, rowId);
                }
            }
        } finally {
            statement.close();
        }
    }

    private static void bind(SQLiteStatement statement, int index, Field f, Object entity) throws Exception {
        Class<?> type = f.getType();
        if (type == String.class) {
            String value = (String) f.get(entity);
            if (value == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, value);
            }
        } else if (type == int.class || type == long.class) {
            statement.bindLong(index, f.getLong(entity));
        } else if (type == double.class) {
            statement.bindDouble(index, f.getDouble(entity));
        } else {
            statement.bindLong(index, f.getBoolean(entity) ? 1 : 0);
        }
    }

    private static <T> T read(Class<T> entityType, Cursor cursor) throws Exception {
        Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Field f : columns(entityType)) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> type = f.getType();
            if (type == String.class) {
                f.set(entity, cursor.getString(i));
            } else if (type == int.class) {
                f.setInt(entity, cursor.getInt(i));
            } else if (type == long.class) {
                f.setLong(entity, cursor.getLong(i));
            } else if (type == double.class) {
                f.setDouble(entity, cursor.getDouble(i));
            } else {
                f.setBoolean(entity, cursor.getInt(i) != 0);
            }
        }
        return entity;
    }

    private void createTableIfNotExist(Class<?> entityType) throws DbException {
        if (tables.contains(entityType)) {
            return;
        }
        Field id = idField(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(entityType)).append(" (");
        boolean first = true;
        for (Field f : columns(entityType)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(f.getName()).append("\" ");
            if (f.getName().equals(id.getName())) {
                sql.append(isNumeric(id) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
            } else if (f.getType() == String.class) {
                sql.append("TEXT");
            } else if (f.getType() == double.class) {
                sql.append("REAL");
            } else {
                sql.append("INTEGER");
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        tables.add(entityType);
    }

    private static String table(Class<?> entityType) {
        return '"' + entityType.getSimpleName() + '"';
    }

    /** Declared non-static fields of the supported types, in declaration order. */
    private static List<Field> columns(Class<?> entityType) {
        List<Field> list = new ArrayList<>();
        for (Field f : entityType.getDeclaredFields()) {
            int m = f.getModifiers();
            Class<?> t = f.getType();
            if (Modifier.isStatic(m) || f.isSynthetic()) {
                continue;
            }
            if (t == String.class || t == int.class || t == long.class || t == double.class || t == boolean.class) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> entityType) throws DbException {
        for (Field f : columns(entityType)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        throw new DbException("no id field in " + entityType.getName());
    }

    private static boolean isNumeric(Field id) {
        return id.getType() == int.class || id.getType() == long.class;
    }
}
