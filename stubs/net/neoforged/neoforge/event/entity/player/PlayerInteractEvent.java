// Stand-in for NeoForge's PlayerInteractEvent: a player about to use or break something; cancelling stops it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent implements ICancellableEvent {
    protected PlayerInteractEvent(Player player) {
        super(player);
    }

    public static class LeftClickBlock extends PlayerInteractEvent {
        public final BlockPos pos;

        public LeftClickBlock(Player player, BlockPos pos) {
            super(player);
            this.pos = pos;
        }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        public final InteractionHand hand;
        public final BlockPos pos;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player);
            this.hand = hand;
            this.pos = pos;
        }
    }

    public static class RightClickItem extends PlayerInteractEvent {
        public final InteractionHand hand;

        public RightClickItem(Player player, InteractionHand hand) {
            super(player);
            this.hand = hand;
        }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        public final InteractionHand hand;
        public final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player);
            this.hand = hand;
            this.target = target;
        }
    }
}
