// Stand-in for the game's DeltaTracker: frame timing handed to GUI layers; the host always renders at a whole tick.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
