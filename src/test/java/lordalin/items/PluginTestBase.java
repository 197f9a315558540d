package lordalin.items;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
}
