/*
 * Gives random item rewards to a server player who kills a living entity, tiered by the victim's
 * maximum health. On each such kill it picks a tier from a plain-text config, rolls that tier's
 * chance, then draws that tier's number of items from the combined contents of several item tags.
 * The config gets default contents at construction and is reread on every qualifying kill, so
 * edits take effect without a restart.
 */
package com.lorvino.highhealthkillloot;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

@Mod(HighHealthKillLootMod.MOD_ID)
public class HighHealthKillLootMod {
    public static final String MOD_ID = "high_health_kill_loot";
    private static final String CONFIG_FILE_NAME = "high_health_kill_loot_config.txt";
    /**
     * A tag that is not present in the item registry contributes nothing, because
     * collectTaggedItems skips it.
     */
    private static final List<TagKey<Item>> REWARD_TAGS = List.of(
        itemTag("c", "armors"),
        itemTag("c", "tools"),
        itemTag("curios", "accessory"),
        itemTag("l2artifacts", "artifact")
    );

    private final Path configPath;

    public HighHealthKillLootMod(IEventBus modEventBus, ModContainer modContainer) {
        this.configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE_NAME);
        // If the file cannot be written, the error is swallowed and rule loading falls back to the
        // built-in defaults.
        createDefaultConfigIfMissing();
        NeoForge.EVENT_BUS.addListener(this::onLivingDeath);
    }

    private static TagKey<Item> itemTag(String namespace, String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    private void onLivingDeath(LivingDeathEvent event) {
        Entity attacker = event.getSource().getEntity();
        // Only kills credited to a server-side player give a reward; deaths caused by mobs or with
        // no source entity end here.
        if (!(attacker instanceof ServerPlayer player)) {
            return;
        }

        float maxHealth = event.getEntity().getMaxHealth();
        RandomSource random = player.getRandom();

        RewardRule rule = selectRewardRule(maxHealth);
        // nextFloat returns a value in [0, 1), so a chance of 1.0 always passes and 0.02 passes
        // about one roll in fifty.
        if (rule == null || random.nextFloat() >= rule.chance()) {
            return;
        }

        // The list is rebuilt for every reward, so tag contents loaded after startup are used; an
        // empty result gives nothing.
        List<Item> candidates = collectTaggedItems();
        if (candidates.isEmpty()) {
            return;
        }

        giveRandomRewards(player, candidates, random, rule.count());
    }

    private void giveRandomRewards(ServerPlayer player, List<Item> candidates, RandomSource random, int rewardCount) {
        for (int i = 0; i < rewardCount; i++) {
            // Each draw is independent and uniform, so one reward can give the same item more than
            // once.
            Item selectedItem = candidates.get(random.nextInt(candidates.size()));
            ItemStack stack = new ItemStack(selectedItem, 1);
            // A stack that does not fit in the inventory is dropped at the player so it is not
            // lost.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    private List<Item> collectTaggedItems() {
        List<Item> items = new ArrayList<>();
        for (TagKey<Item> tag : REWARD_TAGS) {
            BuiltInRegistries.ITEM.getTag(tag).ifPresent(taggedItems -> {
                for (Holder<Item> holder : taggedItems) {
                    Item item = holder.value();
                    // An item that is in several tags is kept only once, so it is not drawn more
                    // often; air is excluded.
                    if (item != Items.AIR && !items.contains(item)) {
                        items.add(item);
                    }
                }
            });
        }
        return items;
    }

    private void createDefaultConfigIfMissing() {
        try {
            Files.createDirectories(configPath.getParent());
            // An existing file is never overwritten, so user edits survive a restart.
            if (!Files.exists(configPath)) {
                List<String> defaultLines = List.of(
                    "# 每行一条奖励规则，格式：血量=概率=个数",
                    "# 血量：被击杀生物的最大生命值达到该数值时触发该档位。",
                    "# 概率：0.02 表示 2%，1.0 表示 100%。",
                    "# 个数：触发后随机给予几个奖励物品。",
                    "# 如果多个规则都满足，会使用最高血量档位。",
                    "100=0.02=1",
                    "5000=1.0=2"
                );
                Files.write(configPath, defaultLines, StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
        }
    }

    // Picks the matching rule with the highest health threshold.
    private RewardRule selectRewardRule(float maxHealth) {
        List<RewardRule> rules = loadRewardRules();
        RewardRule selectedRule = null;

        for (RewardRule rule : rules) {
            // With the default rules, a max health of 6000 matches both tiers and 5000 is chosen,
            // 150 picks 100, and 50 matches neither and returns null. When two rules have the same
            // threshold, the earlier one is kept.
            if (maxHealth < rule.minHealth()) {
                continue;
            }
            if (selectedRule == null || rule.minHealth() > selectedRule.minHealth()) {
                selectedRule = rule;
            }
        }

        return selectedRule;
    }

    private List<RewardRule> loadRewardRules() {
        createDefaultConfigIfMissing();

        List<RewardRule> rules = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(configPath, StandardCharsets.UTF_8)) {
                String value = line.trim();
                if (value.isEmpty() || value.startsWith("#")) {
                    continue;
                }

                String[] parts = value.split("=", 3);
                if (parts.length != 3) {
                    continue;
                }

                // A malformed number ends parsing of the rest of the file; rules read before that
                // line are kept.
                float minHealth = Float.parseFloat(parts[0].trim());
                float chance = Float.parseFloat(parts[1].trim());
                int count = Integer.parseInt(parts[2].trim());

                // Lines with zero, negative or NaN values fail these checks and are skipped.
                if (!(minHealth > 0.0F && chance > 0.0F && count > 0)) {
                    continue;
                }

                rules.add(new RewardRule(minHealth, Math.min(chance, 1.0F), count));
            }
        } catch (IOException | NumberFormatException ignored) {
        }

        // If no usable rule was read, the two default tiers are used, so selection always has
        // rules to check.
        if (rules.isEmpty()) {
            rules.add(new RewardRule(100.0F, 0.02F, 1));
            rules.add(new RewardRule(5000.0F, 1.0F, 2));
        }

        return rules;
    }

    private record RewardRule(float minHealth, float chance, int count) {
    }
}
