package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft's PlayerChatMessage: a player's signed text.
 */
public record PlayerChatMessage(String signedContent) {
}
