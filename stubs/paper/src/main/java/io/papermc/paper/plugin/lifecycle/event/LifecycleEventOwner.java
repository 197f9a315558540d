// Stand-in for Paper's API (not served here): what may register lifecycle handlers.
package io.papermc.paper.plugin.lifecycle.event;

public interface LifecycleEventOwner {
}
