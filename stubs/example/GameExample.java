// Runnable example doing the game's part: loads the mod, then reads kills from standard input.
package example;

import java.util.List;
import java.util.Scanner;

import com.lorvino.highhealthkillloot.HighHealthKillLootMod;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Plays the game's part by posting a LivingDeathEvent per input line instead of on real deaths:
 * the first word sets the victim's max health, and a second word makes a 20-health mob the killer,
 * not the player.
 */
public class GameExample {
    public static void main(String[] args) {
        Item sword = new Item("minecraft:iron_sword");
        bind("armors", new Item("minecraft:iron_helmet"), new Item("minecraft:iron_chestplate"), sword);
        bind("tools", new Item("minecraft:iron_pickaxe"), sword, Items.AIR);
        new HighHealthKillLootMod(BusBuilder.builder().build(), new ModContainer());

        ServerPlayer player = new ServerPlayer();
        List<ItemStack> items = player.getInventory().items;
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            String[] words = input.nextLine().split(" ");
            int kept = items.size();
            int dropped = player.dropped.size();
            LivingEntity killer = words.length > 1 ? new LivingEntity(20.0F) : player;
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(new LivingEntity(Float.parseFloat(words[0])), new DamageSource(killer)));
            System.out.println("inventory=" + ids(items, kept) + " dropped=" + ids(player.dropped, dropped));
        }
    }

    private static void bind(String path, Item... items) {
        for (Item item : items) {
            BuiltInRegistries.ITEM.bind(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", path)), item);
        }
    }

    private static List<String> ids(List<ItemStack> stacks, int from) {
        return stacks.subList(from, stacks.size()).stream().map(stack -> stack.item().id()).toList();
    }
}
