// Stand-in for xUtils 2's Selector: names the bean class of a DbUtils query and its where conditions.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final List<Condition> conditions = new ArrayList<Condition>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * columnName is a bean field name; op is a SQL comparison ("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE").
     */
    public Selector where(String columnName, String op, Object value) {
        conditions.add(new Condition(columnName, op, value));
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /**
     * All conditions must hold.
     */
    public List<Condition> getConditions() {
        return Collections.unmodifiableList(conditions);
    }

    public static final class Condition {
        public final String columnName;
        public final String op;
        public final Object value;

        Condition(String columnName, String op, Object value) {
            this.columnName = columnName;
            this.op = op;
            this.value = value;
        }
    }
}
