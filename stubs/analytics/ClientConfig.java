// Stand-in for the engine's client configuration.
package analytics;

public class ClientConfig {
}
