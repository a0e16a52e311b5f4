package net.minecraft.client.main;

import java.time.Instant;
import java.util.Scanner;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.game.*;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for the Minecraft client: reads server packets from standard input and applies them.
 */
public class Main {

    /**
     * Packets arrive as text lines on standard input and each applied one is printed, unlike the
     * Minecraft client, which takes packets from the network; reading stops when input closes.
     */
    public static void main(String[] args) {
        ClientPacketListener listener = new ClientPacketListener();
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine();
            String[] word = line.split(" ");
            Component text = Component.literal(line.substring(Math.min(line.length(), word[0].length() + 1)));
            switch (word[0]) {
                case "particles" -> listener.handleParticleEvent(new ClientboundLevelParticlesPacket(
                        Integer.parseInt(word[1]), Double.parseDouble(word[2]), Double.parseDouble(word[3]),
                        Double.parseDouble(word[4]), Float.parseFloat(word[5])));
                case "explosion" -> listener.handleExplosion(new ClientboundExplodePacket(new Vec3(
                        Double.parseDouble(word[1]), Double.parseDouble(word[2]), Double.parseDouble(word[3])),
                        Float.parseFloat(word[4])));
                case "sound" -> listener.handleSoundEvent(
                        new ClientboundSoundPacket(Float.parseFloat(word[1]), Float.parseFloat(word[2])));
                case "time" -> listener.handleSetTime(new ClientboundSetTimePacket(Long.parseLong(word[1])));
                case "chat" -> {
                    PlayerChatMessage sent = new PlayerChatMessage(line.split(" ", 3)[2]);
                    if (ClientReceiveMessageEvents.ALLOW_CHAT.listeners().stream()
                            .allMatch(allow -> allow.allowReceiveChatMessage(text, sent, null, null, Instant.now()))) {
                        System.out.println("<chat> " + text.getString());
                    }
                }
                case "game" -> {
                    if (ClientReceiveMessageEvents.ALLOW_GAME.listeners().stream()
                            .allMatch(allow -> allow.allowReceiveGameMessage(text, false))) {
                        System.out.println("<game> " + text.getString());
                    }
                }
                default -> System.out.println("unknown packet: " + line);
            }
        }
    }
}
