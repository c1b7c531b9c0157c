/*
 * Holds two jobs in one class, each picked by the caller. As a ValueSupplier, the kind given at
 * construction chooses which setting getValue reads. As a RegistrarProcessor, it wraps named
 * components in a NamedFactory. It also has static helpers for list index checks and array growth.
 * They throw IndexOutOfBoundsException or IllegalArgumentException with a message showing the bad
 * values, and compute a grown capacity.
 */
package analytics;

import com.google.android.gms.internal.measurement.a8;
import com.google.android.gms.internal.measurement.a9;
import com.google.android.gms.internal.measurement.b9;
import com.google.android.gms.internal.measurement.c8;
import com.google.android.gms.internal.measurement.d8;
import com.google.android.gms.internal.measurement.e8;
import com.google.android.gms.internal.measurement.e9;
import com.google.android.gms.internal.measurement.f8;
import com.google.android.gms.internal.measurement.g9;
import com.google.android.gms.internal.measurement.h8;
import com.google.android.gms.internal.measurement.h9;
import com.google.android.gms.internal.measurement.ia;
import com.google.android.gms.internal.measurement.ka;
import com.google.android.gms.internal.measurement.la;
import com.google.android.gms.internal.measurement.m8;
import com.google.android.gms.internal.measurement.o8;
import com.google.android.gms.internal.measurement.oa;
import com.google.android.gms.internal.measurement.p8;
import com.google.android.gms.internal.measurement.q9;
import com.google.android.gms.internal.measurement.qa;
import com.google.android.gms.internal.measurement.ra;
import com.google.android.gms.internal.measurement.s8;
import com.google.android.gms.internal.measurement.s9;
import com.google.android.gms.internal.measurement.sa;
import com.google.android.gms.internal.measurement.t9;
import com.google.android.gms.internal.measurement.ta;
import com.google.android.gms.internal.measurement.u8;
import com.google.android.gms.internal.measurement.u9;
import com.google.android.gms.internal.measurement.ua;
import com.google.android.gms.internal.measurement.v8;
import com.google.android.gms.internal.measurement.v9;
import com.google.android.gms.internal.measurement.va;
import com.google.android.gms.internal.measurement.w9;
import com.google.android.gms.internal.measurement.wa;
import com.google.android.gms.internal.measurement.x9;
import com.google.android.gms.internal.measurement.xa;
import com.google.android.gms.internal.measurement.y8;
import com.google.android.gms.internal.measurement.y9;
import com.google.android.gms.internal.measurement.z9;
import components.ComponentDefinition;
import components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

public final class FlagProvider implements ValueSupplier, components.RegistrarProcessor {
    public static FlagProvider instance;
    /**
     * Chooses the getValue branch. Values 0 to 20 map to their own cases, and any other value
     * falls to the default branch.
     */
    public final int kind;

    public FlagProvider(int kind) {
        this.kind = kind;
    }

    /**
     * Accepts an element index from 0 to size-1. For size 3, index 3 throws, and any index throws
     * for size 0.
     */
    public static void checkIndex(int i, int size) {
        if (i < 0 || i >= size) {
            throw new IndexOutOfBoundsException(text.StringConcatHelper.concat("index: ", i, ", size: ", size));
        }
    }

