// Stand-in for Minecraft's ServerLevel: a game clock the server advances; sounds are printed.
package net.minecraft.server.level;

import net.minecraft.sounds.*;

public class ServerLevel {
    private long gameTime;

    public long m_46467_() { return gameTime; }
    public void advance(long ticks) { gameTime += ticks; }

    public void m_6263_(ServerPlayer except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        System.out.println("sound " + sound.name() + " (" + source + ") at " + x + ", " + y + ", " + z);
    }
}
