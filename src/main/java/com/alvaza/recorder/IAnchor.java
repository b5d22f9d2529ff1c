/*
 * Declares one boolean query, canRepush, for implementing classes to answer.
 */
package com.alvaza.recorder;

public interface IAnchor {

    public boolean canRepush();
}
