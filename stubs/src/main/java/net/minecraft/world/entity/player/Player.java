// Stand-in for Minecraft's Player (net.minecraft.world.entity.player).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final List<Component> chatLines = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    /**
     * Takes only a name and derives the UUID from it; Minecraft's Player constructor takes a
     * level, position, yaw and GameProfile.
     */
    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public Abilities getAbilities() { return abilities; }
    public GameType gameMode() { return gameMode; }
    // Host setter for the game mode; updates the abilities (creative gives instabuild).
    public void setGameMode(GameType mode) {
        this.gameMode = mode;
        mode.updatePlayerAbilities(abilities);
    }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }

    // Chat and action-bar lines shown to this player, in order.
    public List<Component> chatLines() { return chatLines; }
    public void m_5661_(Component message, boolean actionBar) { displayClientMessage(message, actionBar); }
    /**
     * Chat and action-bar messages both land in chatLines and the flag is ignored, while Minecraft
     * shows action-bar text apart from chat.
     */
    public void displayClientMessage(Component message, boolean actionBar) { chatLines.add(message); }

    @Override
    protected float getStandingEyeHeight(Pose pose, EntityDimensions dims) {
        return pose == Pose.CROUCHING ? 1.27F : 1.62F;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    // A dead player stays in the level with zero health; the host may heal it.
    @Override
    public void die(DamageSource source) { }

    // Flying players (spectators, creative fliers) move without gravity.
    @Override
    public void travel(net.minecraft.world.phys.Vec3 input) {
        if (!abilities.flying) {
            super.travel(input);
            return;
        }
        m_6478_(net.minecraft.world.entity.MoverType.SELF, m_20184_());
        net.minecraft.world.phys.Vec3 motion = m_20184_();
        m_20256_(new net.minecraft.world.phys.Vec3(motion.x * 0.91D, motion.y * 0.6D, motion.z * 0.91D));
    }

    @Override
    public void tick() {
        boolean spectator = isSpectator();
        noPhysics = spectator;
        f_19794_ = spectator;
        super.tick();
        if (!spectator && !isRemoved()) {
            for (Entity other : level().getEntities(this, getBoundingBox().inflate(1.0D, 0.5D, 1.0D), e -> !e.isRemoved())) {
                other.m_6123_(this);
            }
        }
    }
}
