// Stand-in for NeoForge's IPayloadContext: who a packet came from (server side) or is for (client side).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
