/*
 * Sets up the mod's logger at client start, registers two Fabric message filters that drop chat
 * and game messages longer than a character cap, and holds the shared numeric limits that the
 * packet mixins read as static fields. The mixins use only these constants and the logger from
 * this class, so a limit changed here applies to every check that reads it.
 */
package me.belvera;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BelveRa - A client-side Fabric mod that intercepts malicious server
 * packets.
 *
 * Packet protection logic is implemented via Mixins that hook into
 * ClientPacketListener; oversized chat and game messages are filtered here.
 */
public class BelveRa implements ClientModInitializer {

    public static final String MOD_ID = "belvera";
    /**
     * One logger serves this class and all the mixins, so every blocked packet or message is
     * logged under the mod id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        LOGGER.info("[BelveRa] Initialized — protecting against malicious server packets.");

        // Also block oversized chat messages
        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            // Signed chat is measured by its signed text; unsigned chat is measured by its
            // rendered string.
            String plain = signedMessage != null ? signedMessage.signedContent() : message.getString();
            // 256 characters pass and 257 are dropped.
            if (plain.length() > MAX_SAFE_CHAT_LENGTH) {
                LOGGER.warn("[BelveRa] Blocked oversized chat message ({} chars)", plain.length());
                // Returning false from an ALLOW callback stops the client from showing the
                // message.
                return false;
            }
            return true;
        });

        // The overlay flag is ignored, so overlay and normal game messages share one cap.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            String plain = message.getString();
            if (plain.length() > MAX_SAFE_CHAT_LENGTH) {
                LOGGER.warn("[BelveRa] Blocked oversized game message ({} chars)", plain.length());
                return false;
            }
            return true;
        });
    }

    // --- Safe limits used across mixins ---
    public static final double MAX_SAFE_COORD = 30_000_000.0;
    public static final float MAX_SAFE_EXPLOSION = 1_000.0f;
    public static final int MAX_SAFE_PARTICLE_COUNT = 500;
    public static final double MAX_SAFE_PARTICLE_SPEED = 100.0;
    public static final float MAX_SAFE_SOUND_VOLUME = 16.0f;
    public static final float MAX_SAFE_SOUND_PITCH = 2.0f;
    public static final int MAX_SAFE_CHAT_LENGTH = 256;
    public static final long MAX_SAFE_TIME = 24_000_000_000L;
}
