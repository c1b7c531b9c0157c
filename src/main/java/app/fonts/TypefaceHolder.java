package app.fonts;

import kotlin.jvm.functions.Function1;

/** A pending font request; its callback receives the loaded Typeface. */
public final class TypefaceHolder {
    public Function1 callback;
}
