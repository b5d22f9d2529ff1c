/*
 * Unchecked, so it can be thrown without a throws clause; its constructors forward a message, a
 * cause or both to RuntimeException.
 */
package com.alvaza.exception;

public class SnapshotOnMainThreadException extends RuntimeException {
    public SnapshotOnMainThreadException(String message) {
        super(message);
    }

    public SnapshotOnMainThreadException(String message, Throwable cause) {
        super(message, cause);
    }

    public SnapshotOnMainThreadException(Throwable cause) {
        super(cause);
    }
}
