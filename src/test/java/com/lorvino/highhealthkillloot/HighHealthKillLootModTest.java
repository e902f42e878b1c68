/*
 * Drives the mod through the stub registry and game bus: load tags a sword and air as c:tools,
 * deletes the config file and builds the mod once, keeping the default file it writes. Each check
 * writes config text to that file, posts a death for a mob of a given max health, and reads the
 * player's inventory or dropped list. The static registry, bus and file are shared across all
 * checks.
 */
package com.lorvino.highhealthkillloot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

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
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HighHealthKillLootModTest {
    private static final Path CONFIG = Path.of("config", "high_health_kill_loot_config.txt");
    /**
     * Records compare by value, so stacks the mod makes with this item and count 1 equal this one.
     */
    private static final ItemStack SWORD = new ItemStack(new Item("minecraft:iron_sword"), 1);
    private static List<String> defaultConfig;

    @BeforeAll
    static void load() throws IOException {
        TagKey<Item> tools = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("c", "tools"));
        BuiltInRegistries.ITEM.bind(tools, SWORD.item());
        // Air is tagged too, yet the checks expect only swords, so air should never be handed out.
        BuiltInRegistries.ITEM.bind(tools, Items.AIR);
        // Deleting first makes the constructor write the defaults that are read back below.
        Files.deleteIfExists(CONFIG);
        new HighHealthKillLootMod(BusBuilder.builder().build(), new ModContainer());
        defaultConfig = Files.readAllLines(CONFIG);
    }

    private static List<ItemStack> kill(String config, float maxHealth, ServerPlayer player, LivingEntity killer) throws IOException {
        Files.writeString(CONFIG, config);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(new LivingEntity(maxHealth), new DamageSource(killer)));
        return player.getInventory().items;
    }

    private static int rewards(String config, float maxHealth) throws IOException {
        ServerPlayer player = new ServerPlayer();
        return kill(config, maxHealth, player, player).size();
    }

    @Test
    void loadWritesDefaultConfigAndKeepsAnExistingOne() throws IOException {
        assertEquals(List.of("100=0.02=1", "5000=1.0=2"), defaultConfig.subList(5, 7));
        rewards("10=1.0=3", 10);
        // A kill must leave an existing file exactly as written.
        assertEquals("10=1.0=3", Files.readString(CONFIG));
    }

    @Test
    void killGivesTaggedItemsOrDropsThemWhenFull() throws IOException {
        ServerPlayer player = new ServerPlayer();
        assertEquals(Collections.nCopies(3, SWORD), kill("10=1.0=3", 10, player, player));
        // The 3 swords plus 33 more fill the stub's 36 slots, so the next 3 swords are expected in
        // dropped.
        player.getInventory().items.addAll(Collections.nCopies(33, SWORD));
        kill("10=1.0=3", 10, player, player);
        assertEquals(Collections.nCopies(3, SWORD), player.dropped);
    }

    @Test
    void noRewardForNonPlayerKillOrLowHealth() throws IOException {
        ServerPlayer player = new ServerPlayer();
        assertEquals(0, kill("10=1.0=3", 10, player, new LivingEntity(20)).size());
        assertEquals(0, rewards("10=1.0=3", 9.9F));
    }

    @Test
    void configRules() throws IOException {
        assertEquals(1, rewards("10=1.0=1", 25));
        // The 30 line is above 25, and the first 20 line beats its duplicate, giving 2 rather than
        // 4.
        assertEquals(2, rewards("10=1.0=1\n20=1.0=2\n20=1.0=4\n30=1.0=3", 25));
        // Every line but 10=1.0=2 is malformed or has a zero or NaN field, and each is expected to
        // count for nothing.
        assertEquals(2, rewards("NaN=1=5\n10=1.0=2\n20=1.0\nx\n0=1=5\n20=0=5\n20=1=0\n20=NaN=5", 20));
        // Expects 1: the 20=1.0=3 line after the unparsable 10=1.0=x goes unused.
        assertEquals(1, rewards("10=1.0=1\n10=1.0=x\n20=1.0=3", 20));
        // With no usable line, health 5000 yields 2, matching the default 5000=1.0=2 line.
        assertEquals(2, rewards("# none\n1=-1=1", 5000));
    }
}
