/*
 * Base for the presenters: keeps the view through a weak reference so a presenter does not keep it
 * alive.
 */
package e.m.s6.presenter;

import java.lang.ref.WeakReference;

public class WeakHolder<V> {

    /**
     * 以WeakReference持有的视图
     */
    public WeakReference<V> reference;

    public void setReference(V context) {
        reference = new WeakReference<V>(context);
    }

    /**
     * Listener是否存在
     */
    public boolean isAlive() {
        return reference.get() != null;
    }
}
