package service.messaging;

/** Client options naming the API that a report belongs to. */
public final class NamedThreadFactory {
    public final String apiName;

    public NamedThreadFactory(String apiName) {
        this.apiName = apiName;
    }
}
