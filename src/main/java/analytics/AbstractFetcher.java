package analytics;

/** Base of the components that fetch over the network; their results go through the runtime's queue. */
public abstract class AbstractFetcher extends FilterContext {
    public AbstractFetcher(AppRuntime appContext) {
        super(appContext);
    }

    public abstract boolean isSupported();

    public final NetworkQueue getQueue() {
        return this.appContext.queue;
    }
}
