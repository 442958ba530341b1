/*
 * Registers the mod under its id and logs one line at load time; the gameplay change itself lives
 * in the mixin.
 */
package garlenix.chestblast_cancel;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(ChestBlastCancelMod.MODID)
public class ChestBlastCancelMod {
    public static final String MODID = "chestblast_cancel";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ChestBlastCancelMod() {
        LOGGER.info("Chest Blast Cancel addon loaded.");
    }
}
