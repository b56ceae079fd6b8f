// Stand-in for xUtils 2's DbUtils: a small object store over the app's SQLite database "xUtils.db". Each bean
// class gets a table (named after the class's simple name, created on first use) with a column per non-static,
// non-transient field of a storable type, named after the field. A field named "id" (or "_id") is the primary
// key; an int/long one is assigned by SQLite on save. Values always go to SQLite as bound parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds a Table description for each bean class by reflection on first use, then creates or
 * widens its SQLite table and caches the result, and each data method goes through table() and
 * turns runtime failures into DbException. Queries read rows back in rowid order into new
 * instances made with the no-arg constructor. Beans with no id field are matched to their rows
 * through weak references keyed by identity hash, which query and insert fill, so that
 * saveOrUpdate and update can target those rows. Tables carry the class's simple name, unlike
 * xUtils 2, which by default uses the full class name with dots turned into underscores.
 */
public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final int DB_VERSION = 1;
    private static final String ROWID_ALIAS = "_dbutils_rowid";
    private static final Set<String> OPERATORS = new HashSet<String>(
            Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE"));

    private static DbUtils instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
    // For beans without an id field: which stored row each loaded or saved instance is.
    private final Map<Integer, List<RowRef>> rowRefs = new HashMap<Integer, List<RowRef>>();
    private final ReferenceQueue<Object> collected = new ReferenceQueue<Object>();

    private DbUtils(Context context) {
        this.context = context;
        this.helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created when a bean class is first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One shared instance per application, whichever of its contexts is passed.
     */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new DbUtils(app);
        }
        return instance;
    }

    /**
     * The first row (in insertion order) that matches, or null.
     */
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query(selector, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * All rows in insertion order; an empty list when there are none.
     */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        // The table is created when it does not exist, and then an empty list comes back; xUtils 2
        // instead returns null for a table that was never created.
        return query(Selector.from(entityType), -1);
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            insert(table(entity.getClass()), entity, false);
        } catch (RuntimeException e) {
            throw wrap("save", e);
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db = db();
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    if (entity != null) {
                        insert(table(entity.getClass()), entity, false);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            throw wrap("saveAll", e);
        }
    }

    /**
     * Inserts an entity whose id is unset, otherwise replaces the row with its id.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Table table = table(entity.getClass());
            if (table.id != null) {
                insert(table, entity, !isUnset(table, get(table.id, entity)));
            } else {
                Long rowId = rowIdOf(entity);
                if (rowId == null) {
                    insert(table, entity, false);
                } else {
                    updateRow(table, entity, table.valueColumns(), "rowid = ?", String.valueOf(rowId));
                }
            }
        } catch (RuntimeException e) {
            throw wrap("saveOrUpdate", e);
        }
    }

    /**
     * Writes the named columns (all but the id when none are named) of the entity's stored row.
     */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        try {
            Table table = table(entity.getClass());
            List<Field> fields;
            if (updateColumnNames == null || updateColumnNames.length == 0) {
                fields = table.valueColumns();
            } else {
                fields = new ArrayList<Field>();
                for (String name : updateColumnNames) {
                    fields.add(table.column(name));
                }
            }
            Object idValue = table.id == null ? null : get(table.id, entity);
            if (table.id != null && !isUnset(table, idValue)) {
                updateRow(table, entity, fields, quote(table.id.getName()) + " = ?", toArg(idValue));
            } else {
                Long rowId = rowIdOf(entity);
                if (rowId == null) {
                    throw new DbException("update: the " + table.name + " entity has no stored row");
                }
                updateRow(table, entity, fields, "rowid = ?", String.valueOf(rowId));
            }
        } catch (RuntimeException e) {
            throw wrap("update", e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            Table table = table(entityType);
            db().delete(quote(table.name), null, null);
            forgetRows(entityType);
        } catch (RuntimeException e) {
            throw wrap("deleteAll", e);
        }
    }

    private synchronized void close() {
        helper.close();
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, int limit) throws DbException {
        List<T> result = new ArrayList<T>();
        try {
            Table table = table(selector.getEntityType());
            List<String> args = new ArrayList<String>();
            StringBuilder sql = new StringBuilder("SELECT rowid AS ").append(ROWID_ALIAS)
                    .append(", * FROM ").append(quote(table.name));
            String where = whereClause(table, selector.getConditions(), args);
            if (where.length() > 0) {
                sql.append(" WHERE ").append(where);
            }
            sql.append(" ORDER BY rowid");
            if (limit > 0) {
                sql.append(" LIMIT ").append(limit);
            }
            Cursor cursor = db().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
            try {
                int rowIdIndex = cursor.getColumnIndex(ROWID_ALIAS);
                while (cursor.moveToNext()) {
                    Object entity = read(table, cursor);
                    if (table.id == null) {
                        remember(entity, cursor.getLong(rowIdIndex));
                    }
                    result.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw wrap("query", e);
        }
        return result;
    }

    private String whereClause(Table table, List<Selector.Condition> conditions, List<String> args)
            throws DbException {
        StringBuilder sb = new StringBuilder();
        for (Selector.Condition condition : conditions) {
            String column = quote(table.column(condition.columnName).getName());
            String op = condition.op == null ? "=" : condition.op.trim().toUpperCase(Locale.US);
            // Only these comparison operators are accepted; operators that xUtils 2 also takes,
            // such as IN or BETWEEN, throw DbException here.
            if (!OPERATORS.contains(op)) {
                throw new DbException("Unsupported operator: " + condition.op);
            }
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            if (condition.value == null) {
                if (op.equals("=") || op.equals("==")) {
                    sb.append(column).append(" IS NULL");
                } else if (op.equals("!=") || op.equals("<>")) {
                    sb.append(column).append(" IS NOT NULL");
                } else {
                    throw new DbException("Operator " + condition.op + " cannot compare with null");
                }
            } else {
                sb.append(column).append(' ').append(op).append(" ?");
                args.add(toArg(condition.value));
            }
        }
        return sb.toString();
    }

    private void insert(Table table, Object entity, boolean replace) throws DbException {
        ContentValues values = new ContentValues();
        Object idValue = table.id == null ? null : get(table.id, entity);
        // A plain insert always takes a new auto id (an id a bean brought from the server may clash with a
        // stored row); saveOrUpdate replaces the row of an id that is set.
        boolean assignId = table.autoId && (!replace || isUnset(table, idValue));
        for (Field field : table.columns) {
            if (field == table.id && assignId) {
                continue;
            }
            put(values, field.getName(), get(field, entity));
        }
        String nullColumnHack = quote(table.columns.get(0).getName());
        long rowId;
        if (replace) {
            rowId = db().insertWithOnConflict(quote(table.name), nullColumnHack, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            rowId = db().insertOrThrow(quote(table.name), nullColumnHack, values);
        }
        if (rowId == -1) {
            throw new DbException("Could not insert into " + table.name);
        }
        if (assignId) {
            Class<?> idType = table.id.getType();
            if (idType == int.class || idType == Integer.class) {
                set(table.id, entity, Integer.valueOf((int) rowId));
            } else {
                set(table.id, entity, Long.valueOf(rowId));
            }
        } else if (table.id == null) {
            remember(entity, rowId);
        }
    }

    private void updateRow(Table table, Object entity, List<Field> fields, String where, String arg)
            throws DbException {
        if (fields.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            put(values, field.getName(), get(field, entity));
        }
        db().update(quote(table.name), values, where, new String[]{arg});
    }

    private Object read(Table table, Cursor cursor) throws DbException {
        Object entity;
        try {
            Constructor<?> constructor = table.type.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new DbException("Cannot create " + table.type.getName() + " (needs a no-arg constructor)", e);
        }
        for (Field field : table.columns) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    set(field, entity, null);
                }
                continue;
            }
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else {
                value = new Date(cursor.getLong(index));
            }
            set(field, entity, value);
        }
        return entity;
    }

    private Table table(Class<?> type) throws DbException {
        Table table = tables.get(type);
        if (table != null) {
            return table;
        }
        table = new Table(type);
        if (table.columns.isEmpty()) {
            throw new DbException(type.getName() + " has no storable fields");
        }
        SQLiteDatabase db = db();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            Field field = table.columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            if (field == table.id) {
                sql.append(" PRIMARY KEY");
                if (table.autoId) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
        // A table made from an older shape of the bean gets the fields added since.
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (Field field : table.columns) {
            if (!existing.contains(field.getName())) {
                db.execSQL("ALTER TABLE " + quote(table.name) + " ADD COLUMN " + quote(field.getName()) + " "
                        + sqlType(field.getType()));
            }
        }
        tables.put(type, table);
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static boolean isUnset(Table table, Object idValue) {
        if (idValue == null) {
            return true;
        }
        return table.autoId && ((Number) idValue).longValue() == 0;
    }

    private static void put(ContentValues values, String column, Object value) {
        String key = quote(column);
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException("Cannot read " + field, e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException("Cannot write " + field, e);
        }
    }

    private static DbException wrap(String operation, RuntimeException e) {
        return new DbException(operation + " failed: " + e.getMessage(), e);
    }

    private void remember(Object entity, long rowId) {
        purgeCollected();
        Integer key = System.identityHashCode(entity);
        List<RowRef> refs = rowRefs.get(key);
        if (refs == null) {
            refs = new ArrayList<RowRef>(1);
            rowRefs.put(key, refs);
        }
        for (Iterator<RowRef> it = refs.iterator(); it.hasNext(); ) {
            if (it.next().get() == entity) {
                it.remove();
            }
        }
        refs.add(new RowRef(entity, key, rowId, collected));
    }

    private Long rowIdOf(Object entity) {
        List<RowRef> refs = rowRefs.get(System.identityHashCode(entity));
        if (refs != null) {
            for (RowRef ref : refs) {
                if (ref.get() == entity) {
                    return ref.rowId;
                }
            }
        }
        return null;
    }

    private void forgetRows(Class<?> type) {
        for (List<RowRef> refs : rowRefs.values()) {
            for (Iterator<RowRef> it = refs.iterator(); it.hasNext(); ) {
                Object entity = it.next().get();
                if (entity != null && entity.getClass() == type) {
                    it.remove();
                }
            }
        }
    }

    private void purgeCollected() {
        Reference<?> ref;
        while ((ref = collected.poll()) != null) {
            RowRef rowRef = (RowRef) ref;
            List<RowRef> refs = rowRefs.get(rowRef.key);
            if (refs != null) {
                refs.remove(rowRef);
                if (refs.isEmpty()) {
                    rowRefs.remove(rowRef.key);
                }
            }
        }
    }

    private static final class RowRef extends WeakReference<Object> {
        final Integer key;
        final long rowId;

        RowRef(Object entity, Integer key, long rowId, ReferenceQueue<Object> queue) {
            super(entity, queue);
            this.key = key;
            this.rowId = rowId;
        }
    }

    private static final class Table {
        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        final Field id;
        final boolean autoId;

        Table(Class<?> type) {
            this.type = type;
            this.name = type.getSimpleName();
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            Map<String, Field> byName = new LinkedHashMap<String, Field>();
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    byName.remove(field.getName());
                    byName.put(field.getName(), field);
                }
            }
            columns.addAll(byName.values());
            Field idField = byName.get("id");
            if (idField == null) {
                idField = byName.get("_id");
            }
            id = idField;
            Class<?> idType = idField == null ? null : idField.getType();
            autoId = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
        }

        List<Field> valueColumns() {
            List<Field> fields = new ArrayList<Field>(columns);
            fields.remove(id);
            return fields;
        }

        /**
         * The field for a column name: the field of that name, else its camelCase or snake_case form
         * ("user_id" finds a field userId), else a case-insensitive match.
         */
        Field column(String columnName) throws DbException {
            // A name is matched loosely to a field here, unlike xUtils 2, which writes the given
            // column name into the SQL unchanged.
            String camel = toCamel(columnName);
            String snake = toSnake(columnName);
            for (String candidate : new String[]{columnName, camel, snake}) {
                for (Field field : columns) {
                    if (field.getName().equals(candidate)) {
                        return field;
                    }
                }
            }
            for (Field field : columns) {
                if (field.getName().equalsIgnoreCase(columnName)) {
                    return field;
                }
            }
            throw new DbException("No column " + columnName + " in " + name);
        }

        private static String toCamel(String name) {
            StringBuilder sb = new StringBuilder();
            boolean upper = false;
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c == '_' && sb.length() > 0) {
                    upper = true;
                } else {
                    sb.append(upper ? Character.toUpperCase(c) : c);
                    upper = false;
                }
            }
            return sb.toString();
        }

        private static String toSnake(String name) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (Character.isUpperCase(c) && i > 0) {
                    sb.append('_').append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }
}
