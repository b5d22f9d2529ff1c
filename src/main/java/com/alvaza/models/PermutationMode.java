/*
 * How a scene arranges its media; Scene parcels the ordinal, so constant order matters.
 */
package com.alvaza.models;

public enum PermutationMode {
    LINEAR_MODE,
    COMBINATION_MODE
}
