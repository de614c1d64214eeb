// Stand-in for FML's mod loader: finds the mod's classes on the classpath, constructs the @Mod class, registers @EventBusSubscriber classes, and posts the loading events on the mod bus.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<String> STAND_IN_PACKAGES =
            List.of("net.minecraft.", "net.neoforged.", "com.mojang.", "mezz.", "top.theillusivec4.", "io.redspace.");
    /** Registries filled first, as the game does (blocks before items, attributes before effects). */
    private static final List<String> REGISTRY_ORDER =
            List.of("attribute", "data_component_type", "sound_event", "mob_effect", "block", "entity_type", "item");
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private static final List<ModContainer> MODS = new ArrayList<>();
    private static List<Class<?>> modClasses;
    private static IEventBus modBus;
    private static RuntimeException failure;
    private static Path runDir;

    private ModLoader() {
    }

    /** Host entry: loads the mods once per JVM; later calls only (re)load the configs from the new run folder. */
    public static synchronized void load(Path runDir, Dist dist) {
        ModLoader.runDir = runDir;
        if (failure != null) throw failure;
        if (modBus != null) {
            loadConfigs(ModConfigEvent.Loading::new);
            return;
        }
        try {
            BuiltInRegistries.bootstrap();
            NeoForgeRegistries.init();
            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            List<Class<?>> classes = modClasses();
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) construct(c, new ModContainer(mod.value()), dist);
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                // Every matching subscriber is put on the game bus whatever its bus setting,
                // whereas FML registers MOD-bus subscribers on the mod's own bus.
                if (sub != null && Arrays.asList(sub.value()).contains(dist)) NeoForge.EVENT_BUS.register(c);
            }
            // Setup events such as FMLCommonSetupEvent or FMLClientSetupEvent are never posted
            // here, unlike FML.
            postRegistries();
            modBus.post(new EntityAttributeModificationEvent());
            modBus.post(new DataPackRegistryEvent.NewRegistry());
            modBus.post(new RegisterPayloadHandlersEvent());
            loadConfigs(ModConfigEvent.Loading::new);
            if (dist == Dist.CLIENT) {
                modBus.post(new RegisterKeyMappingsEvent());
                modBus.post(new RegisterMenuScreensEvent());
                modBus.post(new EntityRenderersEvent.RegisterRenderers());
                modBus.post(new RegisterItemDecorationsEvent());
                modBus.post(new RegisterGuiLayersEvent());
            }
            for (ModContainer m : MODS) System.out.println("[fml] Loaded mod " + m.getModId());
        } catch (RuntimeException e) {
            failure = e;
            throw e;
        }
    }

    /** Host entry: re-reads every config file and posts ModConfigEvent.Reloading. */
    public static synchronized void reloadConfigs() {
        loadConfigs(ModConfigEvent.Reloading::new);
    }

    public static List<ModContainer> mods() { return Collections.unmodifiableList(MODS); }

    private static void construct(Class<?> modClass, ModContainer container, Dist dist) {
        MODS.add(container);
        Constructor<?> best = null;
        for (Constructor<?> c : modClass.getDeclaredConstructors()) {
            boolean usable = Arrays.stream(c.getParameterTypes())
                    .allMatch(t -> t == IEventBus.class || t == ModContainer.class || t == Dist.class);
            if (usable && (best == null || c.getParameterCount() > best.getParameterCount())) best = c;
        }
        if (best == null) throw new IllegalStateException("@Mod class " + modClass.getName() + " has no constructor taking (IEventBus, ModContainer, Dist)");
        Object[] args = Arrays.stream(best.getParameterTypes())
                .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : dist).toArray();
        try {
            best.setAccessible(true);
            best.newInstance(args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException("Mod " + container.getModId() + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Mod " + container.getModId() + " failed to construct", e);
        }
    }

    private static void postRegistries() {
        List<Registry<?>> registries = new ArrayList<>();
        for (Registry<?> r : BuiltInRegistries.REGISTRY) registries.add(r);
        registries.sort(Comparator.comparingInt(r -> {
            int i = REGISTRY_ORDER.indexOf(r.key().location().getPath());
            return i < 0 ? REGISTRY_ORDER.size() : i;
        }));
        for (Registry<?> r : registries) modBus.post(new RegisterEvent(r.key(), r));
    }

    private static void loadConfigs(Function<ModConfig, ModConfigEvent> event) {
        for (ModContainer mod : MODS) {
            for (ModConfig config : mod.getConfigs()) {
                // Every config type, server ones included, is read from and written to the run
                // folder's config directory, whereas FML keeps server configs in each world's
                // serverconfig folder.
                Path file = runDir.resolve("config").resolve(config.getFileName());
                CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
                boolean exists = Files.exists(file), unreadable = false;
                if (exists) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        new TomlParser().parse(reader, data, ParsingMode.REPLACE);
                    } catch (IOException | RuntimeException e) {
                        System.out.println("[fml] config " + file + " could not be read (" + e.getMessage() + "); using defaults");
                        data = TomlFormat.newConfig(LinkedHashMap::new);
                        unreadable = true; // defaults in memory; the user's file is left as it is
                    }
                }
                if (config.getSpec().correct(data) && !unreadable || !exists) {
                    try {
                        Files.createDirectories(file.getParent());
                        new TomlWriter().write(data, file, WritingMode.REPLACE);
                        System.out.println("[fml] wrote config " + file);
                    } catch (RuntimeException | IOException e) {
                        System.out.println("[fml] config " + file + " could not be written: " + e.getMessage());
                    }
                }
                config.getSpec().acceptConfig(data);
                modBus.post(event.apply(config));
            }
        }
    }

    /** Host entry: the mod's own classes (everything on the classpath roots outside the stand-in packages). */
    public static synchronized List<Class<?>> modClasses() {
        if (modClasses != null) return modClasses;
        Set<String> names = new TreeSet<>();
        for (Path root : roots()) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(className(root.relativize(p).toString().replace(File.separatorChar, '/'))));
                    }
                } else {
                    try (ZipFile zip = new ZipFile(root.toFile())) {
                        zip.stream().map(ZipEntry::getName).filter(n -> n.endsWith(".class")).forEach(n -> names.add(className(n)));
                    }
                }
            } catch (IOException e) {
                System.out.println("[fml] cannot scan " + root + ": " + e.getMessage());
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (String name : names) {
            if (name.endsWith("module-info") || name.endsWith("package-info")
                    || STAND_IN_PACKAGES.stream().anyMatch(name::startsWith)) continue;
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (Throwable t) {
                System.out.println("[fml] skipped class " + name + ": " + t);
            }
        }
        modClasses = List.copyOf(classes);
        return modClasses;
    }

    private static String className(String entry) {
        return entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
    }

    /** Every class path root (directory or jar) holding a neoforge.mods.toml. */
    private static Set<Path> roots() {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources(MODS_TOML))) {
                String s = url.toString();
                if (s.startsWith("jar:file:")) {
                    roots.add(Path.of(new java.net.URI(s.substring(4, s.indexOf("!/")))).toAbsolutePath().normalize());
                } else if (s.startsWith("file:")) {
                    roots.add(Path.of(url.toURI()).getParent().getParent().toAbsolutePath().normalize());
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            System.out.println("[fml] cannot list mod roots: " + e.getMessage());
        }
        return roots;
    }
}
