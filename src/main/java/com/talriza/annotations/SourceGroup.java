/*
 * Runtime-retained field annotation holding an array of Source entries, so one field can carry
 * several layout and view ID pairs.
 */
package com.talriza.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一个字段上的多个@Source注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SourceGroup {
	public abstract Source[] source();
}
