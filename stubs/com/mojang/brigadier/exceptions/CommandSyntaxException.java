// Stand-in of the host (Brigadier): a command that cannot be parsed or whose argument finds nothing.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	public CommandSyntaxException(String message) {
		super(message);
	}
}
