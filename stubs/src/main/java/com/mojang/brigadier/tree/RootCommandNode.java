// Stand-in for Brigadier's RootCommandNode (com.mojang.brigadier.tree): the root of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.ParsedArgument;
import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null); }

    @Override public String getName() { return ""; }
    @Override public void parse(StringReader reader, Map<String, ParsedArgument<S, ?>> arguments) {}
}
