// Stand-in for Minecraft's LookControl: turns the mob's head toward what it was told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double wantedX;
    private double wantedZ;
    private boolean looking;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float maxYaw, float maxPitch) {
        wantedX = entity.getX();
        wantedZ = entity.getZ();
        looking = true;
    }

    public void tick() {
        if (looking) {
            looking = false;
            mob.setYHeadRot((float) (Mth.atan2(wantedZ - mob.getZ(), wantedX - mob.getX()) * Mth.RAD_TO_DEG) - 90f);
        }
    }
}
