package concurrent;

import android.content.Context;

/** The app context that flag reads need; flags keep their defaults while it is null. */
public final class FlagContext {
    public static volatile Context context;
}
