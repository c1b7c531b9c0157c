package service.messaging;

/** One reported method invocation. */
public final class RequestItem {
    public final int methodKey;
    public final int sdkType;
    public final int status;
    public final long libraryVersion;
    public final long timestampMillis;
    public final String moduleId;
    public final String entryPoint;
    public final int serviceId;
    public final int sdkMajorVersion;

    public RequestItem(int methodKey, int sdkType, int status, long libraryVersion, long timestampMillis, String moduleId, String entryPoint, int serviceId, int sdkMajorVersion) {
        this.methodKey = methodKey;
        this.sdkType = sdkType;
        this.status = status;
        this.libraryVersion = libraryVersion;
        this.timestampMillis = timestampMillis;
        this.moduleId = moduleId;
        this.entryPoint = entryPoint;
        this.serviceId = serviceId;
        this.sdkMajorVersion = sdkMajorVersion;
    }
}
