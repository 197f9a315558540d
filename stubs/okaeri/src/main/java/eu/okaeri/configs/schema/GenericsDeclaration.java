// Stand-in for the okaeri config library (not served here): a type with its generic arguments.
package eu.okaeri.configs.schema;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public class GenericsDeclaration {

    private final Type genericType;
    private final Class<?> type;
    private final List<GenericsDeclaration> subtypes;

    private GenericsDeclaration(Type genericType, Class<?> type, List<GenericsDeclaration> subtypes) {
        this.genericType = genericType;
        this.type = type;
        this.subtypes = subtypes;
    }

    public static GenericsDeclaration of(Type type) {
        List<GenericsDeclaration> subtypes = new ArrayList<>();
        if (type instanceof ParameterizedType parameterized) {
            for (Type argument : parameterized.getActualTypeArguments()) subtypes.add(of(argument));
        }
        return new GenericsDeclaration(type, rawClass(type), List.copyOf(subtypes));
    }

    /** The raw class, e.g. Map for Map&lt;String, Integer&gt;. */
    public Class<?> getType() {
        return type;
    }

    public Type getGenericType() {
        return genericType;
    }

    /** The generic arguments, e.g. String and Integer for Map&lt;String, Integer&gt;. */
    public List<GenericsDeclaration> getSubtypes() {
        return subtypes;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class<?> clazz) return clazz;
        if (type instanceof ParameterizedType parameterized) return rawClass(parameterized.getRawType());
        if (type instanceof WildcardType wildcard) return rawClass(wildcard.getUpperBounds()[0]);
        if (type instanceof TypeVariable<?> variable) return rawClass(variable.getBounds()[0]);
        if (type instanceof GenericArrayType) return Object[].class;
        return Object.class;
    }

    @Override
    public String toString() {
        return genericType.getTypeName();
    }
}
