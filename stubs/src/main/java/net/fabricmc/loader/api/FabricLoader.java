// Stand-in for Fabric Loader: answers from the fabric.mod.json files on the class path, and gives
// the game and config folders under the run folder named by the system property "host.run.dir"
// (default: ./run).
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            for (URL url : Collections.list(files)) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    ModMetadata meta = new ModMetadata(json);
                    // A later fabric.mod.json with the same id replaces the earlier one here,
                    // whereas Fabric Loader refuses duplicate mods.
                    mods.put(meta.getId(), () -> meta);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Path getGameDir() {
        // This stub takes the game folder from host.run.dir, or ./run, whereas Fabric Loader uses
        // the launch's game directory.
        return folder(Path.of(System.getProperty("host.run.dir", "run")));
    }

    public Path getConfigDir() {
        return folder(getGameDir().resolve("config"));
    }

    private static Path folder(Path dir) {
        try {
            return Files.createDirectories(dir.toAbsolutePath());
        } catch (IOException e) {
            throw new IllegalStateException("cannot create " + dir, e);
        }
    }
}
