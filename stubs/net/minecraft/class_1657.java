// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/**
 * PlayerEntity: a living entity with a game profile, an inventory (the main hand is the selected
 * hotbar slot), item cooldowns and an attack cooldown. Its head and body turn with its yaw.
 */
public class class_1657 extends class_1309 {
    /** Attacks per second with an empty hand. */
    private static final float ATTACK_SPEED = 4.0F;

    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1796 cooldowns = new class_1796();

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public java.util.UUID method_5667() {
        return profile.getId();
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getItemCooldownManager */
    public class_1796 method_7357() {
        return cooldowns;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_7391() : super.method_5998(hand);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            inventory.method_5447(inventory.field_7545, stack);
        } else {
            super.method_6122(hand, stack);
        }
    }

    /** getAttackCooldownProgress: 0 right after an attack, 1 once fully charged. */
    public float method_7261(float baseTime) {
        // Fixed empty-hand speed; Minecraft reads the attack speed attribute, so held weapons
        // change the charge time.
        float ticksPerCharge = 20.0F / ATTACK_SPEED;
        return Math.clamp((field_6273 + baseTime) / ticksPerCharge, 0.0F, 1.0F);
    }

    /** resetLastAttackedTicks: starts the attack cooldown over. */
    public void method_7350() {
        field_6273 = 0;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        cooldowns.update();
    }

    @Override
    protected void tickMovement() {
        field_6241 = method_36454();
        field_6283 = method_36454();
        super.tickMovement();
    }
}
