// Stand-in of the host (Brigadier): the command tree; a node whose requirement fails is unknown to that source.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S>> roots = new ArrayList<>();

	public void register(ArgumentBuilder<S> command) {
		this.roots.add(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		List<ArgumentBuilder<S>> children = this.roots;
		ArgumentBuilder<S> node = null;
		Map<String, String> arguments = new HashMap<>();
		for (String word : input.trim().split(" +")) {
			// Takes the first child, in registration order, whose requirement passes and that is
			// an argument or names the word; Brigadier weighs every candidate node instead.
			node = children.stream().filter(child -> child.requirement.test(source) && (child.type != null || child.name.equals(word))).findFirst()
				.orElseThrow(() -> new CommandSyntaxException("Unknown or incomplete command: " + input));
			if (node.type != null) {
				arguments.put(node.name, word);
			}
			children = node.children;
		}
		if (node == null || node.command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return node.command.run(new CommandContext<>(source, arguments));
	}
}
