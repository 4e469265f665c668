// Stand-in of the host (Brigadier): the kind of an argument node; the node takes one word.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
