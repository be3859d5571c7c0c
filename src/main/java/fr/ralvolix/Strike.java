package fr.ralvolix;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Une frappe orbitale. Deux modes :
 *
 * <ul>
 *   <li><b>NUKE</b> : des TNT tombent en formation de disque autour de la
 *       cible, en meme temps que l'obus.</li>
 *   <li><b>STAB SHOT</b> : apres l'impact de l'obus, des cascades de TNT
 *       forent un puits jusqu'au bas du monde.</li>
 * </ul>
 */
final class Strike {

    enum Mode { NUKE, STAB }

    static final int WARNING_TICKS = 100;      // 5 s de zone rouge avant le largage
    static final double FORMATION_SPEED = -1.5; // vitesse initiale de chute des TNT de formation
    static final int STAB_RADIUS = 2;          // perforation cylindrique
    static final double SHELL_SPEED = -1.5;
    static final double NUKE_RADIUS = 100.0;
    static final float NUKE_POWER = 8.0f;      // puissance d'explosion des TNT nuke
    static final int CHUNK_HOLD_TICKS = 300;
    static final int STAB_STEP_TICKS = 2;       // une cascade tous les 2 ticks
    static final int STAB_STEP_DEPTH = 3;       // 3 blocs par cascade
    static final int STAB_TNT_PER_STEP = 5;    // croix centrale + 4 branches

    private final ServerLevel level;
    private final Vec3 target;
    private final ServerPlayer owner;
    private final Mode mode;

    private record Charge(double x, double z, int layer, int ring) {}

    private final List<Charge> charges;            // (nuke uniquement)
    private final List<long[]> forcedChunks = new ArrayList<>();
    private final int ringCount;
    private int age = 0;
    boolean fired = false;
    boolean cancelled = false;

    /**
     * Null until the strike fires; tick reads it only after fired is set.
     */
    private PrimedTnt shell;
    private int shellTimeout;
    /**
     * Null while the shell is falling; once set, tick moves on to the end phase.
     */
    private Vec3 impact;                   // position d'impact de l'obus au sol
    private int spawned = 0;
    private int dropTick = -1;
    private int finishTick = -1;           // tick de fin de frappe (TNT larguees / bedrock atteinte)
    private int maxFuse = 0;
    private double drillY;                 // stab : front de forage courant
    private int stabCount = 0;

    private static Field powerField;

    Strike(ServerLevel level, Vec3 target, int tntCount, ServerPlayer owner, Mode mode) {
        this.level = level;
        this.target = target;
        this.owner = owner;
        this.mode = mode;
        this.charges = mode == Mode.NUKE ? layout(tntCount, NUKE_RADIUS) : List.of();
        this.ringCount = charges.isEmpty() ? 0 : charges.get(charges.size() - 1).ring();
        // Garde charges les chunks de la zone de frappe (+ marge).
        forceChunks(mode == Mode.NUKE ? (NUKE_RADIUS + 16) : 8);
    }

    Mode mode() {
        return mode;
    }

