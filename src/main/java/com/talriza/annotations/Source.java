/*
 * Runtime-retained annotation that pairs a layout resource ID with the ID of one view inside that
 * layout.
 */
package com.talriza.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Source {

	/**
	 * 指定view所在布局的layoutID
	 */
	int layoutID();
	/**
	 * 指定当前view在布局文件中的id
	 */
	int viewID();

}
