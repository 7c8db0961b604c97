// Stand-in for Brigadier's ArgumentCommandNode (com.mojang.brigadier.tree): a typed, named argument of a command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command) {
        super(command);
        this.name = name;
        this.type = type;
    }

    @Override public String getName() { return name; }

    /**
     * Results go into a plain map here; Brigadier records them in a CommandContextBuilder with the
     * node's range.
     */
    @Override public void parse(StringReader reader, Map<String, ParsedArgument<S, ?>> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        T result = type.parse(reader);
        arguments.put(name, new ParsedArgument<>(start, reader.getCursor(), result));
    }

    @Override public String toString() { return "<argument " + name + ":" + type + ">"; }
}
