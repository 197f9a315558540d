package lordalin.items;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server in a fresh folder and loads the plugin from plugin.yml, as the start
 * command does. Tests type console lines and read the lines printed back.
 */
public abstract class PluginTestBase {

    @TempDir
    protected Path folder;
    protected final List<String> out = new CopyOnWriteArrayList<>();
    protected Console console;
    protected VSItems plugin;

    @BeforeEach
    void startServer() throws Exception {
        console = new Console(folder.toFile(), out::add);
        plugin = (VSItems) console.server().loadPlugin(getClass().getClassLoader());
    }

    @AfterEach
    void stopServer() {
        if (!console.isStopped()) console.run("stop");
    }

    /** Runs the lines and returns what they printed. */
    protected List<String> run(String... lines) {
        int from = out.size();
        for (String line : lines) console.run(line);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    protected void ticks(int count) {
        console.tick(count);
    }

    /** Ticks until a line containing the text is printed, for work finished off the main thread. */
    protected List<String> tickUntil(String text) throws InterruptedException {
        int from = out.size();
        for (int i = 0; i < 200; i++) {
            ticks(1);
            List<String> printed = new ArrayList<>(out.subList(from, out.size()));
            if (printed.stream().anyMatch(l -> l.contains(text))) return printed;
            Thread.sleep(10);
        }
        throw new AssertionError("never printed: " + text + " in " + out.subList(from, out.size()));
    }

    /** Clicks in plugin menus closer than 300 ms apart are ignored, so tests space them out. */
    protected List<String> clickAfterGuard(String player, int slot) throws InterruptedException {
        Thread.sleep(320);
        return run(player + " click " + slot);
    }

    protected List<String> reload() throws InterruptedException {
        run("/items reload");
        return tickUntil("Configuration reloaded");
    }

    /** Replaces the text in a file under plugins/VSItems/, then reloads the plugin. */
    protected void editAndReload(String file, String from, String to) throws Exception {
        Path path = folder.resolve("plugins/VSItems/" + file);
        String text = Files.readString(path);
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
        reload();
    }

    /** The player opens Item Storage, takes the items at those slots and closes it. */
    protected void takeFromStorage(String player, int... slots) throws InterruptedException {
        run(player + " /items storage");
        for (int slot : slots) clickAfterGuard(player, slot);
        run(player + " close");
    }

    /** The entity id in the first "#N Type" of the printed lines. */
    protected static int id(List<String> lines, String type) {
        Pattern p = Pattern.compile("#(\\d+) " + type);
        for (String line : lines) {
            Matcher m = p.matcher(line);
            if (m.find()) return Integer.parseInt(m.group(1));
        }
        throw new AssertionError(type + " not in " + lines);
    }
}
