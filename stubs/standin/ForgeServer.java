// Stand-in for Forge's dedicated server: applies the mixin, constructs the mod, plays presses on one level.
package standin;

import garlenix.compound_v.effect.ChestBlastEffect;
import net.minecraft.server.level.*;
import net.minecraftforge.fml.common.Mod;

public class ForgeServer {
    public static void main(String[] args) throws Exception {
        MixinService.start("chestblast_cancel.mixins.json");
        // Loads one mod class by fixed name, unlike Forge, which discovers mod classes by scanning
        // mod jars for @Mod.
        Class<?> mod = Class.forName("garlenix.chestblast_cancel.ChestBlastCancelMod");
        System.out.println("Constructing mod " + mod.getAnnotation(Mod.class).value());
        mod.getConstructor().newInstance();
        ServerLevel level = new ServerLevel();
        ChestBlastEffect effect = new ChestBlastEffect();
        for (int i = 0; i + 1 < args.length; i += 2) {
            String arg = args[i + 1];
            switch (args[i]) {
                case "wait" -> level.advance(Long.parseLong(arg));
                case "press" -> {
                    System.out.println("tick " + level.m_46467_() + ": " + arg + " presses Chest Blast");
                    effect.activate(new ServerPlayer(arg), 0, level);
                }
                default -> throw new IllegalArgumentException("unknown command: " + args[i]);
            }
        }
    }
}
