package net.minecraft.network.protocol.game;

/**
 * Stand-in for Minecraft's particle packet.
 */
public record ClientboundLevelParticlesPacket(int getCount, double getX, double getY, double getZ, float getMaxSpeed) {
}
