// Stand-in for Paper's API (not served here): an event of the plugin lifecycle.
package io.papermc.paper.plugin.lifecycle.event;

public interface LifecycleEvent {
}
