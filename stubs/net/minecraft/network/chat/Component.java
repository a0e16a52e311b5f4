package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft's Component: a chat text.
 */
public interface Component {

    String getString();

    static Component literal(String text) {
        return () -> text;
    }
}
