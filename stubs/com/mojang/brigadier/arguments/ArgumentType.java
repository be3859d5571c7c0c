// Stand-in for Mojang's Brigadier (not its code): parses an argument from the words left to read.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Deque;

public interface ArgumentType<T> {

    /**
     * Brigadier's parse reads a StringReader instead.
     */
    T parse(Deque<String> words) throws CommandSyntaxException;
}
