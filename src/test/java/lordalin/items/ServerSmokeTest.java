package lordalin.items;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ServerSmokeTest extends PluginTestBase {
    @Test
    void usage() {
        assertTrue(run("/items").contains("console chat: [VS-Items] » Incorrect command usage."));
    }
}
