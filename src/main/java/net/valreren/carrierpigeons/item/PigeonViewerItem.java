package net.valreren.carrierpigeons.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.valreren.carrierpigeons.net.Packets;
import net.valreren.carrierpigeons.server.LoftBoard;

/**
 * Opens the viewer board: the player's spy pigeons, each of which can be spied through.
 */
public class PigeonViewerItem extends Item {

    public PigeonViewerItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The server builds the board and sends it to the user's client; LoftBoard filters it to spy pigeons.
        if (player instanceof ServerPlayer serverPlayer) {
            LoftBoard.send(serverPlayer, Packets.BoardRequest.VIEWER);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
