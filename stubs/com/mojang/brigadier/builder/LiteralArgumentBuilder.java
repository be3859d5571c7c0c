// Stand-in for Mojang's Brigadier (not its code): a node matched by one fixed word.
package com.mojang.brigadier.builder;

import java.util.Deque;
import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public boolean parse(Deque<String> words, Map<String, Object> arguments) {
        if (!literal.equals(words.peek())) {
            return false;
        }
        words.pop();
        return true;
    }
}
