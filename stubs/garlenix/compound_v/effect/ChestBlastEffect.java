// Stand-in for compound_v's Chest Blast: charges, fires, cooldowns.
package garlenix.compound_v.effect;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;

public class ChestBlastEffect {
    private static Map<UUID, Object> stateMap = new HashMap<>();

    enum BlastState { IDLE, CHARGING }

    static class PlayerBlastState {
        BlastState state = BlastState.IDLE;
        long cooldownEndTime;
        int ticksRemaining;
    }

    public void activate(ServerPlayer player, int amplifier, ServerLevel level) {
        PlayerBlastState s = (PlayerBlastState) stateMap.computeIfAbsent(player.m_20148_(), k -> new PlayerBlastState());
        if (s.state == BlastState.CHARGING) {
            s.state = BlastState.IDLE;
            s.cooldownEndTime = level.m_46467_() + 100;
            s.ticksRemaining = 0;
            player.m_5661_(Component.m_237113_("CHEST BLAST fired!"), true);
        } else if (level.m_46467_() >= s.cooldownEndTime) {
            s.state = BlastState.CHARGING;
            s.ticksRemaining = 40;
            player.m_5661_(Component.m_237113_("Chest Blast charging..."), true);
        }
    }
}
