package com.alvaza.models;

/**
 * Data an effect provider keeps with an effect resource.
 */
public interface EffectResourceStore {
    /**
     * Holds one value of any type. Callers cast it back.
     */
    Object getData();

    void setData(Object data);
}
