/*
 * Stand-in for the Parse SDK's ParseCloud: records and prints each cloud-function call and answers
 * success (a null result, no error) on the main looper. calls() is the stand-in's own record,
 * read by tests.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParseCloud {
    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /** The calls made, in order, as "name {param=value, ...}" (parameters sorted by name). */
    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<String>(CALLS);
        }
    }

    public static <T> void callFunctionInBackground(String name, Map<String, ?> params, final FunctionCallback<T> callback) {
        String call = name + " " + new TreeMap<String, Object>(params);
        CALLS.add(call);
        System.out.println("parse: callFunction " + call);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Always success with null; the real call returns the function's result or an
                    // error.
                    callback.done(null, null);
                }
            });
        }
    }
}
