/*
 * Cancels the client's particle handling when a packet asks for more particles than the shared
 * count limit, has a non-finite or out-of-range position on any axis, or has a non-finite or too
 * high max speed. The three tests are independent, and any one failing drops the packet.
 */
package me.belvera.mixin;

import me.belvera.BelveRa;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Protects against malicious particle packets.
 * Packets with an excessive `count`, non-finite or out-of-range positions,
 * or an excessive speed are dropped.
 */
@Mixin(ClientPacketListener.class)
public abstract class MixinParticlePacket {

    @Inject(method = "handleParticleEvent", at = @At("HEAD"), cancellable = true)
    private void belvera_sanitizeParticles(ClientboundLevelParticlesPacket packet, CallbackInfo ci) {
        int count = packet.getCount();
        double posX = packet.getX();
        double posY = packet.getY();
        double posZ = packet.getZ();
        double speed = packet.getMaxSpeed();

        // Up to 500 particles pass; 501 is dropped.
        boolean badCount = count > BelveRa.MAX_SAFE_PARTICLE_COUNT;
        // Each axis must be finite and within plus or minus 30,000,000 inclusive.
        boolean badPos = !Double.isFinite(posX) || !Double.isFinite(posY) || !Double.isFinite(posZ)
                || Math.abs(posX) > BelveRa.MAX_SAFE_COORD
                || Math.abs(posY) > BelveRa.MAX_SAFE_COORD
                || Math.abs(posZ) > BelveRa.MAX_SAFE_COORD;
        // Finiteness is tested first because a NaN speed would pass the greater-than test. A speed
        // of 100.0 passes and 100.5 is dropped.
        boolean badSpeed = !Double.isFinite(speed) || speed > BelveRa.MAX_SAFE_PARTICLE_SPEED;

        if (badCount || badPos || badSpeed) {
            BelveRa.LOGGER.warn("[BelveRa] Blocked malicious particle packet: count={} pos=({},{},{}) speed={}",
                    count, posX, posY, posZ, speed);
            ci.cancel();
        }
    }
}
