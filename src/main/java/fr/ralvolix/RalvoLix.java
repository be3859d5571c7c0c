/*
 * Lets operators with permission level 2 call down orbital strikes in two modes, either through
 * the /ralvolix command tree or by using a renamed single-use fishing rod. Every entry point
 * resolves a target position and hands it to launch, which appends a Strike to the shared ACTIVE
 * list and announces it to the players in that level. The end-of-tick handler advances each active
 * strike, removing it and releasing its forced chunks once it reports completion or throws.
 * Stopping the server releases the chunks of all remaining strikes and empties the list.
 */
package fr.ralvolix;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RalvoLix implements ModInitializer {

    public static final String MOD_ID = "ralvolix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Passed to every Strike and shown in the messages; Strike uses it only to lay out the NUKE
     * formation.
     */
    public static final int TNT_COUNT = 5200;
    /**
     * Pick distance in blocks for both the command and the rod; the messages cast it to int,
     * printing 1000.
     */
    public static final double MAX_RANGE = 1000.0;
    public static final String NUKE_NAME = "Orbital Strike - Nuke";
    public static final String STAB_NAME = "Orbital Strike - Stab Shot";
    /** Ancien nom de canne, toujours accepte comme Nuke. */
    private static final String LEGACY_NAME = "Orbital Strike";

    /**
     * Shared state: launch appends, tick iterates and removes, cancelAll flags, and the stop
     * handler releases and clears.
     */
    private static final List<Strike> ACTIVE = new ArrayList<>();

    @Override
    public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // /ralvolix <cible> : Nuke par defaut.
            LiteralArgumentBuilder<CommandSourceStack> root = literal("ralvolix").requires(s -> s.hasPermission(2));
            // The root gets targets too, so a bare /ralvolix, /ralvolix here and /ralvolix at
            // default to NUKE, beside the explicit nuke and stab literals.
            addTargets(root, Strike.Mode.NUKE);
            // /ralvolix nuke <cible> | /ralvolix stab <cible>
            LiteralArgumentBuilder<CommandSourceStack> nuke = literal("nuke");
            addTargets(nuke, Strike.Mode.NUKE);
            LiteralArgumentBuilder<CommandSourceStack> stab = literal("stab");
            addTargets(stab, Strike.Mode.STAB);
            // A bare remote gives both rods; remote nuke and remote stab give one each.
            dispatcher.register(root.then(nuke).then(stab)
                .then(literal("remote")
                    .executes(c -> giveRemote(c, true, true))
                    .then(literal("nuke").executes(c -> giveRemote(c, true, false)))
                    .then(literal("stab").executes(c -> giveRemote(c, false, true)))
                )
                .then(literal("cancel").executes(RalvoLix::cancelAll))
            );
        });

        // Canne a peche renommee -> tir : le nom selectionne le type de frappe.
        UseItemCallback.EVENT.register((player, level, hand) -> {
            ItemStack stack = player.getItemInHand(hand);
            // A null mode means the item is not a fishing rod or has no recognised custom name, so
            // ordinary rods fall through to vanilla behaviour via PASS.
            Strike.Mode mode = remoteMode(stack);
            if (mode == null || !player.hasPermissions(2)) {
                return InteractionResult.PASS;
            }
            // The client only reports success so the use registers; launching and consuming the
            // rod happen on the server side alone.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            if (player instanceof ServerPlayer sp && level instanceof ServerLevel serverLevel) {
                Vec3 target = lookTarget(sp);
                if (target == null) {
                    sp.sendSystemMessage(Component.literal(
                        "§c[Orbital Strike] Aucune cible (vise un bloc a moins de " + (int) MAX_RANGE + " blocs)."), true);
                    // FAIL leaves the rod intact when no block is hit within MAX_RANGE.
                    return InteractionResult.FAIL;
                }
                launch(serverLevel, target, sp, mode);
                // Usage unique : la canne disparait.
                stack.hurtAndBreak(1, sp, hand);
                // If the stack survived hurtAndBreak, one item is removed by hand and the break
                // sound played, so the rod is used up either way.
                if (!stack.isEmpty()) {
                    stack.shrink(1);
                    serverLevel.playSound(null, sp.getX(), sp.getY(), sp.getZ(),
                        SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1f, 1f);
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });

        ServerTickEvents.END_SERVER_TICK.register(RalvoLix::tick);

        // Unforces the chunks held by strikes still in progress, since tick never got to release
        // them.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            for (Strike strike : ACTIVE) {
                strike.releaseChunks();
            }
            ACTIVE.clear();
        });

        LOGGER.info("Orbital Strike Cannon pret : Nuke ({} TNT) + Stab Shot.", TNT_COUNT);
    }

    /**
     * Builds three forms under the node: bare (the executor's look target), here (the source
     * position) and at <pos> (explicit coordinates).
     */
    private static void addTargets(LiteralArgumentBuilder<CommandSourceStack> node, Strike.Mode mode) {
        node
            .executes(c -> strikeLook(c, mode))
            .then(literal("here").executes(c -> {
                // getPlayer() yields null for non-player sources such as the console, so the
                // strike is then created with a null initiator.
                launch(c.getSource().getLevel(), c.getSource().getPosition(), c.getSource().getPlayer(), mode);
                return 1;
            }))
            .then(literal("at").then(argument("pos", Vec3Argument.vec3()).executes(c -> {
                launch(c.getSource().getLevel(), Vec3Argument.getVec3(c, "pos"), c.getSource().getPlayer(), mode);
                return 1;
            })));
    }

    private static int strikeLook(CommandContext<CommandSourceStack> c, Strike.Mode mode)
            throws CommandSyntaxException {
        // Throws for non-player sources, because a look target needs a player's view.
        ServerPlayer sp = c.getSource().getPlayerOrException();
        Vec3 target = lookTarget(sp);
        if (target == null) {
            c.getSource().sendFailure(Component.literal("Aucune cible : regarde un bloc a moins de " + (int) MAX_RANGE + " blocs."));
            return 0;
        }
        launch(sp.level(), target, sp, mode);
        return 1;
    }

    /** Donne une ou deux cannes a peche (1 PV : usage unique). */
    private static int giveRemote(CommandContext<CommandSourceStack> c, boolean nuke, boolean stab)
            throws CommandSyntaxException {
        // Returns how many rods were actually placed. Example: remote with both requested and a
        // single free slot gives the nuke rod, and the stab add fails, so the result is 1.
        ServerPlayer sp = c.getSource().getPlayerOrException();
        int given = 0;
        if (nuke && sp.getInventory().add(createRemote(Strike.Mode.NUKE))) {
            given++;
        }
        if (stab && sp.getInventory().add(createRemote(Strike.Mode.STAB))) {
            given++;
        }
        if (given == 0) {
            c.getSource().sendFailure(Component.literal("Inventaire plein : libere une case."));
            return 0;
        }
        c.getSource().sendSuccess(() -> Component.literal("§6[Orbital Strike] §fCanne(s) donnee(s) (1 PV, usage unique). Clic droit en visant un bloc."), false);
        return given;
    }

    /**
     * Only unfired strikes are flagged; a strike already falling or drilling keeps going. A
     * flagged strike announces the cancellation and ends on its next tick.
     */
    private static int cancelAll(CommandContext<CommandSourceStack> c) {
        int cancelled = 0;
        for (Strike strike : ACTIVE) {
            if (!strike.fired) {
                strike.cancelled = true;
                cancelled++;
            }
        }
        // Copied into an effectively final local so the message lambda can capture it.
        final int n = cancelled;
        c.getSource().sendSuccess(() -> Component.literal("§e[Orbital Strike] " + n + " frappe(s) annulee(s)."), true);
        return cancelled;
    }

    /**
     * The custom name is what remoteMode reads back to pick the mode. Damage is set to max minus
     * one (63 of 64 for a fishing rod), leaving a single use.
     */
    public static ItemStack createRemote(Strike.Mode mode) {
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        rod.set(DataComponents.CUSTOM_NAME, Component.literal(
            mode == Strike.Mode.NUKE ? NUKE_NAME : STAB_NAME));
        // 1 PV restant : la canne s'use apres un seul tir.
        rod.setDamageValue(rod.getMaxDamage() - 1);
        return rod;
    }

    /** Mode de la canne (via nom personnalise), ou null si ce n'est pas une canne du mod. */
    private static Strike.Mode remoteMode(ItemStack stack) {
        if (!stack.is(Items.FISHING_ROD)) {
            return null;
        }
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        if (name == null) {
            return null;
        }
        String s = name.getString();
        if (NUKE_NAME.equals(s) || LEGACY_NAME.equals(s)) {
            return Strike.Mode.NUKE;
        }
        if (STAB_NAME.equals(s)) {
            return Strike.Mode.STAB;
        }
        return null;
    }

    /** Bloc le plus proche dans l'axe du regard, a portee de la canne. */
    private static Vec3 lookTarget(ServerPlayer sp) {
        // The false argument ignores fluids, so the ray passes through water to the block behind
        // it. A MISS within range gives null.
        HitResult hit = sp.pick(MAX_RANGE, 1.0f, false);
        if (hit == null || hit.getType() == HitResult.Type.MISS) {
            return null;
        }
        return hit.getLocation();
    }

    /**
     * The warning delay shown is WARNING_TICKS / 20 = 100 / 20 = 5 seconds. Coordinates are
     * truncated toward zero by the int cast, so -3.7 prints as -3.
     */
    private static void launch(ServerLevel level, Vec3 target, ServerPlayer initiator, Strike.Mode mode) {
        ACTIVE.add(new Strike(level, target, TNT_COUNT, initiator, mode));
        String what = mode == Strike.Mode.NUKE ? "NUKE (" + TNT_COUNT + " TNT)" : "STAB SHOT";
        String msg = String.format(
            "§4§l[ORBITAL STRIKE] §r§c%s - cible verrouillee en %d %d %d §7- largage dans %d s",
            what, (int) target.x, (int) target.y, (int) target.z, Strike.WARNING_TICKS / 20);
        for (ServerPlayer p : level.players()) {
            p.sendSystemMessage(Component.literal(msg));
        }
        LOGGER.info("Orbital strike {} lance en {}", mode, target);
    }

    /**
     * The explicit iterator allows removal while looping. An exception counts as completion, so a
     * failing strike still releases its chunks and does not stop the others from ticking.
     */
    private static void tick(MinecraftServer server) {
        Iterator<Strike> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Strike strike = it.next();
            boolean done;
            try {
                done = strike.tick();
            } catch (Exception e) {
                LOGGER.error("Erreur pendant la frappe orbitale", e);
                done = true;
            }
            if (done) {
                strike.releaseChunks();
                it.remove();
            }
        }
    }
}
