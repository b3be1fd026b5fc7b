/*
 * Extends WeakReference but keeps its own ordinary field, so get() returns the value until clear()
 * is called, regardless of garbage collection. It never reports itself enqueued.
 */
package ks.cm.antivirus.common.utils;

import java.lang.ref.WeakReference;

/**
 * 只是一个引用实际意义的引用对象，不具备Reference的本性
 */
final class StrongReference<T> extends WeakReference<T> {
    T referent;

    public StrongReference(T referent) {
        super(referent);
        this.referent = referent;
    }

    @Override
    public void clear() {
        referent = null;
    }

    @Override
    public boolean enqueue() {
        return false;
    }

    @Override
    public T get() {
        return referent;
    }

    @Override
    public boolean isEnqueued() {
        return false;
    }

}
