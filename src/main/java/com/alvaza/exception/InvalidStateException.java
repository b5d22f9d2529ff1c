/*
 * An unchecked exception for calls made in the wrong state; its constructors forward the message
 * and the cause to RuntimeException.
 */
package com.alvaza.exception;

public class InvalidStateException extends RuntimeException {
    public InvalidStateException(String message) {
        super(message);
    }

    public InvalidStateException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidStateException(Throwable cause) {
        super(cause);
    }
}
