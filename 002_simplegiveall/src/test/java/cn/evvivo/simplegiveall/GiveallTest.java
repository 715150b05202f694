/*
 * Runs the plug-in end to end on a StandInServer without PlaceholderAPI. Each test starts a fresh
 * server that prints into a buffer, then joins Alex as op and Steve without op. Console lines are
 * fed through run, and the text they print is compared with the expected output. changeConfig
 * edits config.yml on disk and confirms /giveall reload.
 */
package cn.evvivo.simplegiveall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.bukkit.craftbukkit.v1_16_R3.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enabling and each /giveall form through the stand-in server: the part loaded from its compiled
 * classes, enabled, then driven by console lines.
 */
class GiveallTest {
    /**
     * Each test gets a new folder, so files saved by one test stay out of the next.
     */
    @TempDir
    File folder;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private StandInServer server;
    private String log;

    @BeforeEach
    void start() throws Exception {
        // start runs twice within one test, so clearing the buffer lets log hold only the latest
        // enable.
        bytes.reset();
        server = new StandInServer(new File(folder, "plugins"), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        // Only the plug-in's own classes are loaded, so every command path here works without
        // PlaceholderAPI.
        server.load(List.of(new File("target/classes")));
        server.enable();
        log = bytes.toString(StandardCharsets.UTF_8);
        // Permission checks rest on Alex being op and Steve not.
        run("join Alex", "join Steve", "op Alex");
    }

    private String run(String... lines) {
        String before = bytes.toString(StandardCharsets.UTF_8);
        for (String line : lines) {
            server.handle(line);
        }
        // Text before these lines is dropped by length. What is left includes output from tasks
        // queued during each line.
        return bytes.toString(StandardCharsets.UTF_8).substring(before.length());
    }

    private File config() {
        return new File(folder, "plugins/SimpleGiveall/config.yml");
    }

    private void changeConfig(String from, String to) throws Exception {
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace(from, to));
        // A failed reload ends the test at this assertion.
        assertTrue(run("giveall reload").contains("§aConfig reloaded."));
    }

    @Test
    void enableWritesConfigRegistersCommandAndStartsMetrics() throws Exception {
        // The written config.yml must equal the packaged one.
        assertEquals(Files.readString(new File("target/classes/config.yml").toPath()), Files.readString(config().toPath()));
        assertTrue(new File(folder, "plugins/bStats/config.yml").exists());
        assertTrue(log.contains("[SimpleGiveall] Loading config...\n[INFO] [SimpleGiveall] Initializing command...\n"));

        // The edit is made before enabling again, so the later help check shows an existing
        // config.yml survives.
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace("'&6SimpleGiveall'", "kept"));
        Locale english = Locale.getDefault();
        // The log language follows the default locale. The finally block puts it back for the
        // other tests.
        Locale.setDefault(Locale.CHINESE);
        try {
            start();
        } finally {
            Locale.setDefault(english);
        }
        assertTrue(log.contains("[SimpleGiveall] 正在加载配置文件..."));
        assertTrue(run("giveall").startsWith("kept\n§e/giveall give"));
    }

    @Test
    void helpForNoWordAndUnknownWord() {
        String help = run("giveall");
        assertTrue(help.startsWith("§6SimpleGiveall\n§e/giveall give §7- "));
        // Help spans six lines, and any word the plug-in does not know gets the same text.
        assertEquals(6, help.lines().count());
        assertEquals(help, run("giveall what"));
    }

    @Test
    void playerWithoutOpIsRefused() {
        run("hold Steve diamond");
        // Equality means Steve sees only the refusal, with no drop or broadcast.
        assertEquals("[to Steve] §cYou do not have permission to do this.\n", run("as Steve /giveall give"));
    }

    @Test
    void giveDropsHeldItemAtEveryPlayersFeet() {
        run("hold Alex diamond 3 Gem");
        String out = run("as Alex /giveall give");
        // Each copy keeps amount 3 and the name Gem, and Alex, as sender, receives one too.
        assertTrue(out.contains("dropped 3 DIAMOND \"Gem\" at Alex's feet\ndropped 3 DIAMOND \"Gem\" at Steve's feet\n"));
        assertTrue(out.contains("[broadcast] §aAlex gave you Gem!\n[to Alex] §aDone."));
    }

    @Test
    void giveCmdRunsEachPartForEveryPlayer() {
        // The plain part runs as the console and the [OP] part as the player. Both run once for
        // each player, with %player% set to that player's name.
        String out = run("giveall give cmd say hi %player%; [OP]tp %player%");
        for (String name : List.of("Alex", "Steve")) {
            assertTrue(out.contains("[CONSOLE, op] ran: say hi " + name + "\n[" + name + ", op] ran: tp " + name + "\n"
                    + "[to " + name + "] §a§dConsole ran commands for you!"));
        }
        assertTrue(out.endsWith("§aDone.\n"));
        assertTrue(run("as Steve /giveall").contains("do not have permission"));

        // Each player gets 5 from bounds 5 and 6, which the test can only do every time if 6 is
        // never drawn.
        out = run("giveall give cmd 5|6|give %player% stone %random%");
        assertTrue(out.contains("ran: give Alex stone 5\n") && out.contains("ran: give Steve stone 5\n"));
    }

    @Test
    void reloadReadsChangedConfigForNextCommand() throws Exception {
        changeConfig("item-drop-type: drop", "item-drop-type: add");
        run("hold Alex apple 2");
        assertFalse(run("as Alex /giveall give").contains("dropped"));
        // Drop type add puts both apples in Steve's inventory and leaves his hand empty.
        assertEquals("Steve holds 0 AIR; inventory: [2 APPLE]\n", run("inv Steve"));
    }

    @Test
    void randomGivesToExactlyOnePlayer() {
        run("hold Alex diamond");
        String out = run("as Alex /giveall random");
        // Splitting on the text and subtracting one counts how often it appears, here exactly
        // once.
        assertEquals(1, out.split("dropped 1 DIAMOND").length - 1);
        // \2 refers back to the broadcast name, so the line Alex receives must name the same
        // chosen player. The final line must be Done.
        assertTrue(out.matches("(?s).*\\[to (Alex|Steve)] §aAlex gave you DIAMOND!\n"
                + "\\[broadcast] §6(Alex|Steve) was chosen at random!\n\\[to Alex] §6\\2 was chosen at random!\n\\[to Alex] §aDone.\n"));
    }

    @Test
    void randomCmdRunsForExactlyOnePlayer() {
        String out = run("giveall random cmd say %player%");
        assertEquals(1, out.split("ran: say ").length - 1);
        assertTrue(out.contains("was chosen at random!"));
    }

    @Test
    void wrongFormsGetTheirHelp() {
        // The same message answers a player with an empty hand for give and random, and the
        // console, which holds nothing.
        String giveHelp = "§cHold an item in your hand and use /giveall give, or /giveall give cmd <commands>.\n";
        assertEquals("[to Alex] " + giveHelp, run("as Alex /giveall give"));
        assertEquals("[to Alex] " + giveHelp, run("as Alex /giveall random"));
        assertEquals(giveHelp, run("giveall give"));
        assertTrue(run("giveall give cmd").startsWith("§cUsage: /giveall give cmd"));
        // A %random% with no bounds before it gets the usage text.
        assertTrue(run("giveall give cmd say %random%").startsWith("§cUsage: /giveall give cmd"));
        assertTrue(run("giveall random").startsWith("§cUsage: /giveall random cmd"));
        assertTrue(run("giveall random x").startsWith("§cUsage: /giveall random cmd"));
    }
}
