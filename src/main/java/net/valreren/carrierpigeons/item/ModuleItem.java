/*
 * Wraps a PigeonModule in an item that never stacks past one, whose tooltip adds two lines: the
 * module's translated description in grey, then a label in gold for behaviour modules or in aqua
 * for any other kind.
 */
package net.valreren.carrierpigeons.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.valreren.carrierpigeons.module.ModuleKind;
import net.valreren.carrierpigeons.module.PigeonModule;

/**
 * A pigeon module as an item; its tooltip shows the module's description and kind.
 */
public class ModuleItem extends Item {

    private final PigeonModule module;

    public ModuleItem(PigeonModule module, Properties properties) {
        // The stack size is forced to 1 whatever the passed properties say.
        super(properties.stacksTo(1));
        this.module = module;
    }

    public PigeonModule module() {
        return module;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(module.descriptionKey()).withStyle(ChatFormatting.GRAY));
        // The kind is checked twice, once to pick the translation key and once to pick the colour,
        // so both always agree.
        tooltip.add(Component.translatable(module.kind() == ModuleKind.BEHAVIOUR
                ? "tooltip.carrierpigeons.behaviour_module"
                : "tooltip.carrierpigeons.upgrade_module").withStyle(module.kind() == ModuleKind.BEHAVIOUR
                        ? ChatFormatting.GOLD : ChatFormatting.AQUA));
    }
}
