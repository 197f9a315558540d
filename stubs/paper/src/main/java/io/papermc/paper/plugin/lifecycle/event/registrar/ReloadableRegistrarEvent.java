// Stand-in for Paper's API (not served here): a lifecycle event that hands out a registrar.
package io.papermc.paper.plugin.lifecycle.event.registrar;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;

public record ReloadableRegistrarEvent<R>(R registrar) implements LifecycleEvent {
}
