// Stand-in for Minecraft's FlyingAnimal: an animal that says whether it is in the air.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
    boolean isFlying();
}
