// Stand-in for the game's MultiBufferSource: handed to block entity renderers; nothing is drawn into the world here.
package net.minecraft.client.renderer;

/**
 * Has no getBuffer, unlike the game's interface.
 */
public interface MultiBufferSource {
}
