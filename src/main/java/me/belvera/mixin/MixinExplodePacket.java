/*
 * Cancels the client's explosion handling when the center is not finite or lies beyond the shared
 * coordinate limit on any axis, or when the radius is not finite or above the explosion limit.
 * Accepted packets continue to the normal handler unchanged.
 */
package me.belvera.mixin;

import me.belvera.BelveRa;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Protects against malicious explosion packets.
 * Explosions with non-finite or out-of-range coordinates, or an oversized
 * radius, are dropped before the client processes them.
 */
@Mixin(ClientPacketListener.class)
public abstract class MixinExplodePacket {

    @Inject(method = "handleExplosion", at = @At("HEAD"), cancellable = true)
    private void belvera_sanitizeExplosion(ClientboundExplodePacket packet, CallbackInfo ci) {
        Vec3 center = packet.center();
        float radius = packet.radius();

        // Each finiteness test runs before its bound because NaN fails every comparison, so
        // Math.abs(NaN) > limit is false and a NaN center would otherwise pass. For example, x =
        // 30,000,001 is rejected and x = -30,000,000 passes.
        boolean badCoord = !Double.isFinite(center.x) || !Double.isFinite(center.y) || !Double.isFinite(center.z)
                || Math.abs(center.x) > BelveRa.MAX_SAFE_COORD
                || Math.abs(center.y) > BelveRa.MAX_SAFE_COORD
                || Math.abs(center.z) > BelveRa.MAX_SAFE_COORD;

        boolean badRadius = !Float.isFinite(radius) || radius > BelveRa.MAX_SAFE_EXPLOSION;

        if (badCoord || badRadius) {
            BelveRa.LOGGER.warn("[BelveRa] Blocked malicious explosion packet: center=({}, {}, {}) radius={}",
                    center.x, center.y, center.z, radius);
            // Cancelling at HEAD skips the whole handler, so nothing from the packet is applied.
            ci.cancel();
        }
    }
}
