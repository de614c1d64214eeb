// Stand-in for net.minecraft.world.inventory.ContainerLevelAccess: the (level, pos) a block menu belongs to, or none.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
    ContainerLevelAccess NULL = new ContainerLevelAccess() {};
}
