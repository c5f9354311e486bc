// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The game client: the example host creates it, sets its player, world and screen, and runs it.
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;
    private final Thread thread = Thread.currentThread();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_315 field_1690 = new class_315();
    public class_1297 field_1692;
    public File field_1697 = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().toFile();
    public class_329 field_1705 = new class_329();
    public class_312 field_1729 = new class_312();
    public class_636 field_1761;
    public class_761 field_1769;
    public class_327 field_1772 = new class_327();
    public class_757 field_1773;
    public class_309 field_1774 = new class_309();
    private class_634 networkHandler;
    private Path resourcePackDir;
    /** Resources are served from assets/NAMESPACE/PATH on the class path, as the mod's own resource pack. */
    private final class_3300 resourceManager = id -> {
        String name = "assets/" + id.method_12836() + "/" + id.method_12832();
        try (java.io.InputStream in = class_310.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? java.util.Optional.empty() : java.util.Optional.of(new class_3298(in.readAllBytes()));
        } catch (java.io.IOException e) {
            return java.util.Optional.empty();
        }
    };
    private class_1144 soundManager = new class_1144();
    private class_4013 languageManager;
    private class_3283 resourcePackManager = new class_3283();
    private class_276 framebuffer = new class_276();
    private final class_1060 textureManager = new class_1060();
    private class_320 session;
    private class_642 serverEntry;
    private class_1297 cameraEntity;
    private class_898 entityRenderDispatcher;
    private class_374 toastManager = new class_374();
    private class_1071 skinProvider;
    private class_1041 window = new class_1041();
    private class_5599 loadedEntityModels;
    private class_9779 renderTickCounter;
    public DebugEntries field_61504 = new DebugEntries();
    private final BufferBuilders bufferBuilders = new BufferBuilders();
    private final PostEffectLoader postEffectLoader = new PostEffectLoader();
    private final AtlasManager atlasManager = new AtlasManager();
    private final Services services = new Services(new MinecraftSessionService());
    private IntegratedServer integratedServer;
    private Overlay overlay;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Host side: the connection of the world joined, or null after leaving. */
    public void setNetworkHandler(class_634 handler) {
        this.networkHandler = handler;
    }

    /** Host side: the local server of a singleplayer world, or null. */
    public void setIntegratedServer(IntegratedServer server) {
        this.integratedServer = server;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
    }

    /** Runs the task at once. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    public class_3300 method_1478() { return resourceManager; }
    public Path method_1479() { return resourcePackDir; }
    public class_1144 method_1483() { return soundManager; }
    public boolean method_1493() { return false; }
    public boolean method_1496() { return false; }
    public static boolean method_1498() { return false; }
    public class_3283 method_1520() { return resourcePackManager; }
    public CompletableFuture<Void> method_1521() { return CompletableFuture.completedFuture(null); }
    public class_276 method_1522() { return framebuffer; }
    public class_4013 method_1526() { return languageManager; }
    public class_1060 method_1531() { return textureManager; }
    public boolean method_1542() { return false; }
    public class_320 method_1548() { return session; }
    /** The host sets the session the game was launched with. */
    public void setSession(class_320 session) { this.session = session; }
    public class_642 method_1558() { return serverEntry; }
    public class_1297 method_1560() { return cameraEntity; }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public class_374 method_1566() { return toastManager; }
    public boolean method_1569() { return false; }
    public class_1071 method_1582() { return skinProvider; }
    public void method_1592() { }
    public class_1041 method_22683() { return window; }
    public boolean method_27022(class_1297 entity) { return false; }
    public class_5599 method_31974() { return loadedEntityModels; }
    public int method_47599() { return 0; }
    public class_9779 method_61966() { return renderTickCounter; }
    public void method_73360(class_2561 reason) { }
    public IntegratedServer method_1576() { return integratedServer; }
    public Overlay method_18506() { return overlay; }
    public void method_18502(Overlay overlay) { this.overlay = overlay; }
    public BufferBuilders method_22940() { return bufferBuilders; }
    public PostEffectLoader method_62887() { return postEffectLoader; }
    public AtlasManager method_72703() { return atlasManager; }
    public Services method_73361() { return services; }

    /** The result type of method_22940(): holds the shared vertex consumer buffers. */
    public static class BufferBuilders {
        private final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

        public class_4597.class_4598 method_23000() { return entityVertexConsumers; }
    }

    /** The result type of method_1576(): the local server of a singleplayer world. */
    public static class IntegratedServer {
        private final boolean published;
        private final long averageTickNanos;

        public IntegratedServer(boolean published, long averageTickNanos) {
            this.published = published;
            this.averageTickNanos = averageTickNanos;
        }

        public boolean method_3860() { return published; }
        public long method_54834() { return averageTickNanos; }
    }

    /** The type of method_18506()/method_18502(..): an overlay drawn over the screen (class_425 is one). */
    public static class Overlay {
    }

    /** The result type of method_62887(): gives post effects by id; those not registered are null. */
    public static class PostEffectLoader {
        public final Map<class_2960, class_279> effects = new HashMap<>();

        public class_279 method_62941(class_2960 id, Set<class_2960> targets) { return effects.get(id); }
    }

    /** The result type of method_72703(): gives texture atlases by id; those not registered are null. */
    public static class AtlasManager {
        public final Map<class_2960, class_1059> atlases = new HashMap<>();

        public class_1059 method_73025(class_2960 id) { return atlases.get(id); }
    }

    /** The result type of method_73361(). */
    public record Services(MinecraftSessionService comp_837) {
    }

    /** The type of field_61504: the set of debug entries turned on. */
    public static class DebugEntries {
        public final Set<class_11631> enabled = new HashSet<>();

        public boolean method_72772(class_11631 entry) { return enabled.contains(entry); }
    }
}
