// Stand-in for net.minecraft.core.HolderSet: the members of a tag (a list of holders with the tag key).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.List;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    Holder<T> get(int index);

    boolean contains(Holder<T> holder);

    java.util.stream.Stream<Holder<T>> stream();

    final class Named<T> extends AbstractList<Holder<T>> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder<T>> contents;

        public Named(TagKey<T> key, List<Holder<T>> contents) { this.key = key; this.contents = List.copyOf(contents); }

        public Holder<T> get(int index) { return contents.get(index); }
        public int size() { return contents.size(); }
        public boolean contains(Holder<T> holder) {
            return holder.unwrapKey().map(k -> contents.stream().anyMatch(h -> h.is(k))).orElse(contents.contains(holder));
        }
        public java.util.stream.Stream<Holder<T>> stream() { return contents.stream(); }
    }
}
