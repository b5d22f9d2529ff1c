/*
 * A checked exception, so callers must catch or declare it; its constructors pass a message, a
 * cause or both on to Exception.
 */
package com.alvaza.exception;

public class InitializeException extends Exception {
    public InitializeException(String message) {
        super(message);
    }

    public InitializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public InitializeException(Throwable cause) {
        super(cause);
    }
}
