// Stand-in for net.minecraft.world.InteractionResult: outcome of a use/interaction.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * There is no FAIL value here, unlike the real enum.
     */
    SUCCESS, CONSUME, PASS;

    public static InteractionResult sidedSuccess(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
}
