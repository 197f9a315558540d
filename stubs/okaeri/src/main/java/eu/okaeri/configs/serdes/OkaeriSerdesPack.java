// Stand-in for the okaeri config library (not served here): a bundle of serializers to register.
package eu.okaeri.configs.serdes;

@FunctionalInterface
public interface OkaeriSerdesPack {
    void register(SerdesRegistry registry);
}