    /**
     * Accepts a position from 0 to size inclusive, such as inserting at the end. For size 3,
     * position 3 passes and 4 throws.
     */
    public static void checkPositionIndex(int i, int size) {
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(text.StringConcatHelper.concat("index: ", i, ", size: ", size));
        }
    }

    /**
     * Bounds are checked before order, so fromIndex 5, toIndex 3, size 2 throws
     * IndexOutOfBoundsException, not IllegalArgumentException. Equal indexes give an empty range
     * and pass.
     */
    public static void checkBoundsRange(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException(text.StringConcatHelper.concat("fromIndex: ", fromIndex, " > toIndex: ", toIndex));
        }
    }

    // Grows by half, at least to minCapacity, clamped near Integer.MAX_VALUE.
    public static int newCapacity(int oldCapacity, int minCapacity) {
        // Compares by subtracting, so the checks still work when the half-step growth overflows.
        // Example: old 10 gives 15, which is kept for min 11 but replaced by 40 for min 40.
        int grown = oldCapacity + (oldCapacity >> 1);
        int capacity = grown;
        if (grown - minCapacity < 0) {
            capacity = minCapacity;
        }
        int result = capacity;
        // Near the limit the result is 2147483639, or Integer.MAX_VALUE only when minCapacity
        // itself exceeds 2147483639.
        if (capacity - 2147483639 > 0) {
            result = minCapacity > 2147483639 ? Integer.MAX_VALUE : 2147483639;
        }
        return result;
    }

    @Override
    public final Object getValue() {
        // Each case fetches a holder object from a static field and checks it is non-null, then
        // reads one setting through that holder's static accessor. It boxes the result as Boolean
        // or String. Long settings are narrowed to int and boxed as Integer.
        switch (this.kind) {
            case 0:
                ((a9) (b9) y8.l.get()).getClass();
                return Boolean.valueOf(((Boolean) a9.a.a()).booleanValue());
            case 1:
                ((y9) (z9) w9.l.get()).getClass();
                return Boolean.valueOf(((Boolean) y9.a.a()).booleanValue());
            case 2:
                ((a9) (b9) y8.l.get()).getClass();
                return Boolean.valueOf(((Boolean) a9.c.a()).booleanValue());
            case 3:
                ((wa) (xa) ua.l.get()).getClass();
                return Boolean.valueOf(((Boolean) wa.a.a()).booleanValue());
            case 4:
                ((va) (sa) ta.l.get()).getClass();
                return Boolean.valueOf(((Boolean) va.a.a()).booleanValue());
            case 5:
                ((c8) (d8) a8.l.get()).getClass();
                return Integer.valueOf((int) ((Long) c8.R.a()).longValue());
            case 6:
                ((h8) (e8) f8.l.get()).getClass();
                return Integer.valueOf((int) ((Long) h8.a.a()).longValue());
            case 7:
                ((u8) (v8) s8.l.get()).getClass();
                return Boolean.valueOf(((Boolean) u8.b.a()).booleanValue());
            case 8:
                ((u8) (v8) s8.l.get()).getClass();
                return Boolean.valueOf(((Boolean) u8.a.a()).booleanValue());
            case 9:
                ((qa) (ra) oa.l.get()).getClass();
                return Boolean.valueOf(((Boolean) qa.d.a()).booleanValue());
            case 10:
                ((ka) (la) ia.l.get()).getClass();
                return Boolean.valueOf(((Boolean) ka.a.a()).booleanValue());
            case 11:
                ((qa) (ra) oa.l.get()).getClass();
                return Boolean.valueOf(((Boolean) qa.b.a()).booleanValue());
            case 12:
                ((o8) (p8) m8.l.get()).getClass();
                return Boolean.valueOf(((Boolean) o8.b.a()).booleanValue());
            case 13:
                ((c8) (d8) a8.l.get()).getClass();
                return (String) c8.E.a();
            case 14:
                ((qa) (ra) oa.l.get()).getClass();
                return Boolean.valueOf(((Boolean) qa.c.a()).booleanValue());
            case 15:
                ((qa) (ra) oa.l.get()).getClass();
                return Boolean.valueOf(((Boolean) qa.a.a()).booleanValue());
            case 16:
                ((qa) (ra) oa.l.get()).getClass();
                return Boolean.valueOf(((Boolean) qa.e.a()).booleanValue());
            case 17:
                ((c8) (d8) a8.l.get()).getClass();
                return Integer.valueOf((int) ((Long) c8.Z.a()).longValue());
            case 18:
                ((s9) (t9) q9.l.get()).getClass();
                return Boolean.valueOf(((Boolean) s9.a.a()).booleanValue());
            case 19:
                ((x9) (u9) v9.l.get()).getClass();
                return Boolean.valueOf(((Boolean) x9.a.a()).booleanValue());
            case 20:
                ((s9) (t9) q9.l.get()).getClass();
                return Boolean.valueOf(((Boolean) s9.b.a()).booleanValue());
            default:
                ((g9) (h9) e9.l.get()).getClass();
                return Boolean.valueOf(((Boolean) g9.a.a()).booleanValue());
        }
    }

    @Override
    public final List processComponents(ComponentRegistrar componentRegistrar) {
        // Keeps the registrar's order. A component with a null name is added unchanged.
        ArrayList arrayList = new ArrayList();
        for (ComponentDefinition component : (List<ComponentDefinition>) componentRegistrar.getComponents()) {
            String name = component.name;
            ComponentDefinition result = component;
            if (name != null) {
                factories.NamedFactory factory = new factories.NamedFactory(1, component, name);
                // Copies every field of the original but swaps in a factory that wraps the
                // original component and its name.
                result = new ComponentDefinition(name, component.providedInterfaces, component.dependencies, component.instantiation, component.type, factory, component.publishedEvents);
            }
            arrayList.add(result);
        }
        return arrayList;
    }
}
