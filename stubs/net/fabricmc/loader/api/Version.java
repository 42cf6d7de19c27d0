// Stand-in for Fabric Loader's API (the host); not Fabric's code.
package net.fabricmc.loader.api;

/** A mod version as written in {@code fabric.mod.json}. */
@FunctionalInterface
public interface Version {
    String getFriendlyString();
}
