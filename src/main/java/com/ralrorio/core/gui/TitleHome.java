package com.ralrorio.core.gui;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.util.BuildInfo;
import com.ralrorio.core.util.DaemonThreads;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_155;

/**
 * Title screen helpers: the version readout and the one-time removal of files
 * left behind by older versions.
 */
public final class TitleHome {
	private TitleHome() {
	}

	/**
	 * The version readout: "Crescent &lt;version&gt;  Minecraft &lt;version&gt;", or only the Minecraft half
	 * when no client version is known.
	 */
	public static String versionLine() {
		String crescent = CosmeticsSync.myVersion();
		String build = BuildInfo.buildId();
		if (!crescent.isEmpty())
			crescent = crescent.toLowerCase(Locale.ROOT).replace(' ', '-');
		else if (!CosmeticsSync.releases().isEmpty() && !build.isEmpty())
			crescent = "Dev-" + build;
		String mc = "Minecraft " + class_155.method_16673().comp_4025();
		return crescent.isEmpty() ? mc : "Crescent " + crescent + "  " + mc;
	}

	/**
	 * Deletes the old last-server file, then the old stories cache folder on a background thread.
	 */
	public static void removeOldFiles() {
		try {
			Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("crescent-last-server.txt"));
		} catch (Exception e) {
			Crescent.LOG.debug("Could not remove the old last server file", e);
		}
		DaemonThreads.startDaemon("crescent-oldcache", () -> {
			Path old = FabricLoader.getInstance().getGameDir().resolve("crescent/cache/stories");
			if (!Files.isDirectory(old, LinkOption.NOFOLLOW_LINKS))
				return;
			// Deepest paths first, so every folder is empty by the time it is deleted.
			try (Stream<Path> tree = Files.walk(old)) {
				for (Path p : (Iterable<Path>) tree.sorted(Comparator.reverseOrder())::iterator)
					Files.deleteIfExists(p);
				Crescent.LOG.info("Removed the old stories cache");
			} catch (Exception e) {
				Crescent.LOG.debug("Could not remove the old stories cache", e);
			}
		});
	}
}