    /**
     * Repartit les TNT en disque : anneau {@code i} de rayon {@code i×espacement},
     * recevant une part du total proportionnelle a {@code i}. Les anneaux pairs
     * sont tournes d'un demi-cran pour eviter les alignements radiaux.
     */
    static List<Charge> layout(int total, double radius) {
        double area = Math.PI * radius * radius;
        // With 5200 TNT over radius 100: area is about 31416 and spacing about 2.46, giving 40
        // rings. Weights 1 to 40 sum to 820; ring 1 gets round(5200 × 1/820) = 6 charges at r ≈
        // 2.46, and ring 40 at r ≈ 98.3 takes what rounding leaves, about 254.
        double spacing = Math.sqrt(area / total);
        int ringTotal = Math.max(1, (int) Math.floor(radius / spacing));
        double weightSum = 0;
        for (int i = 1; i <= ringTotal; i++) {
            weightSum += i;
        }
        List<Charge> out = new ArrayList<>(total);
        int assigned = 0;
        for (int i = 1; i <= ringTotal; i++) {
            // Le dernier anneau recoit le reste de l'arrondi.
            int count = (i == ringTotal) ? total - assigned : (int) Math.round(total * (i / weightSum));
            // The clamp keeps rounding from exceeding the total. A ring left with 0 skips its
            // inner loop, so the angle never divides by zero.
            count = Math.max(0, Math.min(count, total - assigned));
            assigned += count;
            double r = i * spacing;
            double offset = (i % 2 == 0) ? 0.5 : 0; // alternance d'un demi-cran entre anneaux
            for (int k = 0; k < count; k++) {
                double a = 2 * Math.PI * (k + offset) / count;
                out.add(new Charge(Math.cos(a) * r, Math.sin(a) * r, 0, i));
            }
        }
        return out;
    }

