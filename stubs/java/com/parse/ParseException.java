/*
 * Stand-in for the Parse SDK's ParseException: the error of a backend call.
 */
package com.parse;

public class ParseException extends Exception {
    /**
     * Message only; the real exception also carries an error code.
     */
    public ParseException(String message) {
        super(message);
    }
}
