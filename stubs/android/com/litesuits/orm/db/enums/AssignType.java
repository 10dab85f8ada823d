// Stand-in for lite-orm's AssignType, written for this app: who assigns a primary key.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The field's own value is the key. */
    BY_MYSELF
}
