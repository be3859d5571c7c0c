// Stand-in for the Fabric loader (not its code): a mod's main entrypoint, named in fabric.mod.json.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {

    void onInitialize();
}
