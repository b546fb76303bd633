package com.fennero.core.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Leaves the given classes out of JSON: values of those classes and fields declared with those
 * types. Only exact classes match, not subclasses.
 */
public class BaseExclusionStrategy implements ExclusionStrategy {

    private final Class<?>[] mSkipped;

    public BaseExclusionStrategy(Class<?>... skipped) {
        mSkipped = skipped;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return isSkipped(f.getDeclaredClass());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return isSkipped(clazz);
    }

    private boolean isSkipped(Class<?> clazz) {
        for (Class<?> c : mSkipped) {
            if (c == clazz)
                return true;
        }
        return false;
    }
}
