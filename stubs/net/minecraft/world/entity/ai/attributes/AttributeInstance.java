// Stand-in for Minecraft's AttributeInstance: one stat of one entity (the stand-in has no modifiers).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        // Clamps on set; Minecraft stores raw and clamps the computed value.
        this.baseValue = attribute.value().sanitizeValue(value);
    }

    public double getValue() {
        return baseValue;
    }
}
