/*
 * Permission node strings for the reload, settings and storage subcommands; the class has no
 * instances.
 */
package lordalin.items.data;

public final class DataPermissions {

    private DataPermissions() {
    }

    public static final String RELOAD = "vs_items.command.reload";
    public static final String SETTINGS = "vs_items.command.settings";
    public static final String STORAGE = "vs_items.command.storage";
}
