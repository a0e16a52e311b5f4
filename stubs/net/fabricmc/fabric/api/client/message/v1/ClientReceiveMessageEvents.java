package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

/**
 * Stand-in for Fabric API's ClientReceiveMessageEvents: filters for received chat and game messages.
 */
public final class ClientReceiveMessageEvents {

    public static final Event<AllowChat> ALLOW_CHAT = new Event<>();
    public static final Event<AllowGame> ALLOW_GAME = new Event<>();

    public interface AllowChat {
        /**
         * Sender and params are typed Object here, unlike Fabric API, which gives them specific
         * game types.
         */
        boolean allowReceiveChatMessage(Component message, PlayerChatMessage signedMessage, Object sender,
                Object params, Instant receptionTimestamp);
    }

    public interface AllowGame {
        boolean allowReceiveGameMessage(Component message, boolean overlay);
    }
}
