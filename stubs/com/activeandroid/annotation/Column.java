// Stand-in for ActiveAndroid's @Column annotation: maps a Model field to a table column, optionally
// unique with a conflict action.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * SQLite's conflict clauses for a UNIQUE column; ABORT is SQLite's own default.
     */
    enum ConflictAction {
        /**
         * Real ActiveAndroid also offers ROLLBACK, FAIL and IGNORE.
         */
        ABORT, REPLACE
    }

    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;
}
