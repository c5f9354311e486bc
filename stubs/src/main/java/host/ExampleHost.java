// The example host: does the game's part and no more. It stands in for Minecraft and Fabric Loader
// starting the mod: reads fabric.mod.json, creates the stand-in client, calls every client entrypoint
// in the listed order, then plays host events read one a line from standard input and prints what
// the stand-in renderer was asked to draw, screens opened, chat sent and log lines.
//
// Events: tick [N] | key CODE [up] | mouse BUTTON [up] | hud (a frame: world, HUD, screen) | join [UUID ...] | leave | chat TEXT | screen | quit
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.InvalidateRenderStateCallback;
import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_11246;
import net.minecraft.class_11659;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class ExampleHost {
    /** Keys and mouse buttons held down, as the host's input events left them. */
    public static final Set<Integer> HELD = new TreeSet<>();

    private final PrintStream out;
    private final class_310 client = new class_310();
    private final PacketSender sender = new PacketSender() { };

    public ExampleHost(PrintStream out) {
        this.out = out;
        com.mojang.blaze3d.systems.RenderSystem.samplerCache = new net.minecraft.class_12136();
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(System.out);
        host.start();
        host.play(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Calls each client entrypoint of each mod, in the order fabric.mod.json lists them. */
    public void start() {
        for (String mod : List.of("crescent")) {
            ModContainer container = FabricLoader.getInstance().getModContainer(mod).orElseThrow();
            JsonObject entrypoints = container.getMetadata().json().getAsJsonObject("entrypoints");
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                String name = entry.getAsString();
                Class<?> type;
                try {
                    // Unlike Fabric Loader, which fails the launch, an entrypoint class that
                    // cannot be found is reported here and skipped.
                    type = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    out.println("entrypoint " + name + ": not loaded (not in the build)");
                    continue;
                }
                try {
                    ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
                    out.println("entrypoint " + name + ": called");
                } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                    out.println("entrypoint " + name + ": failed: " + (e.getCause() != null ? e.getCause() : e));
                }
                flush();
            }
        }
        SpecialGuiElementRegistry.Context gui = new SpecialGuiElementRegistry.Context() {
            public class_4597.class_4598 vertexConsumers() {
                return client.method_22940().method_23000();
            }

            public class_310 client() {
                return client;
            }
        };
        SpecialGuiElementRegistry.factories().forEach(f -> f.createSpecialRenderer(gui));
        out.println("gui renderers created -> " + SpecialGuiElementRegistry.factories().size() + " special element(s)");
        ResourceLoader.get(class_3264.field_14188).reloaders().values().forEach(r -> r.method_14491(client.method_1478()));
        out.println("resources loaded -> " + ResourceLoader.get(class_3264.field_14188).reloaders().size() + " reloader(s)");
        ClientLifecycleEvents.CLIENT_STARTED.listeners().forEach(l -> l.onClientStarted(client));
        flush();
    }

    /** Plays host events until "quit" or the end of the input. */
    public void play(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            if (!event(words, line.trim())) break;
            flush();
        }
        flush();
    }

    private boolean event(String[] words, String line) {
        switch (words[0]) {
            case "tick" -> {
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                // Ticks run only when an event asks for them, while the game fires END_CLIENT_TICK
                // by itself on every tick.
                for (int i = 0; i < n; i++) {
                    ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
                }
                out.println("tick x" + n + " -> " + ClientTickEvents.END_CLIENT_TICK.listeners().size() + " listener(s)");
            }
            case "key", "mouse" -> {
                int code = Integer.parseInt(words[1]);
                boolean up = words.length > 2 && words[2].equals("up");
                if (up) HELD.remove(code); else HELD.add(code);
                out.println(words[0] + " " + code + (up ? " up" : " down"));
            }
            case "hud" -> {
                if (client.field_1687 != null) {
                    class_4587 matrices = new class_4587();
                    class_11659 queue = new class_11659() { };
                    WorldRenderContext world = new WorldRenderContext() {
                        public class_4587 matrices() {
                            return matrices;
                        }

                        public class_11659 commandQueue() {
                            return queue;
                        }
                    };
                    WorldRenderEvents.BEFORE_ENTITIES.listeners().forEach(l -> l.beforeEntities(world));
                    WorldRenderEvents.END_MAIN.listeners().forEach(l -> l.endMain(world));
                }
                // The context is a fixed 854 by 480, unlike the game, which sizes it from the
                // window.
                class_332 context = new class_332(854, 480, new class_11246());
                // HUD elements get a null tick counter here, where the game passes its own.
                HudElementRegistry.elements().forEach((id, element) -> element.render(context, null));
                class_437 screen = client.field_1755;
                if (screen != null) {
                    // The mouse position is always 0,0 and the partial tick is always 1, not the
                    // game's live values.
                    ScreenEvents.beforeRender(screen).listeners().forEach(l -> l.beforeRender(screen, context, 0, 0, 1f));
                    screen.method_25394(context, 0, 0, 1f);
                }
                out.println("hud frame -> " + HudElementRegistry.elements().size() + " element(s)");
            }
            case "join" -> {
                class_634 handler = new class_634();
                for (int i = 1; i < words.length; i++) handler.method_31363().add(UUID.fromString(words[i]));
                client.field_1687 = new class_638();
                client.field_1724 = new class_746();
                client.setNetworkHandler(handler);
                InvalidateRenderStateCallback.EVENT.listeners().forEach(InvalidateRenderStateCallback::onInvalidate);
                ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(handler, sender, client));
                out.println("joined world as " + client.field_1724.method_5667() + " with " + (words.length - 1)
                        + " other player(s) -> " + ClientPlayConnectionEvents.JOIN.listeners().size() + " listener(s)");
            }
            case "leave" -> {
                class_634 handler = client.method_1562();
                ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(handler, client));
                client.setNetworkHandler(null);
                client.field_1724 = null;
                client.field_1687 = null;
                out.println("left world -> " + ClientPlayConnectionEvents.DISCONNECT.listeners().size() + " listener(s)");
            }
            case "chat" -> {
                String text = line.substring(4).trim();
                if (client.method_1562() == null) {
                    out.println("chat: not in a world");
                } else if (text.startsWith("/")) {
                    client.method_1562().method_45730(text.substring(1));
                } else {
                    client.method_1562().method_45729(text);
                }
            }
            case "screen" -> {
                class_437 screen = new class_437();
                ScreenEvents.BEFORE_INIT.listeners().forEach(l -> l.beforeInit(client, screen, 854, 480));
                client.method_1507(screen);
                out.println("screen opened: " + screen.getClass().getName());
            }
            case "quit" -> {
                ClientLifecycleEvents.CLIENT_STOPPING.listeners().forEach(l -> l.onClientStopping(client));
                out.println("quit");
                return false;
            }
            default -> out.println("unknown event: " + line);
        }
        return true;
    }

    private void flush() {
        for (String call : Drawn.take()) out.println("  " + call);
    }
}
