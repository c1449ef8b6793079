/*
 * Shared Gson that reads and writes only fields annotated with @Expose.
 */
package com.talriza.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
}
