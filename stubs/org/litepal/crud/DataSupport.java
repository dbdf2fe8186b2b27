// Stands in for LitePal's org.litepal.crud.DataSupport (not served): the models' rows in SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvavia.antivirus.base.MyApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A model's table is named after its class, with a column per non-static field (id is the row id).
 * Conditions are a where-clause with '?' followed by its arguments.
 */
public class DataSupport {

    /**
     * One connection to a fixed litepal.db file is shared by every model here, whereas LitePal
     * takes the database name and version from its litepal.xml configuration.
     */
    private static SQLiteDatabase db;
    private static Context dbContext;
    private static final Set<String> tables = new HashSet<>();

    private long baseObjId;

    public synchronized boolean save() {
        try {
            SQLiteDatabase database = table(getClass());
            ContentValues values = new ContentValues();
            for (Field field : fields(getClass())) {
                put(values, field.getName(), field.get(this));
            }
            if (baseObjId > 0 && database.update(name(getClass()), values, "id = ?",
                    new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            baseObjId = database.insert(name(getClass()), null, values);
            if (baseObjId <= 0) {
                return false;
            }
            setId(this, baseObjId);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /**
     * LitePal's findAll also takes row ids to choose from; this one has no such argument and
     * always returns every row, ordered by id.
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        ArrayList<T> result = new ArrayList<>();
        Cursor cursor = table(modelClass).query(name(modelClass), null, null, null, null, null, "id");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields(modelClass)) {
                    read(cursor, cursor.getColumnIndex(field.getName()), field, model);
                }
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                ((DataSupport) model).baseObjId = id;
                setId(model, id);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = new String[Math.max(0, conditions.length - 1)];
        if (args.length > 0) {
            System.arraycopy(conditions, 1, args, 0, args.length);
        }
        return table(modelClass).delete(name(modelClass), where, args);
    }

    private static String name(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * Only strings, numbers and booleans get a column in this stub, so fields of other types, such
     * as the Date fields LitePal maps, are neither saved nor read back.
     */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                        && !field.getName().equalsIgnoreCase("id") && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type.isPrimitive() && type != char.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object model) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (index < 0 || cursor.isNull(index) && !type.isPrimitive()) {
            return;
        }
        if (type == String.class) {
            field.set(model, cursor.getString(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(model, cursor.getLong(index) != 0);
        } else if (type == int.class || type == Integer.class) {
            field.set(model, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(model, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(model, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(model, (byte) cursor.getInt(index));
        } else if (type == float.class || type == Float.class) {
            field.set(model, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(model, cursor.getDouble(index));
        }
    }

    /** Writes the row id into the model's own id field, if it has one. */
    private static void setId(Object model, long id) throws IllegalAccessException {
        for (Class<?> c = model.getClass(); c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase("id") && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(model, (int) id);
                    } else if (field.getType() == long.class || field.getType() == Long.class) {
                        field.set(model, id);
                    }
                    return;
                }
            }
        }
    }

    /** The open database, with the model's table created (and missing columns added). */
    private static SQLiteDatabase table(Class<?> modelClass) {
        // The context comes from the app's own MyApplication, whereas LitePal gets it from
        // LitePalApplication or LitePal.initialize.
        Context context = MyApplication.getContext();
        if (db == null || !db.isOpen() || dbContext != context) {
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            dbContext = context;
            tables.clear();
        }
        String name = name(modelClass);
        // A table is made the first time its class is used and only ever gains columns, whereas
        // LitePal builds the mapped tables from its configuration and, when the configured version
        // rises, upgrades them, dropping the columns of removed fields too.
        if (tables.add(name)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            Set<String> columns = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + name + ")", null);
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase());
            }
            cursor.close();
            for (Field field : fields(modelClass)) {
                if (!columns.contains(field.getName().toLowerCase())) {
                    db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + field.getName() + " "
                            + sqlType(field.getType()));
                }
            }
        }
        return db;
    }
}
