// Stand-in for Paper's API (not served here): the types a persistent data container stores.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new Simple<>(String.class);
    PersistentDataType<Integer, Integer> INTEGER = new Simple<>(Integer.class);

    Class<C> getComplexType();

    record Simple<T>(Class<T> getComplexType) implements PersistentDataType<T, T> {
    }
}
