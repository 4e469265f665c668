// Stand-in of the host (Fabric API): an event's listeners, which the host calls in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
	private final List<T> listeners = new ArrayList<>();

	public void register(T listener) {
		this.listeners.add(listener);
	}

	public List<T> listeners() {
		return this.listeners;
	}
}
