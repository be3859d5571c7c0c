/*
 * Drives the mod end to end inside one JVM: mods load once for the whole class, then each test
 * builds a fresh flat level, a server and a permission-2 player at (0.5, 64, 0.5) pitched 20
 * degrees down. It sends commands and right-clicks as that player and advances time with server
 * ticks. It then checks TNT entities, blocks, inventory slots, forced chunks and the feedback text
 * that out captures from System.out.
 */
package fr.ralvolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class RalvoLixTest {

    private ServerLevel level;
    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeAll
    static void loadMod() throws Exception {
        Main.loadMods();
    }

    @BeforeEach
    void startServer() {
        start(false);
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    private void start(boolean ceiling) {
        level = new ServerLevel(new DimensionType(ceiling));
        // Creating the server fires CommandRegistrationCallback into its new dispatcher, so the
        // ralvolix commands exist here only because loadMods registered the mod's listener first.
        server = new MinecraftServer(level);
        player = new ServerPlayer(level, 0.5, 64, 0.5);
        player.setRot(0, 20);
        // Level 2 passes the strike commands and rods; tests lower it to 1 and expect a refusal or
        // PASS.
        player.permissionLevel = 2;
        level.players().add(player);
    }

    /** What the action prints: chat, action bar and command feedback. */
    private static String out(Executable action) throws Throwable {
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.execute();
        } finally {
            // Restored in finally, so an assertion failing inside the action still gives later
            // output back to the console.
            System.setOut(stdout);
        }
        return buffer.toString();
    }

    private String run(String command) throws Throwable {
        return out(() -> server.getDispatcher().execute(command, player.createCommandSourceStack()));
    }

    private String tick(int n) throws Throwable {
        return out(() -> {
            for (int i = 0; i < n; i++) {
                server.tick();
            }
        });
    }

    private InteractionResult use() {
        return UseItemCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND);
    }

    private int tnt() {
        return level.getEntities(EntityType.TNT, e -> true).size();
    }

    private static ItemStack rod(String name) {
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        rod.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return rod;
    }

    @Test
    void entrypointRegistersTheCommand() throws Throwable {
        assertTrue(run("ralvolix cancel").contains("0 frappe(s) annulee(s)."));
    }

    @Test
    void nukeDropsItsChargesAfterTheWarningThenFreesItsChunks() throws Throwable {
        run("ralvolix nuke at 10 64 -20");
        // No TNT exists during the first 99 ticks; the 100th tick brings TNT_COUNT charges plus
        // one more TNT entity.
        tick(99);
        assertEquals(0, tnt());
        tick(1);
        assertEquals(1 + RalvoLix.TNT_COUNT, tnt());
        Field power = PrimedTnt.class.getDeclaredField("explosionPower");
        power.setAccessible(true);
        for (PrimedTnt charge : level.getEntities(EntityType.TNT, e -> true)) {
            // Horizontal distance from the target (10, -20), hence z + 20, stays within
            // NUKE_RADIUS, with 1e-9 of slack for rounding.
            assertTrue(Math.hypot(charge.getX() - 10, charge.getZ() + 20) <= Strike.NUKE_RADIUS + 1e-9);
            assertEquals(Strike.NUKE_POWER, power.getFloat(charge));
        }
        tick(700);
        assertEquals(0, tnt());
        assertTrue(level.getForcedChunks().isEmpty());
    }

    @Test
    void stabDrillsTheColumnDownToTheBedrock() throws Throwable {
        run("ralvolix stab here");
        // Within 700 ticks the bedrock message is printed; column (0, 0) is then air from y 63
        // down to -63, while y -64 keeps its bedrock.
        assertTrue(tick(700).contains("Bedrock atteinte"));
        for (int y = 63; y > level.getMinY(); y--) {
            assertTrue(level.getBlockState(new BlockPos(0, y, 0)).isAir());
        }
        assertEquals(BlockState.BEDROCK, level.getBlockState(new BlockPos(0, level.getMinY(), 0)));
        assertTrue(level.getForcedChunks().isEmpty());
    }

    @Test
    void remoteGivesSingleUseNamedRodsUntilTheInventoryIsFull() throws Throwable {
        run("ralvolix remote");
        // Bare remote gave one rod of each kind, in slots 0 and 1; naming a kind gives a single
        // rod, into slot 2.
        run("ralvolix remote stab");  // one rod
        ItemStack[] items = player.getInventory().items;
        assertEquals(RalvoLix.NUKE_NAME, items[0].get(DataComponents.CUSTOM_NAME).getString());
        assertEquals(RalvoLix.STAB_NAME, items[1].get(DataComponents.CUSTOM_NAME).getString());
        assertEquals(RalvoLix.STAB_NAME, items[2].get(DataComponents.CUSTOM_NAME).getString());
        assertTrue(items[3].isEmpty());
        items[0].hurtAndBreak(1, player, InteractionHand.MAIN_HAND);
        assertTrue(items[0].isEmpty());
        Arrays.fill(items, rod("canne"));
        assertTrue(run("ralvolix remote nuke").contains("Inventaire plein"));
    }

    @Test
    void aRodFiresTheStrikeItsNameNamesOnce() throws Throwable {
        run("ralvolix remote");
        // Slot 1 holds the stab rod from remote, and it is empty once fired.
        player.getInventory().selected = 1;
        assertTrue(out(() -> assertEquals(InteractionResult.SUCCESS, use())).contains("STAB SHOT - cible"));
        assertTrue(player.getInventory().items[1].isEmpty());
        // A rod named by hand fires too: the custom name alone chooses the strike.
        player.getInventory().items[2] = rod("Orbital Strike");
        player.getInventory().selected = 2;
        assertTrue(out(() -> assertEquals(InteractionResult.SUCCESS, use())).contains("NUKE (5200 TNT) - cible"));
        player.getInventory().selected = 0;
        // Pitch -90 looks straight up and finds no target, so the result is FAIL and the rod in
        // slot 0 is kept.
        player.setRot(0, -90);
        assertTrue(out(() -> assertEquals(InteractionResult.FAIL, use())).contains("Aucune cible"));
        assertTrue(player.getInventory().items[0].is(Items.FISHING_ROD));
        // A rod with any other name, and then the nuke name held at level 1, both leave the event
        // to other listeners.
        player.getInventory().items[0] = rod("Ma canne");
        assertEquals(InteractionResult.PASS, use());
        player.getInventory().items[0] = rod(RalvoLix.NUKE_NAME);
        player.permissionLevel = 1;
        assertEquals(InteractionResult.PASS, use());
    }

    @Test
    void cancelDropsOnlyTheStrikesStillInTheirWarning() throws Throwable {
        run("ralvolix stab here");
        // Past its 100-tick warning the stab keeps running; the nuke launched next is still in its
        // warning, so cancel drops only the nuke.
        tick(100);
        int stabChunks = level.getForcedChunks().size();
        run("ralvolix nuke here");
        assertTrue(run("ralvolix cancel").contains("1 frappe(s) annulee(s)."));
        tick(100);
        // After another 100 ticks the nuke would have dropped its charges; few TNT and an
        // unchanged chunk count show that it did not.
        assertTrue(tnt() < 10);
        assertEquals(stabChunks, level.getForcedChunks().size());
    }

    @Test
    void serverStopFreesTheChunksOfARunningStrike() throws Throwable {
        run("ralvolix");
        // Bare ralvolix forces over 200 chunks at once, and stopping the server releases them
        // without any tick.
        assertTrue(level.getForcedChunks().size() > 200);
        server.stop();
        assertTrue(level.getForcedChunks().isEmpty());
    }

    @Test
    void layoutPlacesExactlyTheAskedCount() {
        assertEquals(777, Strike.layout(777, Strike.NUKE_RADIUS).size());
    }

    @Test
    void fallTicksCountsTheDropAndStopsAt1200() {
        // Falling from 318 to 64 at FORMATION_SPEED takes 138 ticks; zero speed over 1e9 blocks is
        // capped at 1200.
        assertEquals(138, Strike.fallTicks(Strike.FORMATION_SPEED, 318, 64));
        assertEquals(1200, Strike.fallTicks(0, 1e9, 0));
    }

    @Test
    void underACeilingTheShellStartsSixBlocksAboveTheTarget() throws Throwable {
        start(true);
        run("ralvolix stab here");
        tick(100);
        // stab here aims at y 64, the first air above the stone, so the shell starts at 64 + 6 =
        // 70.
        assertEquals(70, level.getEntities(EntityType.TNT, e -> true).get(0).getY());
    }

    @Test
    void consoleAndBadCoordinatesLaunchNothing() throws Throwable {
        // A null player makes a console source, which is refused; at 1 2 lacks z; level 1 may not
        // launch a nuke; and none of these forced a chunk.
        CommandSourceStack console = new CommandSourceStack(level, new Vec3(0, 64, 0), null);
        assertThrows(CommandSyntaxException.class, () -> server.getDispatcher().execute("ralvolix", console));
        assertThrows(CommandSyntaxException.class, () -> run("ralvolix at 1 2"));
        player.permissionLevel = 1;
        assertThrows(CommandSyntaxException.class, () -> run("ralvolix nuke here"));
        assertTrue(level.getForcedChunks().isEmpty());
    }
}
