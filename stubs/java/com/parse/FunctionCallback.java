/*
 * Stand-in for the Parse SDK's FunctionCallback: the answer of a cloud function.
 */
package com.parse;

public interface FunctionCallback<T> {
    void done(T result, ParseException e);
}
