/*
 * Cancels the client's time update when the packet's game time falls outside zero to the shared
 * time limit. Only the game time is checked, and cancelling skips the whole handler.
 */
package me.belvera.mixin;

import me.belvera.BelveRa;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Protects against malicious SetTime packets.
 * Negative or extremely large game time values are dropped.
 */
@Mixin(ClientPacketListener.class)
public abstract class MixinSetTimePacket {

    @Inject(method = "handleSetTime", at = @At("HEAD"), cancellable = true)
    private void belvera_sanitizeSetTime(ClientboundSetTimePacket packet, CallbackInfo ci) {
        long gameTime = packet.gameTime();

        // Block invalid/malicious time values
        boolean badTime = gameTime < 0 || gameTime > BelveRa.MAX_SAFE_TIME;

        // Both ends are inclusive: 0 and 24,000,000,000 pass, while -1 and 24,000,000,001 are
        // dropped.
        if (badTime) {
            BelveRa.LOGGER.warn("[BelveRa] Blocked malicious SetTime packet: gameTime={}", gameTime);
            ci.cancel();
        }
    }
}
