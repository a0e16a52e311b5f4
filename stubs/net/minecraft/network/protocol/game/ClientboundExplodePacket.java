package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's explosion packet.
 */
public record ClientboundExplodePacket(Vec3 center, float radius) {
}
