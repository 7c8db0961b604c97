// Stand-in for Brigadier's ParsedArgument (com.mojang.brigadier.context): a parsed argument value and its range.
package com.mojang.brigadier.context;

public class ParsedArgument<S, T> {
    private final T result;

    /**
     * Unlike Brigadier, start and end are dropped.
     */
    public ParsedArgument(int start, int end, T result) {
        this.result = result;
    }

    public T getResult() { return result; }
}
