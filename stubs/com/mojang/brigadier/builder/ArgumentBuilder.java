// Stand-in for Mojang's Brigadier (not its code): a command node with its children and its command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return (T) this;
    }

    /**
     * Brigadier's builder has no canUse; its built node tests the requirement.
     */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Reads this node's words into the arguments; false when the next word is not this node's. */
    public abstract boolean parse(Deque<String> words, Map<String, Object> arguments) throws CommandSyntaxException;
}
