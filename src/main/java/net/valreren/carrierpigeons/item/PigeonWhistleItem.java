/*
 * A single-stack whistle that recalls all of the player's pigeons in every level the server has
 * loaded. For each level it counts the flights recalled through that level's FlightManager, then
 * turns home each busy pigeon entity the player owns. The server reports the total in the action
 * bar and starts a 60-tick cooldown. The flute sound is requested on both sides, and the call
 * always returns success.
 */
package net.valreren.carrierpigeons.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.valreren.carrierpigeons.flight.FlightManager;
import net.valreren.carrierpigeons.pigeon.PigeonEntity;
import net.valreren.carrierpigeons.registry.ModEntities;

public class PigeonWhistleItem extends Item {

    /**
     * Cooldown length in ticks, set only on the server side.
     */
    private static final int COOLDOWN = 60;

    public PigeonWhistleItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Only the server does the recall and messaging. The client skips this block and just
        // plays its part of the sound and the success result.
        if (player instanceof ServerPlayer serverPlayer) {
            int recalled = 0;
            // Iterating getAllLevels covers every dimension, so pigeons away in another dimension
            // are recalled as well.
            for (ServerLevel other : serverPlayer.server.getAllLevels()) {
                recalled += FlightManager.get(other).recallAll(player.getUUID());
                // Pigeons present as entities; any busy ones are turned for home here.
                for (PigeonEntity pigeon : other.getEntities(ModEntities.PIGEON.get(),
                        entity -> player.getUUID().equals(entity.getOwnerUUID()) && entity.state().isBusy())) {
                    pigeon.turnForHome();
                    recalled++;
                }
            }
            // Passing true shows the message in the action bar rather than chat, with the recalled
            // count as its argument; a count of 0 is still reported.
            serverPlayer.displayClientMessage(Component.translatable("message.carrierpigeons.recalled", recalled), true);
            player.getCooldowns().addCooldown(this, COOLDOWN);
        }
        // With a null player, the server call sends the sound to all nearby players, the user
        // included.
        level.playSound(null, player.blockPosition(), SoundEvents.NOTE_BLOCK_FLUTE.value(), SoundSource.PLAYERS, 0.7F, 1.6F);
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, and the held stack
        // is returned unchanged.
        return InteractionResultHolder.sidedSuccess(held, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.carrierpigeons.whistle").withStyle(ChatFormatting.GRAY));
    }
}
