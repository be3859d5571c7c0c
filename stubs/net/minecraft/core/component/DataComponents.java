// Stand-in for Minecraft (not the game's code): the data components that the mod sets on a stack.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {

    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();

    private DataComponents() {
    }
}
