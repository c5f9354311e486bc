// Stand-in for Fabric Loader's mod version: the "version" text of fabric.mod.json.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
