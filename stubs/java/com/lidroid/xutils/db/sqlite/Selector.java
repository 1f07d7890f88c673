/* Stand-in for xUtils 2's Selector (not served by any registry): a query on one class's table
 * with conditions joined by AND; values are bound as parameters, booleans as 0 and 1. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        // Only = and like pass; xUtils 2's Selector also takes <, >, <=, >=, !=, in and between,
        // which throw IllegalArgumentException here.
        if (!"=".equals(op) && !"like".equalsIgnoreCase(op)) {
            throw new IllegalArgumentException("operator " + op);
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(column.replace("\"", "")).append("\" ").append(op).append(" ?");
        args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public Selector and(String column, String op, Object value) {
        return where(column, op, value);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
