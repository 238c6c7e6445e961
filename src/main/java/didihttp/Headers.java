package didihttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * The header fields of an HTTP message, in order; names compare case-insensitively and a name may
 * occur more than once. Made through {@link Builder}.
 */
public final class Headers {

    private final List<String> namesAndValues;

    private Headers(List<String> namesAndValues) {
        this.namesAndValues = Collections.unmodifiableList(new ArrayList<>(namesAndValues));
    }

    /** The number of fields. */
    public int size() {
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    /** The last value of the field, or null. */
    public String get(String name) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    /** The distinct field names, sorted case-insensitively. */
    public Set<String> names() {
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < size(); i++) {
            names.add(name(i));
        }
        return Collections.unmodifiableSet(names);
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    public static final class Builder {

        final List<String> namesAndValues = new ArrayList<>(20);

        /** Adds a field; the name must be non-empty and neither part may hold a line break. */
        public Builder add(String name, String value) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }
            if (value == null) {
                throw new NullPointerException("value for name " + name + " == null");
            }
            if (name.indexOf('\n') >= 0 || value.indexOf('\n') >= 0 || name.indexOf('\r') >= 0 || value.indexOf('\r') >= 0) {
                throw new IllegalArgumentException(String.format(Locale.US, "line break in header %s", name));
            }
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        public Builder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    i -= 2;
                }
            }
            return this;
        }

        /** Replaces every field of this name by one with this value. */
        public Builder set(String name, String value) {
            removeAll(name);
            return add(name, value);
        }

        public String get(String name) {
            for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    return namesAndValues.get(i + 1);
                }
            }
            return null;
        }

        public Headers build() {
            return new Headers(namesAndValues);
        }
    }
}
