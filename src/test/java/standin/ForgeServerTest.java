package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.*;
import org.junit.jupiter.api.Test;

class ForgeServerTest {
    @Test
    void pressWhileChargingIsCancelledAndOtherPressesGoThrough() throws Exception {
        // This sends the simple logger's output to standard output, so the mod's INFO lines are
        // captured and checked in order with the other lines.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // Trace: alice starts charging at tick 0, and her press at tick 20 cancels it. The
            // cancel prints a sound and a 10s cooldown, which is 200 ticks. Her press at 219
            // prints nothing, and at 220 she charges again. Bob has separate state and charges at
            // the same tick.
            ForgeServer.main("press alice wait 20 press alice wait 199 press alice wait 1 press alice press bob".split(" "));
        } finally {
            // The console is restored even if main throws, so later tests still print normally.
            System.setOut(console);
        }
        assertEquals("""
                Constructing mod chestblast_cancel
                [main] INFO garlenix.chestblast_cancel.ChestBlastCancelMod - Chest Blast Cancel addon loaded.
                tick 0: alice presses Chest Blast
                alice [action bar]: Chest Blast charging...
                tick 20: alice presses Chest Blast
                [main] INFO garlenix.chestblast_cancel.ChestBlastCancelMod - [ChestBlastCancel] Reflection cache initialized successfully.
                sound f_11937_ (PLAYERS) at 0.0, 0.0, 0.0
                alice [action bar]: CANCELLED. Cooldown: 10s
                tick 219: alice presses Chest Blast
                tick 220: alice presses Chest Blast
                alice [action bar]: Chest Blast charging...
                tick 220: bob presses Chest Blast
                bob [action bar]: Chest Blast charging...
                """, out.toString());
    }
}
