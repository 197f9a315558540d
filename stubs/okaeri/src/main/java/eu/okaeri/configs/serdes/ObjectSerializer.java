// Stand-in for the okaeri config library (not served here): converts one type to a key section and back.
package eu.okaeri.configs.serdes;

import eu.okaeri.configs.schema.GenericsDeclaration;

public interface ObjectSerializer<T> {

    boolean supports(Class<? super T> type);

    void serialize(T object, SerializationData data, GenericsDeclaration generics);

    T deserialize(DeserializationData data, GenericsDeclaration generics);
}
