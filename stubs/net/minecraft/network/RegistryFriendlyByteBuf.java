// Stand-in for Minecraft's RegistryFriendlyByteBuf: a heap byte buffer (the registry access is taken but not needed here).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {
    /** Copies source's readable bytes in (source itself is left as it was). */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        // The game's buffer wraps source and shares its bytes.
        super(UnpooledByteBufAllocator.DEFAULT, Math.max(256, source.readableBytes()), Integer.MAX_VALUE);
        writeBytes(source, source.readerIndex(), source.readableBytes());
    }
}
