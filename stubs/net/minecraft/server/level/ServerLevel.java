// Stand-in for net.minecraft.server.level.ServerLevel: the server's one level (entity ticking, events, particles, block use).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Every particle burst sent, as "type xN at x y z" lines. */
    public final List<String> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public RegistryAccess registryAccess() { return server.registryAccess(); }

    /** Adds the entity and posts EntityJoinLevelEvent (a cancel keeps it out). */
    @Override
    public boolean addFreshEntity(Entity entity) {
        super.addFreshEntity(entity);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            removeEntity(entity);
            return false;
        }
        System.out.println("[world] " + entity.getName().getString() + " joined at " + entity.blockPosition().toShortString());
        return true;
    }

    /** One game tick: each entity ticks, then EntityTickEvent.Post (and PlayerTickEvent.Post for players). */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e.isRemoved()) continue;
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
            if (e instanceof Player p) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
        }
        entities.removeIf(Entity::isRemoved);
    }

    /**
     * Always returns 1 in this stub and only logs; the real ServerLevel returns how many players
     * the particles were sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        String line = String.format("%s x%d at %.2f %.2f %.2f", type.getType(), count, x, y, z);
        particles.add(line);
        System.out.println("[particles] " + line);
        return 1;
    }

    /** A player right-clicks the block at pos with an empty hand (Block.useWithoutItem). */
    public InteractionResult useBlock(BlockPos pos, Player player) {
        BlockState state = getBlockState(pos);
        return state.useWithoutItem(this, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** A player breaks the block: BlockEvent.BreakEvent (a cancel keeps it), then it is removed. */
    public boolean breakBlock(BlockPos pos, Player player) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, state, player)).isCanceled()) return false;
        return removeBlock(pos, false);
    }
}
