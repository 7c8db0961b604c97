// Stand-in for Forge's mod loading (net.minecraftforge.fml): finds @Mod classes on the class path, builds them, fires setup events.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static final Map<String, FMLJavaModLoadingContext> MODS = new LinkedHashMap<>();
    private static final Map<String, String> MOD_PACKAGES = new LinkedHashMap<>();
    private static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new LinkedHashMap<>();
    private static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    private static boolean loaded;

    private ModLoader() {}

    // Sets the running side, builds every @Mod found, subscribes the @Mod.EventBusSubscriber classes and fires setup.
    public static synchronized void loadMods(Dist dist) {
        if (loaded) throw new IllegalStateException("Mods are already loaded");
        loaded = true;
        FMLEnvironment.dist = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        Set<String> modClasses = new TreeSet<>();
        Set<String> subscriberClasses = new TreeSet<>();
        // Only directories on the class path are scanned, and a class is picked when its bytes
        // contain the annotation descriptor. Forge instead reads mod files and their mods.toml,
        // jars included. So here no mods.toml is needed, and a mod packed in a jar is never found.
        for (Path root : classPathDirectories(loader)) scan(root, modClasses, subscriberClasses);

        // The TreeSet builds mods in class-name order, while Forge orders them by its dependency
        // sort.
        for (String name : modClasses) {
            Class<?> type = load(name, loader);
            Mod mod = type == null ? null : type.getAnnotation(Mod.class);
            if (mod != null) construct(mod.value(), type);
        }
        for (String name : subscriberClasses) {
            Class<?> type = load(name, loader);
            Mod.EventBusSubscriber sub = type == null ? null : type.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null) subscribe(type, sub, dist);
        }

        for (ForgeRegistry<?> registry : ForgeRegistries.all()) postToMods(() -> new RegisterEvent(registry.getRegistryKey(), registry));
        // Each setup event is posted to one mod after another on this thread. Forge dispatches
        // setup events such as FMLCommonSetupEvent to mods in parallel.
        postToMods(EntityAttributeCreationEvent::new);
        postToMods(FMLCommonSetupEvent::new);
        if (dist == Dist.CLIENT) {
            for (String modId : MODS.keySet()) {
                EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
                post(modId, renderers);
                RENDERERS.putAll(renderers.getRenderers());
            }
            for (String modId : MODS.keySet()) {
                RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
                post(modId, keys);
            }
            for (String modId : MODS.keySet()) {
                RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
                post(modId, overlays);
                overlays.getOverlays().forEach((id, overlay) -> OVERLAYS.put(id.contains(":") ? id : modId + ":" + id, overlay));
            }
            postToMods(FMLClientSetupEvent::new);
        }
        LOGGER.info("Loaded mods {} on {}", MODS.keySet(), dist);
    }

    public static synchronized boolean isLoaded() { return loaded; }

    // Entity type to renderer provider, from EntityRenderersEvent.RegisterRenderers.
    public static synchronized Map<EntityType<?>, EntityRendererProvider<?>> renderers() { return Collections.unmodifiableMap(RENDERERS); }

    // "modid:id" to overlay, in draw order (last on top).
    public static synchronized Map<String, IGuiOverlay> overlays() { return Collections.unmodifiableMap(OVERLAYS); }

    private static void construct(String modId, Class<?> type) {
        if (MODS.containsKey(modId)) throw new IllegalStateException("Two @Mod classes for " + modId);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId, new EventBus(modId));
        MODS.put(modId, context);
        MOD_PACKAGES.put(modId, type.getPackageName());
        ModList.get().add(modId, null);
        FMLJavaModLoadingContext.setActive(context);
        try {
            Object instance;
            Constructor<?> ctor = findConstructor(type);
            ctor.setAccessible(true);
            if (ctor.getParameterCount() == 0) {
                instance = ctor.newInstance();
            } else if (ctor.getParameterTypes()[0] == IEventBus.class) {
                instance = ctor.newInstance(context.getModEventBus());
            } else {
                instance = ctor.newInstance(context);
            }
            ModList.get().add(modId, instance);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + modId + " cannot be constructed", e);
        } finally {
            FMLJavaModLoadingContext.setActive(null);
        }
    }

    private static Constructor<?> findConstructor(Class<?> type) throws NoSuchMethodException {
        for (Class<?>[] params : List.of(new Class<?>[0], new Class<?>[] {IEventBus.class}, new Class<?>[] {FMLJavaModLoadingContext.class})) {
            try {
                return type.getDeclaredConstructor(params);
            } catch (NoSuchMethodException ignored) {
                // try the next shape
            }
        }
        throw new NoSuchMethodException(type.getName() + " needs a constructor taking nothing, an IEventBus or an FMLJavaModLoadingContext");
    }

    private static void subscribe(Class<?> type, Mod.EventBusSubscriber sub, Dist dist) {
        if (!Arrays.asList(sub.value()).contains(dist)) return;
        // When modid is empty, Forge takes the mod of the file holding the class. Here the owner
        // is guessed by the longest package prefix, or is the only mod. So a subscriber outside
        // every mod's package is skipped once several mods are loaded.
        String modId = sub.modid().isEmpty() ? owningMod(type) : sub.modid();
        if (modId == null || !MODS.containsKey(modId)) {
            LOGGER.warn("Skipping {}: mod {} is not loaded", type.getName(), modId);
            return;
        }
        IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MODS.get(modId).getModEventBus() : MinecraftForge.EVENT_BUS;
        bus.register(type);
    }

    // The mod whose main class package is the longest prefix of the class's package, else the only mod.
    private static String owningMod(Class<?> type) {
        String pkg = type.getPackageName();
        String best = null;
        int bestLength = -1;
        for (Map.Entry<String, String> e : MOD_PACKAGES.entrySet()) {
            String p = e.getValue();
            if ((pkg.equals(p) || pkg.startsWith(p + ".")) && p.length() > bestLength) {
                best = e.getKey();
                bestLength = p.length();
            }
        }
        if (best == null && MODS.size() == 1) best = MODS.keySet().iterator().next();
        return best;
    }

    private static void postToMods(Supplier<? extends Event> event) {
        Event e = event.get();
        for (String modId : MODS.keySet()) post(modId, e);
    }

    private static void post(String modId, Event event) {
        FMLJavaModLoadingContext context = MODS.get(modId);
        FMLJavaModLoadingContext.setActive(context);
        try {
            context.getModEventBus().post(event);
        } finally {
            FMLJavaModLoadingContext.setActive(null);
        }
    }

    private static Class<?> load(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.warn("Cannot load {} while scanning: {}", name, e.toString());
            return null;
        }
    }

    // Directories on the class path; library jars are not scanned.
    private static Set<Path> classPathDirectories(ClassLoader loader) {
        Set<Path> dirs = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addIfDirectory(dirs, Paths.get(entry));
        }
        try {
            for (Enumeration<URL> roots = loader.getResources(""); roots.hasMoreElements(); ) addIfDirectory(dirs, roots.nextElement());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (loader instanceof URLClassLoader urls) {
            for (URL url : urls.getURLs()) addIfDirectory(dirs, url);
        }
        return dirs;
    }

    private static void addIfDirectory(Set<Path> dirs, URL url) {
        if (!"file".equals(url.getProtocol())) return;
        try {
            addIfDirectory(dirs, Paths.get(url.toURI()));
        } catch (URISyntaxException | IllegalArgumentException ignored) {
            // not a plain file location
        }
    }

    private static void addIfDirectory(Set<Path> dirs, Path path) {
        if (Files.isDirectory(path)) dirs.add(path.toAbsolutePath().normalize());
    }

    private static void scan(Path root, Set<String> modClasses, Set<String> subscriberClasses) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String rel = root.relativize(file).toString().replace(File.separatorChar, '/');
                if (rel.endsWith("module-info.class") || rel.endsWith("package-info.class")) continue;
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                if (bytes.contains(MOD_DESC)) modClasses.add(name);
                if (bytes.contains(SUBSCRIBER_DESC)) subscriberClasses.add(name);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
