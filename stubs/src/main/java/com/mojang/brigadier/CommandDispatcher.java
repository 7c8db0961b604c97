// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier): registers and runs commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Walks the tree word by word (literal before argument) and runs the command of the last node.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ')
                    throw CommandSyntaxException.of("Expected whitespace to end one argument, but found trailing data", reader);
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> matched = null;
            CommandSyntaxException error = null;
            // This stub commits to the first child that parses and never backtracks, unlike
            // Brigadier, which parses every relevant child to the end and keeps the best result;
            // it also checks no node requirements.
            for (CommandNode<S> child : node.getRelevantNodes(reader)) {
                reader.setCursor(start);
                Map<String, ParsedArgument<S, ?>> attempt = new LinkedHashMap<>(arguments);
                try {
                    child.parse(reader, attempt);
                    if (reader.canRead() && reader.peek() != ' ')
                        throw CommandSyntaxException.of("Expected whitespace to end one argument, but found trailing data", reader);
                    matched = child;
                    arguments = attempt;
                    break;
                } catch (CommandSyntaxException e) {
                    if (error == null) error = e;
                }
            }
            if (matched == null) {
                if (error != null) throw error;
                reader.setCursor(start);
                throw CommandSyntaxException.of(node == root ? "Unknown command" : "Incorrect argument for command", reader);
            }
            node = matched;
        }
        if (node.getCommand() == null) throw CommandSyntaxException.of("Unknown or incomplete command", reader);
        return node.getCommand().run(new CommandContext<>(source, input, arguments, node.getCommand()));
    }
}
