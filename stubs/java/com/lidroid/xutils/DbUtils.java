/* Stand-in for xUtils 2's DbUtils (not served by any registry): a small ORM over
 * android.database.sqlite. Each class gets a table of its instance fields, the @Id field is the
 * primary key, and a null field is saved as its @Column default converted to the field's type. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private final SQLiteDatabase database;

    private DbUtils(DaoConfig config) {
        database = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // Does nothing when dbVersion changes, so tables built from an older set of fields
            // stay as they were; xUtils 2 with no upgrade listener drops every table instead.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    private static final Map<String, DbUtils> opened = new HashMap<String, DbUtils>();

    /** One instance, and one open database, per database name. */
    public static synchronized DbUtils create(DaoConfig config) {
        DbUtils db = opened.get(config.dbName);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(config);
            opened.put(config.dbName, db);
        }
        return db;
    }

    public void save(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                Column column = field.getAnnotation(Column.class);
                if (value == null && column != null) {
                    value = convert(column.defaultValue(), field.getType());
                }
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            database.insertOrThrow(tableName(entity.getClass()), null, values);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> result = new ArrayList<T>();
        try {
            // Makes the table first, so a missing table gives an empty list; xUtils 2 returns null
            // when the entity's table does not exist yet.
            createTableIfNotExist(type);
            Cursor cursor = database.query(tableName(type), null, selector.getWhere(), selector.getArgs(),
                    null, null, null);
            try {
                while (cursor.moveToNext()) {
                    T entity = type.getDeclaredConstructor().newInstance();
                    for (Field field : columns(type)) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, convert(cursor.getString(index), field.getType()));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            createTableIfNotExist(entityType);
            database.delete(tableName(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private void createTableIfNotExist(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        boolean first = true;
        for (Field field : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            // A numeric @Id becomes INTEGER PRIMARY KEY and is written like any other field.
            // SQLite therefore picks the id only when the value is null, and a primitive id keeps
            // its value, 0 included. xUtils 2 leaves an int or long id out of the insert, so
            // SQLite numbers every row.
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(" PRIMARY KEY");
            }
        }
        database.execSQL(sql.append(')').toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /** Text to the field's type; a boolean reads "1" or "true" as true and anything else as false. */
    private static Object convert(String text, Class<?> type) {
        if (type == String.class) {
            return text;
        }
        if (type == boolean.class || type == Boolean.class) {
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        }
        try {
            if (type == int.class || type == Integer.class) {
                return Integer.valueOf(text);
            }
            if (type == long.class || type == Long.class) {
                return Long.valueOf(text);
            }
            if (type == float.class || type == Float.class) {
                return Float.valueOf(text);
            }
            if (type == double.class || type == Double.class) {
                return Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return type.isPrimitive() ? convert("0", type) : null;
        }
        return text;
    }
}
