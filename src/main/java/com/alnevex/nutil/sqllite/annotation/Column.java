package com.alnevex.nutil.sqllite.annotation;

import com.alnevex.nutil.sqllite.TableColumn;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public model field as a table column (read when GciSqlTable's auto column switch is on).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean primarykey() default false;

    String defaultValue() default "";

    /**
     * One of TableColumn.DATA_XXX.
     */
    byte datatype() default TableColumn.DATA_VARCHAR;

    int length() default 0;
}
