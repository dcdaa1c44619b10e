// Part of the Firebase Realtime Database stand-in's object mapping (see ClassMapper): the
// properties of a class. Readers are public getters (getX/isX), else public fields; writers are
// public setters, else public fields, else a non-public field a getter names. Names come from
// @PropertyName, else the member name; @Exclude, static and transient members are left out.
package com.google.firebase.database;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Bean {
    private static final Map<Class<?>, Bean> CACHE = new HashMap<>();

    final Class<?> cls;
    final Map<String, AccessibleObject> readers = new LinkedHashMap<>();
    final Map<String, AccessibleObject> writers = new HashMap<>();

    static synchronized Bean of(Class<?> cls) {
        Bean bean = CACHE.get(cls);
        if (bean == null) {
            bean = new Bean(cls);
            CACHE.put(cls, bean);
        }
        return bean;
    }

    private Bean(Class<?> cls) {
        this.cls = cls;
        for (Method method : cls.getMethods()) {
            if (skip(method, method.getModifiers()) || method.getDeclaringClass() == Object.class) continue;
            String name = method.getName();
            if (method.getParameterTypes().length == 0 && method.getReturnType() != void.class) {
                // Two getters naming one property overwrite each other here, where Firebase's
                // mapper throws on conflicting getters.
                if (name.startsWith("get") && name.length() > 3) readers.put(name(method, name.substring(3)), method);
                else if (name.startsWith("is") && name.length() > 2) readers.put(name(method, name.substring(2)), method);
            } else if (method.getParameterTypes().length == 1 && name.startsWith("set") && name.length() > 3) {
                writers.put(name(method, name.substring(3)), method);
            }
        }
        for (Field field : cls.getFields()) {
            if (skip(field, field.getModifiers())) continue;
            String name = name(field, field.getName());
            if (!readers.containsKey(name)) readers.put(name, field);
            if (!writers.containsKey(name)) writers.put(name, field);
        }
        // Non-public fields are filled when a getter names their property.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = name(field, field.getName());
                if (skip(field, field.getModifiers()) || writers.containsKey(name) || !readers.containsKey(name)) continue;
                field.setAccessible(true);
                writers.put(name, field);
            }
        }
    }

    private static boolean skip(AccessibleObject member, int modifiers) {
        return Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || member.isAnnotationPresent(Exclude.class)
                || (member instanceof Method && ((Method) member).isBridge());
    }

    /** The @PropertyName name, else the member name with its leading capitals lower-cased (getURL -> url). */
    private static String name(AccessibleObject member, String base) {
        PropertyName annotation = member.getAnnotation(PropertyName.class);
        if (annotation != null) return annotation.value();
        char[] chars = base.toCharArray();
        for (int k = 0; k < chars.length && Character.isUpperCase(chars[k]); k++) chars[k] = Character.toLowerCase(chars[k]);
        return new String(chars);
    }

    Object create() {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + cls.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    Object read(AccessibleObject reader, Object instance) {
        try {
            return reader instanceof Method ? ((Method) reader).invoke(instance) : ((Field) reader).get(instance);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    void write(AccessibleObject writer, Object instance, Object value) {
        try {
            if (writer instanceof Method) {
                Method setter = (Method) writer;
                setter.invoke(instance, ClassMapper.convert(value, setter.getGenericParameterTypes()[0]));
            } else {
                Field field = (Field) writer;
                field.set(instance, ClassMapper.convert(value, field.getGenericType()));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
