// Stand-in for NeoForge's ModContainer: handed to the mod's constructor; the mod asks nothing of it.
package net.neoforged.fml;

public class ModContainer {
}
