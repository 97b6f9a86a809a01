// Stand-in for Minecraft's DifficultyInstance: the local difficulty, unused by the stand-in's spawns.
package net.minecraft.world;

public final class DifficultyInstance {
}
