// Stand-in for Paper's API (not served here): names a kind of lifecycle event.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

public record LifecycleEventType<O extends LifecycleEventOwner, E extends LifecycleEvent>(String name) {
}
