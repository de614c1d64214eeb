// Stand-in for net.minecraft.world.phys.HitResult: where an interaction hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }
}
