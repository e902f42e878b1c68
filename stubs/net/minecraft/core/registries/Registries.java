// Stand-in for Minecraft's Registries: the names of the registries.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;

public class Registries {
    public static final ResourceLocation ITEM = new ResourceLocation("minecraft", "item");
}
