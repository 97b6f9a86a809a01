// Stand-in for Minecraft's PathType: kinds of ground a path may cost more to cross.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    DANGER_FIRE, WATER
}
