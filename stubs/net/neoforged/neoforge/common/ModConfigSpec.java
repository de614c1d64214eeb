// Stand-in for NeoForge's ModConfigSpec: a tree of typed config values with defaults, ranges and comments, filled from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.*;
import java.util.function.Predicate;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = sectionComments;
    }

    @Override
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (Map.Entry<List<String>, String> e : sectionComments.entrySet()) {
            if (config.get(e.getKey()) == null) { config.set(e.getKey(), config.createSubConfig()); changed = true; }
            config.setComment(e.getKey(), e.getValue());
        }
        for (ConfigValue<?> v : values) {
            if (v.convert(config.get(v.path)) == null) {
                config.set(v.path, v.toFile(v.defaultValue));
                changed = true;
            }
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        return changed;
    }

    @Override
    public void acceptConfig(CommentedConfig config) {
        for (ConfigValue<?> v : values) v.load(config.get(v.path));
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.addAll(List.of(name.split("\\.")));
            value.path = List.copyOf(full);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(name, new ConfigValue<>(defaultValue, o -> validator.test(o) ? (T) o : null));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values, sectionComments); }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        List<String> path;
        String comment;
        final T defaultValue;
        private final java.util.function.Function<Object, T> converter;
        private T value;

        ConfigValue(T defaultValue, java.util.function.Function<Object, T> converter) {
            this.defaultValue = defaultValue;
            this.converter = converter;
        }

        /** The file's raw value as T, or null when missing or invalid. */
        T convert(Object raw) { return raw == null ? null : converter.apply(raw); }

        Object toFile(Object v) { return v instanceof Enum<?> e ? e.name() : v instanceof List<?> l ? new ArrayList<>(l) : v; }

        void load(Object raw) {
            T v = convert(raw);
            value = v == null ? defaultValue : v;
        }

        @Override
        public T get() { return value == null ? defaultValue : value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(def, o -> o instanceof Boolean b ? b : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) {
            super(def, o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) {
            super(def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
