/*
 * Runs the client as a child Java process entered at KnotClient, feeds it one text packet per line
 * and counts what it prints, one line per packet or message let through; each test puts values at
 * and just past a limit.
 */
package me.belvera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Writer;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts the client the way Knot does, plays server packets to it and counts the ones it applied.
 */
class BelveRaTest {

    private static List<String> play(String... packets) throws Exception {
        Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.knot.KnotClient")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Closing standard input ends the client's read loop, so the output read below reaches its
        // end instead of blocking; stderr is discarded, so failures show up only as missing lines.
        try (Writer in = client.outputWriter()) {
            in.write(String.join("\n", packets) + "\n");
        }
        return client.inputReader().lines().toList();
    }

    @Test
    void dropsOversizedMessages() throws Exception {
        // Content of 256 characters is expected to pass and 257 to be dropped, for chat and game
        // alike.
        String longest = "a".repeat(256);
        assertEquals(List.of("<chat> <p> " + longest, "<game> " + longest),
                play("chat <p> " + longest, "chat <p> a" + longest, "game " + longest, "game a" + longest));
    }

    @Test
    void dropsMaliciousParticles() throws Exception {
        // Only the first packet, sitting exactly on every limit, is expected through.
        assertEquals(1, play("particles 500 30000000 0 -30000000 100", "particles 501 0 0 0 1",
                "particles 1 0 30000001 0 1", "particles 1 NaN 0 0 1", "particles 1 0 0 0 100.1",
                "particles 1 0 0 0 NaN").size());
    }

    @Test
    void dropsParticleFlood() throws Exception {
        // Sixty identical packets are sent, of which only 50 are expected through.
        assertEquals(50, play(Collections.nCopies(60, "particles 1 0 0 0 1").toArray(String[]::new)).size());
    }

    @Test
    void dropsMaliciousExplosions() throws Exception {
        assertEquals(1, play("explosion 30000000 0 -30000000 1000", "explosion 0 0 0 1000.1",
                "explosion 0 0 0 NaN", "explosion 0 -30000001 0 1", "explosion 0 0 Infinity 1").size());
    }

    @Test
    void dropsMaliciousSounds() throws Exception {
        // Volume up to 16 and pitch from 0.5 to 2 pass, so only the first two are expected
        // through.
        assertEquals(2, play("sound 16 0.5", "sound 0 2", "sound 16.1 1", "sound 1 0.49", "sound 1 2.01",
                "sound NaN 1", "sound 1 NaN").size());
    }

    @Test
    void dropsMaliciousTime() throws Exception {
        // 0 and 24000000000 lie inside the accepted range, while -1 and one past the top lie
        // outside it.
        assertEquals(2, play("time 0", "time 24000000000", "time -1", "time 24000000001").size());
    }
}
