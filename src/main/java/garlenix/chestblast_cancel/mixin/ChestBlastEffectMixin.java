/*
 * Runs at the start of ChestBlastEffect.activate and turns a press made while the player's blast
 * state is CHARGING into a cancel, so the original activation is skipped. The player's entry is
 * read from the target's own stateMap, and its fields are read and written through reflection,
 * because the code only holds the entry as an Object. The three field handles and the IDLE
 * constant are looked up once, from the first entry seen, and kept in volatile statics. A cancel
 * sets the state to IDLE, writes a cooldown end 200 ticks ahead and zeroes ticksRemaining, or
 * removes the entry if reflection fails. In both cases it then plays a sound and sends a message.
 */
package garlenix.chestblast_cancel.mixin;

import garlenix.chestblast_cancel.ChestBlastCancelMod;
import garlenix.compound_v.effect.ChestBlastEffect;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap = false makes Mixin use the target's member names as written, without remapping them.
 */
@Mixin(value = ChestBlastEffect.class, remap = false)
public abstract class ChestBlastEffectMixin {

    @Unique
    private static final int CANCEL_COOLDOWN_TICKS = 200; // 10 seconds

    @Unique
    private static final int CANCEL_COOLDOWN_SECS = 10;

    @Unique
    private static final String CANCEL_MESSAGE = "CANCELLED. Cooldown: 10s";

    /**
     * Bound to the target's private static map, so lookups and removals act on the same entries
     * the effect uses.
     */
    @Shadow
    private static Map<UUID, Object> stateMap;

    // Cached reflection objects for PlayerBlastState internals
    @Unique private static volatile Field cachedStateField = null;
    @Unique private static volatile Field cachedCooldownField = null;
    @Unique private static volatile Field cachedTicksField = null;
    @Unique private static volatile Object cachedIdleConstant = null;
    /**
     * Set only after the other four cache fields, so a thread that reads true also sees the
     * handles through volatile ordering.
     */
    @Unique private static volatile boolean cacheInitialized = false;

    @Inject(method = "activate(Lnet/minecraft/server/level/ServerPlayer;ILnet/minecraft/server/level/ServerLevel;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void chestblast_cancel$onActivate(ServerPlayer player, int amplifier, ServerLevel level, CallbackInfo ci) {
        UUID uuid = player.m_20148_();
        Object playerState = stateMap.get(uuid);

        // Only intercept when player is currently charging — otherwise let first press pass through
        if (playerState == null) return;
        // isCharging returns false on any reflection error, so in that case the original
        // activation runs unchanged.
        if (!chestblast_cancel$isCharging(playerState)) return;

        // Cancel the charge: reset state, play cancel sound + message, skip original activation
        chestblast_cancel$cancelCharge(player, level, uuid, playerState);
        ci.cancel(); // Suppress normal activation → no explosion
    }

    @Unique
    private void chestblast_cancel$cancelCharge(ServerPlayer player, ServerLevel level, UUID uuid, Object playerState) {
        // This is an absolute value, not a duration: a reading of 12000 gives 12200.
        long endTime = level.m_46467_() + CANCEL_COOLDOWN_TICKS;

        // The state field may already be written when a later set fails, so the whole entry is
        // dropped rather than kept half-reset.
        if (!chestblast_cancel$resetState(playerState, endTime)) {
            stateMap.remove(uuid); // fallback: remove entirely so player can start a fresh charge
            ChestBlastCancelMod.LOGGER.warn("[ChestBlastCancel] Reflection failed for {}, removed state entry.", uuid);
        }

        // The sound and message run after either a reset or a removal.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.m_5661_(Component.m_237113_(CANCEL_MESSAGE), true);
    }

    /**
     * Returns true if the player's blast state is CHARGING.
     */
    @Unique
    private static boolean chestblast_cancel$isCharging(Object playerBlastState) {
        try {
            chestblast_cancel$ensureCache(playerBlastState);
            Object val = cachedStateField.get(playerBlastState);
            // The code compares the enum by name, so it needs no reference to the enum type. A
            // value that is not an Enum fails the cast, and the catch below turns that into false.
            return val != null && "CHARGING".equals(((Enum<?>) val).name());
        } catch (Exception e) {
            return false; // Reflection failure — don't block activation, fail safe
        }
    }

    /**
     * Resets the PlayerBlastState: sets state to IDLE, sets cooldown, resets ticksRemaining.
     */
    @Unique
    private static boolean chestblast_cancel$resetState(Object playerBlastState, long cooldownEndTime) {
        try {
            chestblast_cancel$ensureCache(playerBlastState);
            cachedStateField.set(playerBlastState, cachedIdleConstant);
            cachedCooldownField.setLong(playerBlastState, cooldownEndTime);
            cachedTicksField.setInt(playerBlastState, 0);
            return true;
        } catch (Exception e) {
            ChestBlastCancelMod.LOGGER.error("[ChestBlastCancel] Reflection error in resetState: {}", e.getMessage());
            return false;
        }
    }

    @Unique
    private static void chestblast_cancel$ensureCache(Object playerBlastState) throws NoSuchFieldException, IllegalAccessException {
        // Once the cache is filled, this returns without taking the lock. The second check inside
        // the lock stops two threads from building the cache twice.
        if (cacheInitialized) return;
        synchronized (ChestBlastEffectMixin.class) {
            if (cacheInitialized) return;

            // getDeclaredField only finds fields declared on this exact runtime class. A missing
            // field throws out to the callers, which turn the error into false.
            Class<?> cls = playerBlastState.getClass(); // PlayerBlastState instance class

            // "state" field (BlastState enum)
            Field sf = cls.getDeclaredField("state");
            sf.setAccessible(true);

            // "cooldownEndTime" field (long)
            Field cf = cls.getDeclaredField("cooldownEndTime");
            cf.setAccessible(true);

            // "ticksRemaining" field (int)
            Field tf = cls.getDeclaredField("ticksRemaining");
            tf.setAccessible(true);

            // Find IDLE enum constant
            Object idle = null;
            for (Object c : sf.getType().getEnumConstants()) {
                if ("IDLE".equals(((Enum<?>) c).name())) {
                    idle = c;
                    break;
                }
            }
            // Throwing here leaves cacheInitialized false, so the next call retries the whole
            // lookup.
            if (idle == null) throw new IllegalStateException("IDLE constant not found in BlastState enum");

            cachedStateField = sf;
            cachedCooldownField = cf;
            cachedTicksField = tf;
            cachedIdleConstant = idle;
            cacheInitialized = true;
            ChestBlastCancelMod.LOGGER.info("[ChestBlastCancel] Reflection cache initialized successfully.");
        }
    }
}
