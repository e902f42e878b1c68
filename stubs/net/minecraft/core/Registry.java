// Stand-in for Minecraft's Registry: the tags the game binds values to.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();

    public Optional<List<Holder<T>>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    /**
     * Tags fill only here, not from data packs.
     */
    public void bind(TagKey<T> tag, T value) {
        tags.computeIfAbsent(tag, key -> new ArrayList<>()).add(new Holder<>(value));
    }
}
