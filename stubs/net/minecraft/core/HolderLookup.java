// Stand-in for Minecraft's HolderLookup: the registry context handed to save and load code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider BUILT_IN = new Provider() {
        };
    }
}
