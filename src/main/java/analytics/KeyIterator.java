/*
 * Walks the keys of the bundle held by an EventParams, passing hasNext and next to the key set's
 * iterator; remove always throws, so the bundle cannot change through it.
 */
package analytics;

import java.util.Iterator;

/** Iterates the parameter names of an EventParams; it cannot remove. */
public final class KeyIterator implements Iterator {
    public final Iterator keys;

    public KeyIterator(EventParams params) {
        this.keys = params.bundle.keySet().iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.keys.hasNext();
    }

    @Override
    public final Object next() {
        return (String) this.keys.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove not supported");
    }
}
