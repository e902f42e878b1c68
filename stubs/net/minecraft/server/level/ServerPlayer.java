// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends LivingEntity {
    public final List<ItemStack> dropped = new ArrayList<>();
    private final Inventory inventory = new Inventory();
    private final RandomSource random = new RandomSource();

    public ServerPlayer() {
        super(20.0F);
    }

    public RandomSource getRandom() {
        return random;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Only records the stack and ignores throwRandomly; Minecraft spawns the item in the world.
     */
    public void drop(ItemStack stack, boolean throwRandomly) {
        dropped.add(stack);
    }
}
