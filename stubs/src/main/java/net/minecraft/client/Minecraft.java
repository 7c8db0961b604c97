// Stand-in for Minecraft's client object (net.minecraft.client).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    @Nullable public ClientLevel level, f_91073_;
    @Nullable public LocalPlayer player, f_91074_;
    @Nullable public Screen screen, f_91080_;
    @Nullable public HitResult f_91077_;
    public final Options options, f_91066_;
    public final MouseHandler mouseHandler, f_91067_;
    public final Font font, f_91062_;
    public final GameRenderer gameRenderer, f_91063_;
    private final SoundManager soundManager = new SoundManager();
    /**
     * The window is a fixed 427 by 240 here, whereas Minecraft sizes its window from the launch
     * settings.
     */
    private final Window window = new Window(427, 240);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher;
    @Nullable private Entity cameraEntity;
    @Nullable private ClientPacketListener connection;

    public Minecraft() {
        options = f_91066_ = new Options();
        mouseHandler = f_91067_ = new MouseHandler(this);
        font = f_91062_ = new Font();
        gameRenderer = f_91063_ = new GameRenderer(this);
        entityRenderDispatcher = new EntityRenderDispatcher(font);
    }

    // Host seam: creates the client and makes it the one getInstance returns.
    public static Minecraft init() { instance = new Minecraft(); return instance; }
    public static Minecraft getInstance() { return instance; }
    public static Minecraft m_91087_() { return getInstance(); }

    public void setLevel(@Nullable ClientLevel level) { this.level = this.f_91073_ = level; }
    public void setPlayer(@Nullable LocalPlayer player) { this.player = this.f_91074_ = player; if (cameraEntity == null) cameraEntity = player; }
    public void setHitResult(@Nullable HitResult hit) { f_91077_ = hit; }

    // Host seam: joins (level, player as camera entity, a connection); nulls leave.
    public void join(@Nullable ClientLevel level, @Nullable LocalPlayer player) {
        setLevel(level); setPlayer(player); cameraEntity = player;
        connection = level == null ? null : new ClientPacketListener(this, level);
    }
    @Nullable public ClientPacketListener getConnection() { return connection; }

    public void m_91152_(@Nullable Screen next) { setScreen(next); }
    /**
     * Minecraft replaces a null screen with the title screen when no level is loaded and with the
     * death screen when the player is dead; this stub keeps null.
     */
    public void setScreen(@Nullable Screen next) {
        if (screen != null && screen != next) screen.m_7861_();
        screen = f_91080_ = next;
        if (next != null) {
            mouseHandler.m_91602_(); KeyMapping.releaseAll();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else if (level != null) {
            mouseHandler.m_91601_();
        }
    }

    public SoundManager m_91106_() { return soundManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public Window m_91268_() { return window; }
    public Window getWindow() { return window; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    @Nullable public Entity m_91288_() { return getCameraEntity(); }
    @Nullable public Entity getCameraEntity() { return cameraEntity; }
    public void setCameraEntity(@Nullable Entity entity) { cameraEntity = entity; }

    // Host seam: the client tick work that needs no events (level time and entities, then sounds).
    public void tick() {
        if (level != null) level.tick();
        soundManager.tick();
    }
}
