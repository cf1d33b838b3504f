/*
 * An immutable pairing of a field name with annotations keyed by their annotation type. A
 * descriptor is made bare through of(), or through the builder. The builder collects annotations
 * in a HashMap and, on build, copies them into an unmodifiable map, so later builder calls do not
 * affect descriptors already built. Equality and hashCode use both the name and the annotation
 * map.
 */
package serialization;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    private final Map<Class<?>, Object> properties;

    public static final class FieldDescriptorBuilder {
        /**
         * Stays null until the first annotation is added, so a builder with none produces an empty
         * map and allocates nothing.
         */
        private Map<Class<?>, Object> annotations = null;
        private final String name;

        FieldDescriptorBuilder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            Map<Class<?>, Object> map;
            if (this.annotations == null) {
                map = Collections.emptyMap();
            } else {
                // The copy separates the built descriptor from this builder, which can still be
                // changed and built again.
                map = Collections.unmodifiableMap(new HashMap<>(this.annotations));
            }
            return new FieldDescriptor(this.name, map);
        }

        public <T extends Annotation> FieldDescriptorBuilder addAnnotation(T annotation) {
            if (this.annotations == null) {
                this.annotations = new HashMap();
            }
            // Adding a second annotation of the same type replaces the first.
            this.annotations.put(annotation.annotationType(), annotation);
            return this;
        }
    }

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptorBuilder builder(String name) {
        return new FieldDescriptorBuilder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public String getName() {
        return this.name;
    }

    public <T extends Annotation> T getAnnotation(Class<T> annotationType) {
        // Returns null when no annotation of that type was added. The cast is unchecked.
        return (T) this.properties.get(annotationType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
        return this.name.equals(fieldDescriptor.name) && this.properties.equals(fieldDescriptor.properties);
    }

    @Override
    public int hashCode() {
        // The hash combines name and map the same way equals compares them, so equal descriptors
        // hash alike.
        return (this.name.hashCode() * 31) + this.properties.hashCode();
    }

    @Override
    public String toString() {
        // Only the annotation values are printed; their type keys are left out.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
