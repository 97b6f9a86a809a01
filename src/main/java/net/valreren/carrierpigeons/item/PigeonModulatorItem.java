package net.valreren.carrierpigeons.item;

import net.minecraft.world.item.Item;

/**
 * The frame a pigeon's module sockets hang on. It is fitted by using it on an owned bird (see
 * PigeonEntity.mobInteract); a bird without one takes no modules.
 */
public class PigeonModulatorItem extends Item {

    public PigeonModulatorItem(Properties properties) {
        super(properties);
    }
}
