package analytics;

/** Base of the engine components that work with the runtime. */
public abstract class FilterContext {
    public final AppRuntime appContext;

    public FilterContext(AppRuntime appContext) {
        this.appContext = appContext;
    }
}
