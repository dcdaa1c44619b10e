// Stand-in for the Firebase Realtime Database's object mapping. Writing: public fields and getters
// (with superclasses) become keys, named by @PropertyName or the field/getter name, @Exclude left
// out; Maps keep their String keys, Lists become "0", "1"... keys, whole numbers Long, other numbers
// Double, enums their name, ServerValue.TIMESTAMP the current time. Reading: setters, then fields,
// of the class's no-argument instance; Long/Double convert to the numeric type asked for; anything
// else that does not fit throws, like Firebase. Unknown keys are logged unless the class has
// @IgnoreExtraProperties.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class ClassMapper {

    private static final Pattern INVALID_KEY = Pattern.compile("[\\[\\]\\.#$/\\u0000-\\u001F\\u007F]");

    private ClassMapper() {
    }

    /** Tree form of a value: sorted Map, String, Long, Double, Boolean, or null (nothing). */
    static Object serialize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Character) throw new IllegalArgumentException("Characters are not supported, please use Strings");
        if (value.getClass().isArray()) throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        TreeMap<String, Object> tree = new TreeMap<>(Repo.KEY_ORDER);
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (ServerValue.TIMESTAMP.equals(map)) return System.currentTimeMillis();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (!(entry.getKey() instanceof String)) throw new IllegalArgumentException("Maps with non-string keys are not supported");
                put(tree, (String) entry.getKey(), serialize(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object element : (Collection<?>) value) put(tree, String.valueOf(index++), serialize(element));
        } else {
            Bean bean = Bean.of(value.getClass());
            for (Map.Entry<String, AccessibleObject> property : bean.readers.entrySet()) {
                put(tree, property.getKey(), serialize(bean.read(property.getValue(), value)));
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static void put(Map<String, Object> tree, String key, Object value) {
        if (INVALID_KEY.matcher(key).find() || key.isEmpty()) {
            throw new IllegalArgumentException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
        if (value != null) tree.put(key, value);
    }

    /** The value as Firebase hands it out: maps whose keys are mostly 0..n-1 become Lists. */
    static Object toPlain(Object tree) {
        if (!(tree instanceof Map)) return tree;
        Map<?, ?> map = (Map<?, ?>) tree;
        int max = -1;
        boolean arrayLike = true;
        for (Object key : map.keySet()) {
            Integer index = Repo.asInt((String) key);
            if (index == null || index < 0) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (arrayLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPlain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) plain.put((String) entry.getKey(), toPlain(entry.getValue()));
        return plain;
    }

    /** Converts a plain value (see toPlain) to the given type. */
    static Object convert(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) return toList(value, arguments[0]);
            if (Map.class.isAssignableFrom(raw)) return toMap(value, arguments[1]);
            return toBean(value, raw);
        }
        if (!(type instanceof Class)) return value;
        Class<?> cls = (Class<?>) type;
        if (cls == Object.class) return value;
        if (cls == String.class) {
            if (value instanceof String) return value;
            throw mismatch(value, "String");
        }
        if (cls == boolean.class || cls == Boolean.class) {
            if (value instanceof Boolean) return value;
            throw mismatch(value, "boolean");
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) return toNumber(value, cls);
        if (cls.isEnum()) return toEnum(value, cls);
        if (Collection.class.isAssignableFrom(cls)) return toList(value, Object.class);
        if (Map.class.isAssignableFrom(cls)) return toMap(value, Object.class);
        if (cls.isArray()) throw new IllegalArgumentException("Converting to Arrays is not supported, please use Lists instead");
        return toBean(value, cls);
    }

    private static Object toNumber(Object value, Class<?> cls) {
        if (!(value instanceof Long || value instanceof Double || value instanceof Integer)) throw mismatch(value, cls.getSimpleName());
        Number number = (Number) value;
        if (cls == int.class || cls == Integer.class) {
            if (number.doubleValue() < Integer.MIN_VALUE || number.doubleValue() > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Numeric value out of 32-bit integer range: " + number);
            }
            return number.intValue();
        }
        if (cls == long.class || cls == Long.class) return number.longValue();
        if (cls == double.class || cls == Double.class) return number.doubleValue();
        if (cls == float.class || cls == Float.class) return number.floatValue();
        throw new IllegalArgumentException("Deserializing values to " + cls.getSimpleName() + " is not supported");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Object value, Class<?> cls) {
        if (!(value instanceof String)) throw mismatch(value, cls.getName());
        return Enum.valueOf((Class) cls, (String) value);
    }

    private static List<Object> toList(Object value, Type elementType) {
        if (!(value instanceof List)) {
            throw new IllegalArgumentException("Expected a List while deserializing, but got a " + value.getClass());
        }
        List<Object> list = new ArrayList<>();
        for (Object element : (List<?>) value) list.add(convert(element, elementType));
        return list;
    }

    private static Map<String, Object> toMap(Object value, Type valueType) {
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Expected a Map while deserializing, but got a " + value.getClass());
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put((String) entry.getKey(), convert(entry.getValue(), valueType));
        }
        return map;
    }

    private static Object toBean(Object value, Class<?> cls) {
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't convert object of type " + value.getClass().getName() + " to type " + cls.getName());
        }
        Bean bean = Bean.of(cls);
        Object instance = bean.create();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            AccessibleObject writer = bean.writers.get(entry.getKey());
            if (writer == null) {
                if (!cls.isAnnotationPresent(IgnoreExtraProperties.class)) {
                    Log.w("ClassMapper", "No setter/field for " + entry.getKey() + " found on class " + cls.getName());
                }
                continue;
            }
            bean.write(writer, instance, entry.getValue());
        }
        return instance;
    }

    private static IllegalArgumentException mismatch(Object value, String target) {
        return new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to " + target);
    }
}
