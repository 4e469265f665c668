// Stand-in of the host (Brigadier): the source and the words given for argument nodes.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S getSource, Map<String, String> arguments) {
	public String getArgument(String name) {
		return this.arguments.get(name);
	}
}
