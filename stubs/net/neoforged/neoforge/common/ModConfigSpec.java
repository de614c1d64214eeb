// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, ranges and comments, filled from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    @Override
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (ConfigValue<?> v : values) {
            if (v.convert(config.get(v.path)) == null) {
                config.set(v.path, v.defaultValue);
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
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            value.path = List.of(name.split("\\."));
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(name, new ConfigValue<>(defaultValue, o -> defaultValue.getClass().isInstance(o) ? (T) o : null));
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

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        String comment;
        final T defaultValue;
        private final Function<Object, T> converter;
        private T value;

        ConfigValue(T defaultValue, Function<Object, T> converter) {
            this.defaultValue = defaultValue;
            this.converter = converter;
        }

        /** The file's raw value as T, or null when missing or invalid. */
        T convert(Object raw) { return raw == null ? null : converter.apply(raw); }

        void load(Object raw) {
            T v = convert(raw);
            value = v == null ? defaultValue : v;
        }

        /**
         * Before acceptConfig runs, this stub returns the default, unlike the library, whose get
         * throws IllegalStateException until the config is loaded.
         */
        @Override
        public T get() { return value == null ? defaultValue : value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) { super(def, o -> o instanceof Boolean b ? b : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        /**
         * A number outside min..max counts as invalid here, so correct writes the default: with
         * range 1..10 and a file value of 15 this stub stores the default, while the library's
         * range check clamps it to 10.
         */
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
