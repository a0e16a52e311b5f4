package net.minecraft.network.protocol.game;

/**
 * Stand-in for Minecraft's sound packet.
 */
public record ClientboundSoundPacket(float getVolume, float getPitch) {
}
