// Stand-in for Mojang's Brigadier (not its code): holds the command trees and runs a typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /** Walks the nodes the source may use word by word and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Deque<String> words = new ArrayDeque<>(Arrays.asList(input.trim().split("\\s+")));
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        Command<S> command = null;
        while (!words.isEmpty()) {
            ArgumentBuilder<S, ?> node = null;
            for (ArgumentBuilder<S, ?> child : children) {
                // The first usable child, in registration order, that accepts the next words wins;
                // Brigadier instead tries every relevant child and keeps the best parse.
                if (child.canUse(source) && child.parse(words, arguments)) {
                    node = child;
                    break;
                }
            }
            if (node == null) {
                throw new CommandSyntaxException("Unknown command or argument at '" + words.peek() + "': " + input);
            }
            children = node.getArguments();
            command = node.getCommand();
        }
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }
}
