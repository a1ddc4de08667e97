/*
 * Runtime field annotation that maps a field to a database column by name, with optional length
 * and type attributes defaulting to 0 and an empty string.
 */
package com.renvarex.hxsdk.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 映射到数据库字段注解
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();
	int length() default 0;
	String type() default "";
}
