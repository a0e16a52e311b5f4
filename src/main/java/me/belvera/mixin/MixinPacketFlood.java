/*
 * Counts particle packets in windows of about one second and cancels every packet after the 50th
 * in a window. The injected handler both reads and updates the two per-listener fields.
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
 * Rate-limits incoming particle packets so that a server cannot
 * overwhelm the client with an extremely high rate of particle updates.
 */
@Mixin(ClientPacketListener.class)
public abstract class MixinPacketFlood {

    private int belvera_particlePacketsThisSecond = 0;
    /**
     * Starting at 0 makes the first packet open a new window, because any current clock time is
     * far more than 1000 ms past zero.
     */
    private long belvera_lastResetTime = 0L;

    private static final int MAX_PARTICLE_PACKETS_PER_SECOND = 50;

    @Inject(method = "handleParticleEvent", at = @At("HEAD"), cancellable = true)
    private void belvera_rateLimit(ClientboundLevelParticlesPacket packet, CallbackInfo ci) {
        long now = System.currentTimeMillis();
        // A window ends only after strictly more than 1000 ms. For example, after a reset at t=0,
        // a packet at t=1000 still counts toward that window, and a packet at t=1001 starts a new
        // one.
        if (now - belvera_lastResetTime > 1000L) {
            // Reset counter every second
            belvera_particlePacketsThisSecond = 0;
            belvera_lastResetTime = now;
        }

        belvera_particlePacketsThisSecond++;

        // The count keeps rising while packets are dropped, so the warning reports the running
        // total: 51, 52 and so on.
        if (belvera_particlePacketsThisSecond > MAX_PARTICLE_PACKETS_PER_SECOND) {
            BelveRa.LOGGER.warn("[BelveRa] Blocked particle packet flood ({} packets/sec)", belvera_particlePacketsThisSecond);
            ci.cancel();
        }
    }
}
