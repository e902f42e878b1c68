// Stand-in for Minecraft's LivingEntity, a mob with a max health.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
    private final float maxHealth;

    public LivingEntity(float maxHealth) {
        this.maxHealth = maxHealth;
    }

    public float getMaxHealth() {
        return maxHealth;
    }
}
