// Stand-in for Realm's io.realm.RealmQuery (pre-2.0 API; no registry serves it): equality conditions,
// all of which must hold, on fields named as declared in the model class. Numbers compare by value
// whatever their Java types (an int condition matches a long field). An unknown field name throws
// IllegalArgumentException.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return condition(fieldName, value);
    }

    /** The first matching object in creation order, or null when none matches. */
    public E findFirst() {
        realm.checkIfValid();
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    /**
     * The largest value of a numeric field over the matching objects (a Long for whole-number fields,
     * a Double otherwise), or null when none matches.
     */
    public Number max(String fieldName) {
        realm.checkIfValid();
        Field field = field(fieldName);
        Number max = null;
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                Number value = (Number) read(field, object);
                if (isWhole(value)) {
                    max = max == null || value.longValue() > max.longValue() ? Long.valueOf(value.longValue()) : max;
                } else {
                    max = max == null || value.doubleValue() > max.doubleValue() ? Double.valueOf(value.doubleValue()) : max;
                }
            }
        }
        return max;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        realm.checkIfValid();
        fields.add(field(fieldName));
        values.add(value);
        return this;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = read(fields.get(i), object);
            Object wanted = values.get(i);
            if (wanted instanceof Number && actual instanceof Number) {
                Number a = (Number) actual;
                Number w = (Number) wanted;
                if (isWhole(a) ? a.longValue() != w.longValue() : a.doubleValue() != w.doubleValue()) {
                    return false;
                }
            } else if (wanted == null ? actual != null : !wanted.equals(actual)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isWhole(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    private Field field(String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName());
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
