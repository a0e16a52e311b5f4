package net.minecraft.network.protocol.game;

/**
 * Stand-in for Minecraft's time packet.
 */
public record ClientboundSetTimePacket(long gameTime) {
}
