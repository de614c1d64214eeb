// Stand-in for DFU's DataResult: a value, or the list of problems found, each tagged with its field path.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    public record Error<R>(String message) {
    }

    private record Problem(String path, String text) {
        public String toString() { return path.isEmpty() ? text : path + ": " + text; }
    }

    private final R value;
    private final List<Problem> problems; // empty = success

    private DataResult(R value, List<Problem> problems) {
        this.value = value;
        this.problems = problems;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, List.of()); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, List.of(new Problem("", message.get()))); }

    /** make()'s value if every part succeeded (make may throw: reported as a problem), else all the parts' problems. */
    public static <R> DataResult<R> merge(List<? extends DataResult<?>> parts, Supplier<R> make) {
        List<Problem> all = new ArrayList<>();
        for (DataResult<?> p : parts) all.addAll(p.problems);
        // A DFU error can carry a partial value; here an error never holds one, so the parts that
        // succeeded are dropped.
        if (!all.isEmpty()) return new DataResult<>(null, all);
        try {
            return success(make.get());
        } catch (RuntimeException e) {
            return error(() -> "Invalid value: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    public boolean isSuccess() { return problems.isEmpty(); }

    public boolean isError() { return !problems.isEmpty(); }

    public Optional<R> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<Error<R>> error() { return isSuccess() ? Optional.empty() : Optional.of(new Error<>(message())); }

    private String message() { return String.join("; ", problems.stream().map(Problem::toString).toList()); }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(message());
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return isSuccess() ? success(f.apply(value)) : new DataResult<>(null, problems); }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> f) {
        return isSuccess() ? (DataResult<T>) f.apply(value) : new DataResult<>(null, problems);
    }

    /** Puts a field name ("weight") or an index ("[2]") in front of every problem's path. */
    public DataResult<R> atPath(String segment) {
        // DFU's DataResult has no atPath, so its error messages name no field path.
        return isSuccess() ? this : new DataResult<>(null, problems.stream().map(p -> new Problem(
                p.path.isEmpty() ? segment : segment + (p.path.startsWith("[") ? "" : ".") + p.path, p.text)).toList());
    }

    public String toString() { return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error[" + message() + "]"; }
}
