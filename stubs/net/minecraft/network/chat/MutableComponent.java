// Stand-in for Minecraft's MutableComponent: a text.
package net.minecraft.network.chat;

public record MutableComponent(String text) implements Component {
    public String toString() { return text; }
}
