// Stand-in for afinal (net.tsz.afinal): FinalDb, beans stored in Android's SQLite, one table per class
// (@Table name, @Id key, a column per String/number/boolean field), values bound as parameters.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class FinalDb {

    private static final String DB_NAME = "afinal.db";
    private static final Map<Context, FinalDb> INSTANCES = new WeakHashMap<Context, FinalDb>();

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    /** One database, afinal.db, per application. */
    public static synchronized FinalDb create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FinalDb finalDb = INSTANCES.get(app);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(app, finalDb);
        }
        return finalDb;
    }

    /** Inserts the entity; an INTEGER id is assigned by SQLite and written back to the entity. */
    public void save(Object entity) {
        TableInfo table = table(entity.getClass());
        boolean autoId = table.id != null && table.id.autoIncrement;
        ContentValues values = values(entity, table, !autoId);
        String hack = values.size() == 0 ? table.columns.get(0).name : null;
        long rowId = db.insertOrThrow(table.name, hack, values);
        // Afinal's save leaves the entity's id untouched, and only its saveBindId writes the new
        // key back. This stub's save already writes back an int or long id.
        if (autoId) {
            table.id.set(entity, rowId);
        }
    }

    /** Writes the entity's non-null properties to the row with its id. */
    public void update(Object entity) {
        TableInfo table = table(entity.getClass());
        Object id = table.requireId().get(entity);
        if (id == null) {
            throw new IllegalStateException("update: " + entity.getClass().getName() + " has no id value");
        }
        ContentValues values = values(entity, table, false);
        if (values.size() > 0) {
            db.update(table.name, values, quote(table.id.name) + "=?", new String[]{String.valueOf(id)});
        }
    }

    /** Writes the entity's non-null properties (not its id) to every row the SQL condition matches. */
    public void update(Object entity, String where) {
        TableInfo table = table(entity.getClass());
        ContentValues values = values(entity, table, false);
        if (values.size() > 0) {
            db.update(table.name, values, emptyToNull(where), null);
        }
    }

    public <T> T findById(Object id, Class<T> clazz) {
        TableInfo table = table(clazz);
        Cursor cursor = db.query(table.name, null, quote(table.requireId().name) + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? read(cursor, clazz, table) : null;
        } finally {
            cursor.close();
        }
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return findAllByWhere(clazz, where, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        TableInfo table = table(clazz);
        Cursor cursor = db.query(table.name, null, emptyToNull(where), null, null, null, emptyToNull(orderBy));
        try {
            List<T> list = new ArrayList<T>();
            while (cursor.moveToNext()) {
                list.add(read(cursor, clazz, table));
            }
            return list;
        } finally {
            cursor.close();
        }
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        db.delete(table(clazz).name, emptyToNull(where), null);
    }

    // ---- tables and mapping ----

    private synchronized TableInfo table(Class<?> clazz) {
        TableInfo table = tables.get(clazz);
        if (table == null) {
            table = new TableInfo(clazz);
            createOrExtend(table);
            tables.put(clazz, table);
        }
        return table;
    }

    private void createOrExtend(TableInfo table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            Column column = table.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(column.name)).append(' ').append(column.definition(table));
        }
        db.execSQL(sql.append(')').toString());
        // Columns of fields added after the table was made are added to it.
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        // Afinal itself creates a table only when it is missing and does not add columns to an
        // existing one. This stub also adds a column for each storable field added since.
        for (Column column : table.columns) {
            if (!existing.contains(column.name)) {
                db.execSQL("ALTER TABLE " + quote(table.name) + " ADD COLUMN " + quote(column.name) + " " + column.sqlType);
            }
        }
    }

    private static ContentValues values(Object entity, TableInfo table, boolean withId) {
        ContentValues values = new ContentValues();
        for (Column column : table.columns) {
            if (column == table.id && !withId) {
                continue;
            }
            Object value = column.get(entity);
            if (value == null) {
                continue;
            }
            if (value instanceof Boolean) {
                values.put(column.name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof String) {
                values.put(column.name, (String) value);
            } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
                values.put(column.name, ((Number) value).longValue());
            } else {
                values.put(column.name, ((Number) value).doubleValue());
            }
        }
        return values;
    }

    private static <T> T read(Cursor cursor, Class<T> clazz, TableInfo table) {
        T entity;
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
        for (Column column : table.columns) {
            int index = cursor.getColumnIndex(column.name);
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = column.field.getType();
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else {
                value = cursor.getDouble(index);
            }
            column.set(entity, value);
        }
        return entity;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().length() == 0 ? null : s;
    }

    private static final class TableInfo {
        final String name;
        final List<Column> columns = new ArrayList<Column>();
        Column id;

        TableInfo(Class<?> clazz) {
            Table annotation = clazz.getAnnotation(Table.class);
            name = annotation != null && annotation.name().length() > 0
                    ? annotation.name() : clazz.getName().replace('.', '_');
            Column byName = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    String sqlType = sqlType(field.getType());
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || sqlType == null) {
                        continue;
                    }
                    Id idAnnotation = field.getAnnotation(Id.class);
                    String columnName = idAnnotation != null && idAnnotation.column().length() > 0
                            ? idAnnotation.column() : field.getName();
                    Column column = new Column(columnName, field, sqlType);
                    columns.add(column);
                    if (idAnnotation != null && id == null) {
                        id = column;
                    } else if (byName == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        byName = column;
                    }
                }
            }
            if (id == null) {
                id = byName;
            }
            if (id != null) {
                Class<?> type = id.field.getType();
                id.autoIncrement = type == int.class || type == Integer.class || type == long.class || type == Long.class;
            }
            if (columns.isEmpty()) {
                throw new IllegalStateException(clazz.getName() + " has no field FinalDb can store");
            }
        }

        Column requireId() {
            if (id == null) {
                throw new IllegalStateException("table " + name + " has no id field");
            }
            return id;
        }

        private static String sqlType(Class<?> type) {
            if (type == String.class) {
                return "TEXT";
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            // Fields of any other type, java.util.Date among them, get no column here and are
            // silently skipped, whereas afinal also stores Date fields.
            return null;
        }
    }

    private static final class Column {
        final String name;
        final Field field;
        final String sqlType;
        boolean autoIncrement;

        Column(String name, Field field, String sqlType) {
            this.name = name;
            this.field = field;
            this.sqlType = sqlType;
            field.setAccessible(true);
        }

        String definition(TableInfo table) {
            if (this != table.id) {
                return sqlType;
            }
            return autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType + " PRIMARY KEY";
        }

        Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object entity, Object value) {
            try {
                Class<?> type = field.getType();
                if (value instanceof Long && (type == int.class || type == Integer.class)) {
                    value = ((Long) value).intValue();
                }
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
