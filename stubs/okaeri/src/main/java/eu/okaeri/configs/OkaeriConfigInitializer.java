// Stand-in for the okaeri config library (not served here): callback that sets up a new config.
package eu.okaeri.configs;

@FunctionalInterface
public interface OkaeriConfigInitializer {
    void apply(OkaeriConfig config) throws Exception;
}
