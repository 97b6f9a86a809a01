// Stand-in for Minecraft's EntityDataSerializers: the value kinds of synched entity data.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>();
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>();

    public static final class EntityDataSerializer<T> {
    }

    private EntityDataSerializers() {
    }
}
