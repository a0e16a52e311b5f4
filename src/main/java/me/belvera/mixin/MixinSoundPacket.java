/*
 * Cancels the client's sound handling when volume or pitch is not finite, volume is above the
 * shared volume limit, or pitch falls outside 0.5 to the shared pitch limit.
 */
package me.belvera.mixin;

import me.belvera.BelveRa;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Protects against malicious sound packets.
 * Sounds with a non-finite or out-of-range volume or pitch are dropped.
 */
@Mixin(ClientPacketListener.class)
public abstract class MixinSoundPacket {

    @Inject(method = "handleSoundEvent", at = @At("HEAD"), cancellable = true)
    private void belvera_sanitizeSound(ClientboundSoundPacket packet, CallbackInfo ci) {
        float volume = packet.getVolume();
        float pitch = packet.getPitch();

        // Finiteness is checked before each bound so NaN cannot slip past the comparisons. Pitch
        // from 0.5 to 2.0 inclusive is kept, so 0.49 and 2.01 are both dropped, and 16.0 is the
        // highest volume kept.
        boolean bad = !Float.isFinite(volume) || volume > BelveRa.MAX_SAFE_SOUND_VOLUME
                || !Float.isFinite(pitch) || pitch > BelveRa.MAX_SAFE_SOUND_PITCH
                || pitch < 0.5f;

        if (bad) {
            BelveRa.LOGGER.warn("[BelveRa] Blocked malicious sound packet: volume={} pitch={}", volume, pitch);
            ci.cancel();
        }
    }
}
