// Stand-in for the okaeri config library (not served here): one config's serializers and the value conversion rules.
package eu.okaeri.configs.serdes;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import eu.okaeri.configs.OkaeriConfig;
import eu.okaeri.configs.annotation.Comment;
import eu.okaeri.configs.annotation.CustomKey;
import eu.okaeri.configs.exception.OkaeriException;
import eu.okaeri.configs.schema.GenericsDeclaration;

public class SerdesRegistry {

    private final List<ObjectSerializer<?>> serializers = new ArrayList<>();

    /** Serializers are asked in registration order; the first whose supports(type) is true wins. */
    public void register(ObjectSerializer<?> serializer) {
        if (serializer == null) throw new OkaeriException("serializer is null");
        serializers.add(serializer);
    }

    /** Used by OkaeriConfig: its bound fields as an ordered map, collecting @Comment lines by key path. */
    public Map<String, Object> serializeConfig(OkaeriConfig config, Map<List<Object>, List<String>> comments) {
        return serializeSection(config, List.of(), comments);
    }

    /** Used by OkaeriConfig: sets each bound field whose key is present in the section. */
    public void bind(OkaeriConfig config, Map<String, Object> section) {
        bind(config, section, "");
    }

    // ---- serialization ------------------------------------------------------------------------

    Object serialize(Object value, List<Object> path, Map<List<Object>, List<String>> comments) {
        if (value == null) return null;
        ObjectSerializer<Object> serializer = find(value.getClass());
        if (serializer != null) {
            SerializationData data = new SerializationData(this, path, comments);
            serializer.serialize(value, data, GenericsDeclaration.of(value.getClass()));
            return data.values();
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) return value;
        if (value instanceof Character character) return character.toString();
        if (value instanceof Enum<?> constant) return constant.name();
        if (value instanceof OkaeriConfig config) return serializeSection(config, path, comments);
        if (value instanceof Collection<?> collection) {
            List<Object> out = new ArrayList<>();
            int index = 0;
            for (Object element : collection) out.add(serialize(element, append(path, index++), comments));
            return out;
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object rawKey = entry.getKey();
                String key = rawKey instanceof Enum<?> constant ? constant.name() : String.valueOf(rawKey);
                out.put(key, serialize(entry.getValue(), append(path, key), comments));
            }
            return out;
        }
        throw new OkaeriException("No serializer for " + value.getClass().getName() + " at " + join(path));
    }

    private Map<String, Object> serializeSection(OkaeriConfig config, List<Object> path,
                                                 Map<List<Object>, List<String>> comments) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Field field : boundFields(config.getClass())) {
            String key = keyOf(field);
            List<Object> fieldPath = append(path, key);
            Comment[] annotations = field.getAnnotationsByType(Comment.class);
            if (annotations.length > 0 && comments != null) {
                List<String> lines = new ArrayList<>();
                for (Comment comment : annotations) Collections.addAll(lines, comment.value());
                comments.put(fieldPath, lines);
            }
            Object value;
            try {
                value = field.get(config);
            } catch (IllegalAccessException e) {
                throw new OkaeriException("Cannot read field " + field, e);
            }
            out.put(key, serialize(value, fieldPath, comments));
        }
        return out;
    }

    // ---- deserialization ----------------------------------------------------------------------

    private void bind(OkaeriConfig config, Map<String, Object> section, String where) {
        for (Field field : boundFields(config.getClass())) {
            String key = keyOf(field);
            if (!section.containsKey(key)) continue;
            Object value = deserialize(section.get(key), field.getGenericType(), where(where, key));
            if (value == null && field.getType().isPrimitive()) continue;
            try {
                field.set(config, value);
            } catch (IllegalAccessException e) {
                throw new OkaeriException("Cannot set field " + field, e);
            }
        }
    }

    Object deserialize(Object raw, Type type, String where) {
        if (raw == null) return null;
        GenericsDeclaration generics = GenericsDeclaration.of(type);
        Class<?> target = box(generics.getType());

        ObjectSerializer<Object> serializer = find(target);
        if (serializer != null) {
            return serializer.deserialize(new DeserializationData(this, section(raw, where), where), generics);
        }
        if (target == Object.class) return raw;
        if (target == String.class) {
            if (isScalar(raw)) return String.valueOf(raw);
            throw cannot(raw, target, where);
        }
        if (Number.class.isAssignableFrom(target) && (raw instanceof Number || raw instanceof String)) {
            return toNumber(raw, target, where);
        }
        if (target == Boolean.class) {
            if (raw instanceof Boolean) return raw;
            String text = String.valueOf(raw).trim();
            if (isScalar(raw) && text.equalsIgnoreCase("true")) return true;
            if (isScalar(raw) && text.equalsIgnoreCase("false")) return false;
            throw cannot(raw, target, where);
        }
        if (target == Character.class) {
            String text = String.valueOf(raw);
            if (isScalar(raw) && text.length() == 1) return text.charAt(0);
            throw cannot(raw, target, where);
        }
        if (target.isEnum()) {
            if (target.isInstance(raw)) return raw;
            if (!isScalar(raw)) throw cannot(raw, target, where);
            String name = String.valueOf(raw).trim();
            for (Object constant : target.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(name)) return constant;
            }
            for (Object constant : target.getEnumConstants()) {
                if (((Enum<?>) constant).name().equalsIgnoreCase(name)) return constant;
            }
            return null;
        }
        if (Collection.class.isAssignableFrom(target) || target == Iterable.class) {
            Type element = generics.getSubtypes().isEmpty() ? Object.class : generics.getSubtypes().get(0).getGenericType();
            return toCollection(raw, target, element, where);
        }
        if (Map.class.isAssignableFrom(target)) {
            if (!(raw instanceof Map<?, ?> map)) throw cannot(raw, target, where);
            List<GenericsDeclaration> args = generics.getSubtypes();
            Type keyType = args.size() == 2 ? args.get(0).getGenericType() : Object.class;
            Type valueType = args.size() == 2 ? args.get(1).getGenericType() : Object.class;
            @SuppressWarnings("unchecked")
            Map<Object, Object> out = target.isInterface() || Modifier.isAbstract(target.getModifiers())
                    ? new LinkedHashMap<>() : (Map<Object, Object>) newInstance(target);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String at = where(where, String.valueOf(entry.getKey()));
                out.put(deserialize(entry.getKey(), keyType, at), deserialize(entry.getValue(), valueType, at));
            }
            return out;
        }
        if (OkaeriConfig.class.isAssignableFrom(target)) {
            OkaeriConfig config = (OkaeriConfig) newInstance(target);
            bind(config, section(raw, where), where);
            return config;
        }
        if (target.isInstance(raw)) return raw;
        throw cannot(raw, target, where);
    }

    Collection<Object> toCollection(Object raw, Class<?> target, Type element, String where) {
        if (raw == null) return null;
        if (!(raw instanceof Collection<?> collection)) throw cannot(raw, target, where);
        Collection<Object> out;
        if (target.isInterface() || Modifier.isAbstract(target.getModifiers())) {
            out = Set.class.isAssignableFrom(target) ? new LinkedHashSet<>() : new ArrayList<>();
        } else {
            @SuppressWarnings("unchecked")
            Collection<Object> created = (Collection<Object>) newInstance(target);
            out = created;
        }
        int index = 0;
        for (Object value : collection) out.add(deserialize(value, element, where + "[" + index++ + "]"));
        return out;
    }

    private static Object toNumber(Object raw, Class<?> target, String where) {
        Number number;
        if (raw instanceof Number given) {
            number = given;
        } else {
            String text = ((String) raw).trim();
            try {
                number = Long.parseLong(text);
            } catch (NumberFormatException notLong) {
                try {
                    number = new BigDecimal(text);
                } catch (NumberFormatException notDecimal) {
                    try {
                        number = Double.parseDouble(text);
                    } catch (NumberFormatException notDouble) {
                        throw cannot(raw, target, where);
                    }
                }
            }
        }
        if (target == Integer.class) return number.intValue();
        if (target == Long.class) return number.longValue();
        if (target == Double.class) return number.doubleValue();
        if (target == Float.class) return number.floatValue();
        if (target == Short.class) return number.shortValue();
        if (target == Byte.class) return number.byteValue();
        if (target == BigInteger.class) {
            return number instanceof BigInteger big ? big : new BigDecimal(number.toString()).toBigInteger();
        }
        if (target == BigDecimal.class) return number instanceof BigDecimal big ? big : new BigDecimal(number.toString());
        if (target.isInstance(number)) return number;
        throw cannot(raw, target, where);
    }

    // ---- helpers ------------------------------------------------------------------------------

    @SuppressWarnings({"unchecked", "rawtypes"})
    private ObjectSerializer<Object> find(Class<?> type) {
        for (ObjectSerializer serializer : serializers) {
            if (serializer.supports(type)) return serializer;
        }
        return null;
    }

    private static Map<String, Object> section(Object raw, String where) {
        if (!(raw instanceof Map<?, ?> map)) {
            throw new OkaeriException("Expected a section at " + where + " but found: " + raw);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(String.valueOf(key), value));
        return out;
    }

    private static List<Field> boundFields(Class<?> type) {
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != OkaeriConfig.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                    continue;
                }
                if (field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String keyOf(Field field) {
        CustomKey key = field.getAnnotation(CustomKey.class);
        return key != null ? key.value() : field.getName();
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw new OkaeriException("Failed to create " + type.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new OkaeriException("Failed to create " + type.getName() + " (needs a no-arg constructor)", e);
        }
    }

    private static boolean isScalar(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum<?>;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static OkaeriException cannot(Object raw, Class<?> target, String where) {
        return new OkaeriException("Cannot read " + raw + " at " + where + " as " + target.getSimpleName());
    }

    static List<Object> append(List<Object> path, Object part) {
        List<Object> out = new ArrayList<>(path);
        out.add(part);
        return Collections.unmodifiableList(out);
    }

    static String where(String parent, String key) {
        return parent.isEmpty() ? key : parent + "." + key;
    }

    private static String join(List<Object> path) {
        StringBuilder out = new StringBuilder();
        for (Object part : path) {
            if (part instanceof Integer index) out.append('[').append(index).append(']');
            else out.append(out.isEmpty() ? "" : ".").append(part);
        }
        return out.toString();
    }
}
