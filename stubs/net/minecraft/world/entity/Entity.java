// Stand-in for net.minecraft.world.entity.Entity: id, uuid, level, position, name, ticks and data attachments.
package net.minecraft.world.entity;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

public abstract class Entity implements IAttachmentHolder {
    private static int nextId = 1;
    private final int id = nextId++;
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private double x, y, z;
    public int tickCount;
    private boolean removed;
    private Component customName;
    /** Host-set environment flags (no terrain or physics here). */
    public boolean inWater, inLava;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID getUUID() { return uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level instanceof ServerLevel sl ? sl.getServer() : null; }
    public RandomSource getRandom() { return random; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    /**
     * Only stores the three coordinates; vanilla setPos also moves the bounding box and updates
     * the entity's block and chunk position.
     */
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public AABB getBoundingBox() {
        double h = getBbWidth() / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + getBbHeight(), z + h);
    }

    /** Unit look vector: nothing turns entities here, so every one looks toward +z. */
    public Vec3 getViewVector(float partialTick) { return new Vec3(0, 0, 1); }

    public boolean isInWater() { return inWater; }
    public boolean isInLava() { return inLava; }
    /**
     * Always false in this stub; vanilla reads a shared entity flag that is set while the entity
     * swims.
     */
    public boolean isSwimming() { return false; }

    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return customName; }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { this.customName = name; }
    public String getScoreboardName() { return getStringUUID(); }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only marks the entity and tells the level; vanilla discard removes with a DISCARDED removal
     * reason, which getRemovalReason then reports.
     */
    public void discard() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public void tick() { tickCount++; }

    public DamageSources damageSources() { return level.damageSources(); }
    public boolean hurt(DamageSource source, float amount) { return false; }

    // ---- data attachments ----
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        if (!attachments.containsKey(type)) attachments.put(type, type.defaultValue());
        return (T) attachments.get(type);
    }

    /** Stores the value; a server player's value is also sent (through its sync codec) to its client mirror. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T setData(AttachmentType<T> type, T value) {
        T old = (T) attachments.put(type, value);
        if (this instanceof ServerPlayer sp && sp.clientMirror != null && type.syncCodec() != null) {
            StreamCodec codec = (StreamCodec) type.syncCodec();
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
            codec.encode(buf, value);
            sp.clientMirror.setData(type, (T) codec.decode(buf));
        }
        return old;
    }

    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
