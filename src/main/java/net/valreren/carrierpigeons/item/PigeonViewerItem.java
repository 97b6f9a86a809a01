package net.valreren.carrierpigeons.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import net.valreren.carrierpigeons.net.Packets;

/**
 * Opens the viewer board: the player's spy pigeons, each of which can be spied through.
 */
public class PigeonViewerItem extends Item {

    public PigeonViewerItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The server builds the board and sends it back; LoftBoard filters it to spy pigeons.
        PacketDistributor.sendToServer(new Packets.BoardRequest(Packets.BoardRequest.VIEWER, player.blockPosition()));
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
