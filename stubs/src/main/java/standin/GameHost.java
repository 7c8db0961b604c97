// Stand-in for the game's launcher and integrated server: loads the mods as Forge does, runs one server level with
// a player and a client joined to it, and offers the calls a player's input makes.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.StandInNetwork;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

public final class GameHost {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player = new ServerPlayer(level, "Player");
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final Minecraft client = Minecraft.init();
    public final ClientLevel clientLevel = new ClientLevel();
    public final LocalPlayer localPlayer = new LocalPlayer(clientLevel, "Player");
    // What the last rendered frame drew: the HUD overlays, and the open screen.
    public GuiGraphics lastHud, lastScreen;
    private final Queue<Runnable> serverTasks = new ConcurrentLinkedQueue<>(), clientTasks = new ConcurrentLinkedQueue<>();
    private final Map<Integer, Entity> copies = new HashMap<>();
    private final ItemStack[] sentItems = {ItemStack.EMPTY, ItemStack.EMPTY};
    private final ForgeGui gui;
    private int chatForwarded;
    private boolean stopped;

    private GameHost() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        server.m_6846_().placeNewPlayer(player);
        clientLevel.setGameTime(level.getGameTime());
        localPlayer.setUUID(player.getUUID());
        clientLevel.addEntity(player.getId(), localPlayer);
        client.join(clientLevel, localPlayer);
        client.getEntityRenderDispatcher().registerAll(ModLoader.renderers());
        gui = new ForgeGui(client);
        StandInNetwork.clientPlayer = player;
        StandInNetwork.serverThread = serverTasks::add;
        StandInNetwork.clientThread = clientTasks::add;
        setPlayerPos(0.5, level.getGroundY(), 0.5, 0, 0);
        client.setScreen(null);
    }

    // Loads the mods once per run (Forge does it once per game), then starts a fresh world with one player.
    public static GameHost start() {
        if (!ModLoader.isLoaded()) ModLoader.loadMods(Dist.CLIENT);
        return new GameHost();
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        // Nothing is saved here, whereas the game's server saves its players and levels while it
        // stops.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        client.setScreen(null);
        KeyMapping.releaseAll();
        client.getWindow().close();
        // The client leaves the world: its entities are unloaded with it.
        for (int id : copies.keySet()) clientLevel.removeEntity(id, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        client.join(null, null);
        StandInNetwork.clientPlayer = null;
    }

    // ---- time ----
    public void tick() {
        // The client's look reaches the server, as its movement packets carry it.
        player.setYRot(localPlayer.getYRot());
        player.setXRot(localPlayer.getXRot());
        // The server tick, the client tick and one frame at partial tick 1.0 all run in this order
        // on the calling thread, whereas the game runs the integrated server on its own thread and
        // renders frames apart from ticks.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        drain(serverTasks);
        server.tickServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));

        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        drain(clientTasks);
        syncClient();
        var o = client.options;
        localPlayer.input.set(o.keyUp.isDown(), o.keyDown.isDown(), o.keyLeft.isDown(), o.keyRight.isDown(), o.keyJump.isDown(), o.keyShift.isDown());
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(localPlayer, localPlayer.input));
        client.tick();
        client.getWindow().pollEvents();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        drain(clientTasks);
        renderFrame(1.0F);
    }

    public void run(int ticks) { for (int i = 0; i < ticks; i++) tick(); }

    // Runs until the condition holds or the tick limit is reached; true when it held.
    public boolean runUntil(java.util.function.BooleanSupplier done, int maxTicks) {
        for (int i = 0; i < maxTicks; i++) { if (done.getAsBoolean()) return true; tick(); }
        return done.getAsBoolean();
    }

    // Plays at the game's pace, 20 ticks a second.
    public void runRealtime(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) { long t = System.nanoTime(); tick(); Thread.sleep(Math.max(0, 50 - (System.nanoTime() - t) / 1_000_000)); }
    }

    private static void drain(Queue<Runnable> tasks) { for (Runnable r; (r = tasks.poll()) != null; ) r.run(); }

    // One frame: camera angles, crosshair, entities, the level stage, the HUD overlays and the open screen.
    public void renderFrame(float partialTick) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        var renderer = client.gameRenderer;
        renderer.setupCamera(partialTick);
        var camera = renderer.getMainCamera();
        var angles = new ViewportEvent.ComputeCameraAngles(camera, partialTick, camera.getYRot(), camera.getXRot(), camera.getRoll());
        MinecraftForge.EVENT_BUS.post(angles);
        camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        camera.setRoll(angles.getRoll());
        renderer.pick(partialTick);
        PoseStack pose = new PoseStack();
        renderer.renderEntities(partialTick, pose);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, pose, camera, partialTick, 0));
        // Posted every frame and for the main hand only here, whereas the game posts it for each
        // hand, and only while it draws the hands in first person.
        handHidden = MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, pose, partialTick));
        var window = client.getWindow();
        lastHud = new GuiGraphics(client);
        for (IGuiOverlay overlay : ModLoader.overlays().values())
            overlay.render(gui, lastHud, partialTick, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        Screen screen = client.screen;
        lastScreen = screen == null ? null : screen.renderToGraphics(0, 0);
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
    }
    public boolean handHidden;

    // Leaving the world and coming back: every entity but the player is saved by its type's registry id, taken out
    // as the chunk unloads, and loaded again from its save.
    public void reload() {
        List<CompoundTag> saved = new ArrayList<>();
        for (Entity e : level.entities()) {
            if (e == player) continue;
            CompoundTag tag = new CompoundTag();
            if (e.save(tag)) saved.add(tag);
            e.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
        for (CompoundTag tag : saved) EntityType.create(tag, level).ifPresent(level::addFreshEntity);
        syncClient();
    }

    // ---- the client's copy of the world ----
    // As the game's connection does: spawns a client copy of each server entity the player tracks through its type,
    // passes changed synched data, positions and motion every tick, and removes copies whose entity is gone or untracked.
    private void syncClient() {
        clientLevel.setGameTime(level.getGameTime());
        Map<Integer, Entity> seen = new HashMap<>();
        for (Entity e : level.entities()) {
            if (!level.getChunkSource().isTracking(player, e)) continue;
            seen.put(e.getId(), e);
            Entity copy = copies.get(e.getId());
            if (copy == null) {
                copy = e.getType().create(clientLevel);
                if (copy == null) continue;
                copy.setUUID(e.getUUID());
                copy.moveTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
                var values = e.getEntityData().getNonDefaultValues();
                if (values != null) copy.getEntityData().assignValues(values);
                e.getEntityData().packDirty();
                clientLevel.addEntity(e.getId(), copy);
                copies.put(e.getId(), copy);
            } else {
                if (e.getEntityData().isDirty()) copy.getEntityData().assignValues(e.getEntityData().packDirty());
                // Position goes to every copy every tick here, and motion below likewise, whereas
                // the game's tracker sends positions at each entity type's update interval and
                // motion only for types that track deltas.
                copy.m_6453_(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot(), 3, false);
            }
            copy.m_6001_(e.getDeltaMovement().x, e.getDeltaMovement().y, e.getDeltaMovement().z);
            Entity vehicle = e.getVehicle() == null ? null : e.getVehicle() == player ? localPlayer : copies.get(e.getVehicle().getId());
            if (vehicle != copy.getVehicle()) { if (vehicle == null) copy.stopRiding(); else copy.startRiding(vehicle, true); }
        }
        for (var it = copies.entrySet().iterator(); it.hasNext(); ) {
            var entry = it.next();
            if (!seen.containsKey(entry.getKey())) { clientLevel.removeEntity(entry.getKey(), Entity.RemovalReason.DISCARDED); it.remove(); }
        }
        // A held stack reaches the client when it changed on the server since it was last sent.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (ItemStack.matches(stack, sentItems[hand.ordinal()])) continue;
            sentItems[hand.ordinal()] = stack.copy();
            localPlayer.setItemInHand(hand, stack.copy());
        }
        localPlayer.setGameMode(player.gameMode());
        localPlayer.setHealth(player.getHealth());
        forwardChat();
    }

    // Lines the server shows the player reach the client's chat, after those the client showed itself.
    private void forwardChat() {
        List<Component> lines = player.chatLines();
        while (chatForwarded < lines.size()) localPlayer.chatLines().add(lines.get(chatForwarded++));
    }

    // The client's copy of a server entity (null before the next tick spawns it).
    public Entity clientCopy(Entity serverEntity) { return serverEntity == player ? localPlayer : copies.get(serverEntity.getId()); }

    // ---- what the player sees ----
    public List<String> chat() { forwardChat(); List<String> out = new ArrayList<>(); for (Component c : localPlayer.chatLines()) out.add(c.getString()); return out; }
    public String lastChat() { List<String> c = chat(); return c.isEmpty() ? "" : c.get(c.size() - 1); }

    // ---- the player's input ----
    public static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }
    public static EntityType<?> entityType(String id) { return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)); }

    public ItemStack give(String itemId, InteractionHand hand) {
        ItemStack stack = new ItemStack(item(itemId));
        player.setItemInHand(hand, stack);
        localPlayer.setItemInHand(hand, stack.copy());
        sentItems[hand.ordinal()] = stack.copy();
        return stack;
    }
    public ItemStack give(String itemId) { return give(itemId, InteractionHand.MAIN_HAND); }

    public void setCreative(boolean creative) { player.setGameMode(creative ? GameType.CREATIVE : GameType.SURVIVAL); localPlayer.setGameMode(player.gameMode()); }
    public void sneak(boolean down) { player.setShiftKeyDown(down); localPlayer.setShiftKeyDown(down); }

    public void setPlayerPos(double x, double y, double z, float yaw, float pitch) {
        player.moveTo(x, y, z, yaw, pitch);
        localPlayer.moveTo(x, y, z, yaw, pitch);
    }

    // Turns the player's head toward a point.
    public void lookAt(Vec3 target) {
        Vec3 eye = player.getEyePosition();
        double dx = target.x - eye.x, dy = target.y - eye.y, dz = target.z - eye.z;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        setPlayerPos(player.getX(), player.getY(), player.getZ(), yaw, pitch);
    }

    // Right click with the held item in the air: the client runs the item first, then the server.
    public InteractionResult useItem(InteractionHand hand) {
        localPlayer.getItemInHand(hand).getItem().m_7203_(clientLevel, localPlayer, hand);
        InteractionResult result = player.getItemInHand(hand).getItem().m_7203_(level, player, hand).getResult();
        syncClient();
        return result;
    }
    public InteractionResult useItem() { return useItem(InteractionHand.MAIN_HAND); }

    // Right click on a block face with the held item.
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        Vec3 hit = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack local = localPlayer.getItemInHand(hand);
        local.getItem().m_6225_(new UseOnContext(clientLevel, localPlayer, hand, local, pos, face, hit));
        ItemStack stack = player.getItemInHand(hand);
        InteractionResult result = stack.getItem().m_6225_(new UseOnContext(level, player, hand, stack, pos, face, hit));
        syncClient();
        return result;
    }

    // Right click on an entity: the entity's interaction on both sides; when it passes, the held item is used.
    public InteractionResult interact(Entity serverEntity, InteractionHand hand) {
        Entity copy = clientCopy(serverEntity);
        if (copy != null) copy.m_6096_(localPlayer, hand);
        // Only interact is called here; the game's right click on an entity first calls interactAt
        // and falls back to interact when that does not consume the action.
        InteractionResult result = serverEntity.m_6096_(player, hand);
        if (!result.consumesAction()) return useItem(hand);
        syncClient();
        return result;
    }
    public InteractionResult interact(Entity serverEntity) { return interact(serverEntity, InteractionHand.MAIN_HAND); }

    // A chat command typed by the player; a syntax error is shown in the chat as the game does.
    public int command(String line) {
        String input = line.startsWith("/") ? line.substring(1) : line;
        try {
            return commands.execute(input, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            // The exception's message goes out as plain text here, whereas the game sends the raw
            // message as a red failure, followed by a line showing where the input broke.
            player.m_5661_(Component.literal(e.getMessage()), false);
            return 0;
        } finally {
            forwardChat();
        }
    }

    // Keys: the key goes to the window; with a screen open the press goes to the screen, otherwise it is one click and
    // holds the key down until released. B pressed while F3 is held toggles the hitbox view, as the game's debug keys do.
    public void pressKey(int glfwKey) {
        client.getWindow().sendKey(glfwKey, true);
        if (client.screen != null) { client.screen.m_7933_(glfwKey, 0, 0); return; }
        var dispatcher = client.getEntityRenderDispatcher();
        if (glfwKey == GLFW.GLFW_KEY_B && debugKeyDown) dispatcher.setRenderHitBoxes(!dispatcher.shouldRenderHitBoxes());
        // Holding F3 only arms the B combination here; in the game, releasing F3 with no
        // combination used also toggles the debug screen.
        if (glfwKey == GLFW.GLFW_KEY_F3) debugKeyDown = true;
        KeyMapping.set(glfwKey, true);
        KeyMapping.click(glfwKey);
    }
    public void releaseKey(int glfwKey) {
        if (glfwKey == GLFW.GLFW_KEY_F3) debugKeyDown = false;
        KeyMapping.set(glfwKey, false);
        client.getWindow().sendKey(glfwKey, false);
    }
    private boolean debugKeyDown;
    public void tapKey(int glfwKey) { pressKey(glfwKey); tick(); releaseKey(glfwKey); }
    public void holdKey(int glfwKey, int ticks) { pressKey(glfwKey); run(ticks); releaseKey(glfwKey); }

    // Mouse: the button goes through Forge's input event first; an uncanceled right press uses the item on what the
    // crosshair shows, as the game does.
    public boolean mouseButton(int button, boolean press) {
        client.mouseHandler.onPress(button, press);
        boolean canceled = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, press ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0));
        // Only the main hand is tried here; the game's right click tries the main hand, then the
        // off hand, until one of them consumes the action.
        if (!canceled && press && button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && client.screen == null) {
            if (client.f_91077_ instanceof net.minecraft.world.phys.EntityHitResult hit) {
                Entity target = level.getEntity(hit.getEntity().getId());
                if (target != null) interact(target);
            } else if (client.f_91077_ instanceof BlockHitResult hit && hit.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                useItemOn(hit.getBlockPos(), hit.getDirection());
            } else useItem();
        }
        return canceled;
    }
    public boolean scroll(double delta) {
        return MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, client.mouseHandler.xpos(), client.mouseHandler.ypos(),
                client.mouseHandler.isLeftPressed(), client.mouseHandler.isMiddlePressed(), client.mouseHandler.isRightPressed()));
    }
    // Moves the cursor to window coordinates; while the mouse is grabbed in the world, this turns the player.
    public void moveMouse(double x, double y) { client.mouseHandler.moveCursor(x, y); }

    // Screens.
    public Screen screen() { return client.screen; }
    public boolean clickWidget(String label) {
        Screen screen = client.screen;
        AbstractWidget widget = screen == null ? null : screen.widget(label).orElse(null);
        return widget != null && screen.click(widget);
    }
    public void type(String text) { if (client.screen != null) client.screen.type(text); }
}