    /** @return true quand la frappe et sa fenetre de vie sont terminees. */
    boolean tick() {
        age++;
        // Checked before anything else. cancelAll sets it only on unfired strikes, so a cancelled
        // strike has no shell or TNT to clean up.
        if (cancelled) {
            msgAll("§e[Orbital Strike] Frappe annulee.", false);
            return true;
        }
        if (!fired) {
            warningEffects();
            // warningEffects still runs on the firing tick, age 100, which is 5 s at 20 ticks/s.
            if (age >= WARNING_TICKS) {
                fired = true;
                dropShell();
            }
            return false;
        }
        // Nuke : purge des items d'explosion toutes les 10 ticks.
        if (mode == Mode.NUKE && age % 10 == 0) {
            clearExplosionDrops();
        }
        if (impact == null) {
            // Obus en chute : trainee lumineuse, attente de l'impact.
            if (shell.isRemoved() || age > shellTimeout) {
                impact = new Vec3(shell.getX(), shell.getY(), shell.getZ());
                if (!shell.isRemoved()) {
                    shell.discard();
                }
                onImpact();
            } else if (age % 2 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, true, true,
                    shell.getX(), shell.getY() + 1.5, shell.getZ(), 3, 0.2, 0.6, 0.2, 0.0);
            }
            return false;
        }
        // Nuke : fin une fois toutes les TNT larguees, puis maintien des chunks.
        if (mode == Mode.NUKE) {
            // spawned equals the charge count right after dropShell, so the end countdown starts
            // on the first tick after impact. It runs for the longest fuse plus 300 ticks of chunk
            // hold.
            if (spawned >= charges.size()) {
                if (finishTick < 0) {
                    finishTick = age;
                }
                return age > finishTick + maxFuse + CHUNK_HOLD_TICKS;
            }
            return false;
        }
        // Stab : une cascade de TNT au front de forage tous les STAB_STEP_TICKS
        // ticks, qui descend de STAB_STEP_DEPTH blocs jusqu'a la bedrock.
        if (finishTick < 0) {
            if (age % STAB_STEP_TICKS == 0) {
                drillStep();
            }
            return false;
        }
        return age > finishTick + maxFuse + CHUNK_HOLD_TICKS;
    }

    // ---------- obus ----------

    private void dropShell() {
        boolean nether = level.dimensionType().hasCeiling();
        double ground = groundAt(target.x, target.z);
        // In a dimension with a ceiling, ground is the target's own height, so the shell starts 6
        // blocks above it under the roof.
        double spawnY = nether ? ground + 6 : level.getMaxY() - 1;
        dropTick = age;
        // Nuke : l'obus part 25 blocs sous la limite du monde (au moins 3 blocs
        // au-dessus du sol). Stab : l'obus part de la limite du monde.
        double dropY = (mode == Mode.NUKE && !nether) ? Math.max(ground + 3, spawnY - 25) : spawnY;
        shell = new PrimedTnt(level, target.x, dropY, target.z, owner);
        shell.setDeltaMovement(0, SHELL_SPEED, 0);
        int fall = fallTicks(SHELL_SPEED, dropY, ground);
        // The shell's fuse equals its fall time so it explodes on landing; shellTimeout allows 40
        // more ticks before impact is forced.
        shell.setFuse(fall);
        if (mode == Mode.NUKE) {
            setPower(shell, NUKE_POWER);
        }
        shellTimeout = age + fall + 40;
        level.addFreshEntity(shell);

        if (mode == Mode.NUKE) {
            // Toutes les TNT de la formation sont larguees d'un coup.
            for (Charge c : charges) {
                spawnFormationTnt(c);
            }
            spawned = charges.size();
        }
        level.playSound(null, target.x, ground, target.z,
            SoundEvents.WARDEN_SONIC_BOOM, SoundSource.MASTER, 30f, 0.5f);
        msgAll("§4§l[ORBITAL STRIKE] §r§c" + (mode == Mode.NUKE ? "NUKE" : "STAB SHOT")
            + " largue depuis la limite du monde (y " + (int) spawnY + ") !", false);
    }

    private void onImpact() {
        double x = impact.x;
        double y = impact.y;
        double z = impact.z;
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, true, true, x, y + 1, z, 6, 2.0, 1.0, 2.0, 0.0);
        level.sendParticles(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, true, true, x, y + 2, z, 80, 3.0, 4.0, 3.0, 0.05);
        level.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.MASTER, 40f, 0.5f);
        if (mode == Mode.STAB) {
            drillY = y;
            msgAll("§4§l[STAB SHOT] §r§cForage jusqu'a la bedrock...", true);
        } else {
            msgAll("§4§l[NUKE] §r§c" + charges.size() + " TNT arrivent !", true);
        }
    }

    // ---------- formation nuke ----------

    private void spawnFormationTnt(Charge c) {
        double x = target.x + c.x();
        double z = target.z + c.z();
        boolean nether = level.dimensionType().hasCeiling();
        double ground = groundAt(x, z);
        double spawnY = nether ? ground + 3 : level.getMaxY() - 1;
        // Toujours au moins 3 blocs au-dessus du sol.
        double y = Math.max(ground + 3, spawnY - c.layer() * 1.02);
        PrimedTnt tnt = new PrimedTnt(level, x, y, z, owner);
        tnt.setDeltaMovement(0, FORMATION_SPEED, 0);
        // Meche = duree de chute jusqu'au sol + 2 ticks.
        int fuse = fallTicks(tnt.getDeltaMovement().y, y, ground) + 2;
        tnt.setFuse(fuse);
        setPower(tnt, NUKE_POWER);
        maxFuse = Math.max(maxFuse, fuse);
        level.addFreshEntity(tnt);
    }

    // ---------- stab shot ----------

    /**
     * Un pas de forage : une croix de TNT a meche courte au front de forage,
     * puis le cylindre sous le front est vide sur STAB_STEP_DEPTH blocs (blocs
     * indestructibles epargnes). Termine quand le bas du monde est atteint.
     */
    private void drillStep() {
        double minY = level.getMinY();
        if (drillY <= minY) {
            finishTick = age; // forage termine : le maintien des chunks demarre
            // Stab charges have a 1-tick fuse, so 20 ticks covers their last explosions before the
            // 300-tick hold.
            maxFuse = 20;
            msgAll("§4§l[STAB SHOT] §r§cBedrock atteinte ! (" + stabCount + " TNT)", true);
            return;
        }
        // Croix centrale + 4 branches a 1,5 bloc du centre.
        double[][] offs = {{0, 0}, {1.5, 0}, {-1.5, 0}, {0, 1.5}, {0, -1.5}};
        for (int i = 0; i < STAB_TNT_PER_STEP; i++) {
            PrimedTnt tnt = new PrimedTnt(level, impact.x + offs[i][0], drillY, impact.z + offs[i][1], owner);
            tnt.setDeltaMovement(0, 0, 0);
            // Fuse 1 with no motion makes each charge go off on the next tick at the drill front.
            tnt.setFuse(1); // explosion au tick suivant
            level.addFreshEntity(tnt);
            stabCount++;
        }
        // Vide le cylindre du front jusqu'a STAB_STEP_DEPTH blocs plus bas.
        int cx = (int) Math.floor(impact.x);
        int cz = (int) Math.floor(impact.z);
        // From drillY 64.0, yHi is 65 and yLo is 61, so layers 65 down to 62 are cleared. Because
        // of the clamp, the world's lowest layer itself is never cleared.
        int yHi = ((int) Math.floor(drillY)) + 1;
        int yLo = Math.max(level.getMinY(), (int) Math.floor(drillY) - STAB_STEP_DEPTH);
        for (int y = yHi; y > yLo; y--) {
            for (int dx = -STAB_RADIUS; dx <= STAB_RADIUS; dx++) {
                for (int dz = -STAB_RADIUS; dz <= STAB_RADIUS; dz++) {
                    // Radius 2 with d² ≤ 5 keeps the 5×5 square minus its four corners: 21
                    // columns.
                    if (dx * dx + dz * dz <= 5) {
                        BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                        BlockState st = level.getBlockState(p);
                        // Les blocs indestructibles (bedrock...) sont epargnes.
                        if (!st.isAir() && !(st.getDestroySpeed(level, p) < 0)) {
                            level.removeBlock(p, false);
                        }
                    }
                }
            }
        }
        // The front drops 3 blocks every 2 ticks. From y 64 to a floor of -64 that takes 43 steps,
        // 86 ticks and 215 TNT, then one more call finishes.
        drillY = Math.max(minY, drillY - STAB_STEP_DEPTH);
    }

    // ---------- utilitaires ----------

    private static boolean powerFieldFailed = false;

    /** Force la puissance d'un PrimedTnt (champ prive explosionPower) par reflexion. */
    static void setPower(PrimedTnt tnt, float power) {
        // The field is looked up once and shared by every strike. After the first failure every
        // call returns at once, so the warning is logged once and the TNT keeps vanilla power.
        if (powerFieldFailed) {
            return;
        }
        try {
            if (powerField == null) {
                powerField = PrimedTnt.class.getDeclaredField("explosionPower");
                powerField.setAccessible(true);
            }
            powerField.setFloat(tnt, power);
        } catch (ReflectiveOperationException | RuntimeException e) {
            powerFieldFailed = true;
            RalvoLix.LOGGER.warn("Impossible de changer la puissance des TNT, puissance vanilla utilisee", e);
        }
    }

    /** Supprime les items recents (moins de 400 ticks) dans un disque de 120 blocs autour de la cible. */
    private void clearExplosionDrops() {
        // Radius 120 blocks, compared squared (14400) to skip the root. Any item under 400 ticks
        // old in that disc is removed, whether it came from an explosion or not.
        double r2 = (NUKE_RADIUS + 20) * (NUKE_RADIUS + 20);
        for (ItemEntity item : level.getEntities(EntityType.ITEM, e ->
                e.getAge() < 400
                    && (e.getX() - target.x) * (e.getX() - target.x) + (e.getZ() - target.z) * (e.getZ() - target.z) <= r2)) {
            item.discard();
        }
    }

    private double groundAt(double x, double z) {
        if (level.dimensionType().hasCeiling()) {
            return target.y;
        }
        // Never below one block above the world floor. The heightmap ignores leaves, so charges
        // aim at terrain under canopies.
        return Math.max(level.getMinY() + 1,
            level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z)));
    }

    /**
     * Nombre de ticks de chute (gravite 0,04/tick, frottement 0,98/tick) jusqu'a
     * atteindre le sol en descendant, plafonne a 1200.
     */
    static int fallTicks(double vy, double y, double groundY) {
        // Each tick applies gravity, then moves, then applies drag. From vy = -1.5 the first tick
        // moves 1.54 blocks, and speed tends toward 1.96 blocks per tick. The vy < 0 test lets an
        // upward start rise first. A drop that never reaches the ground returns 1200.
        int n = 0;
        while (n < 1200) {
            double accelerated = vy - 0.04;
            y += accelerated;
            vy = accelerated * 0.98;
            n++;
            if (vy < 0 && y <= groundY) {
                break;
            }
        }
        return n;
    }

    private void warningEffects() {
        double x = target.x;
        double y = target.y;
        double z = target.z;
        if (age % 2 == 0) {
            // Colonne de lumiere de la cible jusqu'a la limite du monde.
            for (double h = 0; y + h < level.getMaxY(); h += 2) {
                level.sendParticles(ParticleTypes.END_ROD, true, true, x, y + h, z, 1, 0.05, 0.5, 0.05, 0.0);
            }
        }
        if (age % 4 == 0) {
            // Zone rouge qui se resserre : grand rayon au depart, cible a la fin.
            double full = mode == Mode.NUKE ? NUKE_RADIUS : 4;
            // For Nuke, age 4 gives 100 × 0.96 + 2 = 98 blocks and 294 points. The ring reaches 2
            // blocks at age 100, and points never drop below 24.
            double r = full * (1.0 - age / (double) WARNING_TICKS) + 2;
            int points = (int) Math.max(24, r * 3);
            for (int i = 0; i < points; i++) {
                double a = 2 * Math.PI * i / points;
                level.sendParticles(ParticleTypes.FLAME, true, true,
                    x + Math.cos(a) * r, y + 0.5, z + Math.sin(a) * r, 1, 0, 0, 0, 0.0);
            }
        }
        if (age == 1) {
            level.playSound(null, x, y, z, SoundEvents.BEACON_ACTIVATE, SoundSource.MASTER, 20f, 0.6f);
        }
        if (age % 20 == 0) {
            // Pitch rises from 0.8 near age 0 to 1.8 at age 100.
            float pitch = 0.8f + age / (float) WARNING_TICKS; // le son monte a l'approche du largage
            level.playSound(null, x, y, z, SoundEvents.BEACON_POWER_SELECT, SoundSource.MASTER, 20f, pitch);
            // Shows 4, 3, 2, 1 at ages 20 to 80; at age 100 sec is 0 and nothing is shown.
            int sec = (WARNING_TICKS - age) / 20;
            if (sec > 0) {
                msgAll("§c[Orbital Strike] Largage dans " + sec + "...", true);
            }
        }
    }

    private void forceChunks(double worldRadius) {
        // The arithmetic shift floors toward negative infinity, so block -116 maps to chunk -8.
        // For Nuke at x = 0 that is chunks -8 to 7, 16 per axis and 256 in all.
        int cx0 = (int) Math.floor(target.x - worldRadius) >> 4;
        int cx1 = (int) Math.floor(target.x + worldRadius) >> 4;
        int cz0 = (int) Math.floor(target.z - worldRadius) >> 4;
        int cz1 = (int) Math.floor(target.z + worldRadius) >> 4;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                // Only chunks this call newly forced are recorded, so releaseChunks leaves alone
                // those already forced by something else.
                if (level.setChunkForced(cx, cz, true)) {
                    forcedChunks.add(new long[]{cx, cz});
                }
            }
        }
    }

    void releaseChunks() {
        for (long[] p : forcedChunks) {
            level.setChunkForced((int) p[0], (int) p[1], false);
        }
        forcedChunks.clear();
    }

    /**
     * Reaches only players in this strike's level.
     */
    private void msgAll(String text, boolean actionBar) {
        for (ServerPlayer p : level.players()) {
            p.sendSystemMessage(Component.literal(text), actionBar);
        }
    }
}
