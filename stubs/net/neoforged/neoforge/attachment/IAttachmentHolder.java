// Stand-in for NeoForge's IAttachmentHolder: typed data attached to an object (implemented by Entity); suppliers resolve to their types.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public interface IAttachmentHolder {
    /** The stored value, or (stored and returned) the type's default when none is set. */
    <T> T getData(AttachmentType<T> type);

    /** Stores the value; returns the previous one or null. */
    <T> T setData(AttachmentType<T> type, T data);

    default <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }
}
