// Stand-in for Minecraft's ServerPlayer: a named player at the origin that prints what it is shown.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public class ServerPlayer {
    private final String name;

    public ServerPlayer(String name) { this.name = name; }
    public UUID m_20148_() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    public double m_20185_() { return 0; }
    public double m_20186_() { return 0; }
    public double m_20189_() { return 0; }

    public void m_5661_(Component message, boolean actionBar) {
        System.out.println(name + (actionBar ? " [action bar]: " : " [chat]: ") + message);
    }
}
