// Stand-in for Brigadier's Message (com.mojang.brigadier): text of a command message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
