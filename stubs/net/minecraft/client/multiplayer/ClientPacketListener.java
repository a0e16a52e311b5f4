package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.*;

/**
 * Stand-in for Minecraft's ClientPacketListener: applies a server packet by printing it.
 */
public class ClientPacketListener {

    /**
     * Handlers only print the packet, where Minecraft's apply it to the game.
     */
    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        System.out.println(packet);
    }

    public void handleExplosion(ClientboundExplodePacket packet) {
        System.out.println(packet);
    }

    public void handleSoundEvent(ClientboundSoundPacket packet) {
        System.out.println(packet);
    }

    public void handleSetTime(ClientboundSetTimePacket packet) {
        System.out.println(packet);
    }
}
