package com.cleanmaster.security.util;

/**
 * Holds one lazily made instance. Subclasses say in create() how to make it; get() makes it on
 * the first call, under a lock, and hands the same object to every later caller.
 */
public abstract class Singleton<T> {

    private T instance;

    protected abstract T create();

    /**
     * Makes the instance; by default through create().
     */
    protected T newInstance() {
        return create();
    }

    public final T get() {
        synchronized (this) {
            if (instance == null) {
                instance = newInstance();
            }
            return instance;
        }
    }
}
