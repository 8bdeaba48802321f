// Stand-in for Fabric's ModInitializer, which the Fabric loader supplies on a real server.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
