// Stand-in for lite-orm's WhereBuilder, written for this app: a WHERE clause on a class's table,
// its values kept apart to be bound as parameters.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final Class<?> tableClass;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    /** column = value; several conditions are joined with AND. */
    public WhereBuilder equals(String column, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('"').append(column.replace("\"", "\"\"")).append("\"=?");
        args.add(value);
        return this;
    }

    // Read by LiteOrm.

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }
}
