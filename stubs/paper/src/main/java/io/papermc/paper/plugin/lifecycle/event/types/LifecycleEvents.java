// Stand-in for Paper's API (not served here): the lifecycle event kinds the plugin uses.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;

public final class LifecycleEvents {
    public static final LifecycleEventType<LifecycleEventOwner, ReloadableRegistrarEvent<Commands>> COMMANDS = new LifecycleEventType<>("commands");

    private LifecycleEvents() {
    }
}
