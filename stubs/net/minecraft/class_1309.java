// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LivingEntity: health, absorption, hurt and death time, body and head yaw, status effects,
 * held stacks, item use, hand swing and limb animation, with gravity in its movement.
 */
public class class_1309 extends class_1297 {
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private float absorption;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;
    private class_1306 mainArm = class_1306.field_6183;
    private class_1268 activeHand;
    private int itemUseTimeLeft;
    private boolean handSwinging;
    private int handSwingTicks;

    /** hurtTime: ticks left of the red hurt flash (10 after a hit). */
    public int field_6235;
    /** deathTime: ticks since health reached 0. */
    public int field_6213;
    /** bodyYaw, prevBodyYaw */
    public float field_6283;
    public float field_6220;
    /** headYaw, prevHeadYaw (read through LivingEntityHeadYawAccessor as headYaw / prevHeadYaw). */
    public float field_6241;
    public float field_6259;
    /** handSwingProgress, lastHandSwingProgress: 0 to 1 through a swing. */
    public float field_6251;
    public float field_6229;
    /** preferredHand: the hand of the current swing. */
    public class_1268 field_6266 = class_1268.field_5808;
    /** lastAttackedTicks: ticks since the last attack (drives the attack cooldown). */
    public int field_6273;
    /** limbAnimator */
    public final class_8080 field_42108 = new class_8080();

    public class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** setHealth: clamped to 0..max health. */
    public void method_6033(float health) {
        this.health = Math.clamp(health, 0.0F, maxHealth);
    }

    /** getMaxHealth */
    public float method_6063() {
        return maxHealth;
    }

    /** Sets the max health (health is cut down to it). */
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        method_6033(health);
    }

    /** getAbsorptionAmount */
    public float method_6067() {
        return absorption;
    }

    /** setAbsorptionAmount */
    public void method_6073(float absorption) {
        // Only floored at 0 here; Minecraft also caps it at the max absorption attribute.
        this.absorption = Math.max(0.0F, absorption);
    }

    /** isDead */
    public boolean method_29504() {
        return health <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    @Override
    public boolean method_5767() {
        return super.method_5767() || method_6059(class_1294.field_5905);
    }

    @Override
    public void method_5636(float bodyYaw) {
        field_6283 = bodyYaw;
    }

    @Override
    public void method_5847(float headYaw) {
        field_6241 = headYaw;
    }

    /** getStatusEffects */
    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    /** addStatusEffect: replaces any effect of the same type. */
    public boolean method_6092(class_1293 effect) {
        // Always replaces and returns true; Minecraft keeps the stronger or longer effect and
        // returns false when nothing changed.
        effects.put(effect.method_5579(), effect);
        return true;
    }

    /** hasStatusEffect */
    public boolean method_6059(class_6880<class_1291> type) {
        return effects.containsKey(type);
    }

    /** getStatusEffect: null when absent. */
    public class_1293 method_6112(class_6880<class_1291> type) {
        return effects.get(type);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHand : offHand;
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    /** getMainArm */
    public class_1306 method_6068() {
        return mainArm;
    }

    /** Sets the main arm. */
    public void setMainArm(class_1306 arm) {
        mainArm = arm;
    }

    /** setCurrentHand: starts using the stack in that hand for its max use time. */
    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (!stack.method_7960() && stack.method_7935(this) > 0) {
            activeHand = hand;
            itemUseTimeLeft = stack.method_7935(this);
        }
    }

    /** clearActiveItem */
    public void method_6021() {
        activeHand = null;
        itemUseTimeLeft = 0;
    }

    /** isUsingItem */
    public boolean method_6115() {
        return activeHand != null;
    }

    /** getActiveHand: the hand in use, main hand when none. */
    public class_1268 method_6058() {
        return activeHand != null ? activeHand : class_1268.field_5808;
    }

    /** getItemUseTimeLeft */
    public int method_6014() {
        return itemUseTimeLeft;
    }

    /** isClimbing: the stand-in world has no ladders or vines. */
    public boolean method_6101() {
        return false;
    }

    /** canSee: no block lies between the two eye positions. */
    public boolean method_6057(class_1297 other) {
        if (other.method_37908() != method_37908()) {
            return false;
        }
        class_3965 hit = method_37908().method_17742(new class_3959(method_33571(), other.method_33571(),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        return hit.method_17783() == class_239.class_240.field_1333;
    }

    /** jump: an upward push of 0.42 blocks per tick. */
    public void method_6043() {
        class_243 v = method_18798();
        method_18799(new class_243(v.field_1352, 0.42, v.field_1350));
        method_24830(false);
    }

    /** swingHand: starts a swing, unless one is in its first half. */
    public void method_6104(class_1268 hand) {
        if (!handSwinging || handSwingTicks >= getHandSwingDuration() / 2 || handSwingTicks < 0) {
            handSwingTicks = -1;
            handSwinging = true;
            field_6266 = hand;
        }
    }

    /**
     * Ticks one swing lasts: 6, less with Haste and more with Mining Fatigue (mixin target:
     * LivingEntitySwingMixin may replace the value).
     */
    protected int getHandSwingDuration() {
        // Only Haste counts here; Minecraft also treats Conduit Power as Haste.
        class_1293 haste = method_6112(class_1294.field_5917);
        if (haste != null) {
            return 6 - (1 + haste.method_5578());
        }
        class_1293 fatigue = method_6112(class_1294.field_5901);
        if (fatigue != null) {
            return 6 + (1 + fatigue.method_5578()) * 2;
        }
        return 6;
    }

    /** getHandSwingProgress at the partial tick. */
    public float method_6055(float tickDelta) {
        float delta = field_6251 - field_6229;
        if (delta < 0.0F) {
            delta += 1.0F;
        }
        return field_6229 + delta * tickDelta;
    }

    private void tickHandSwing() {
        int duration = getHandSwingDuration();
        if (handSwinging) {
            handSwingTicks++;
            if (handSwingTicks >= duration) {
                handSwingTicks = 0;
                handSwinging = false;
            }
        } else {
            handSwingTicks = 0;
        }
        field_6251 = (float) handSwingTicks / duration;
    }

    @Override
    public void method_5773() {
        field_6220 = field_6283;
        field_6259 = field_6241;
        field_6229 = field_6251;
        super.method_5773();
        tickHandSwing();
        field_6273++;
        if (field_6235 > 0) {
            field_6235--;
        }
        if (method_29504()) {
            field_6213++;
        }
        effects.values().removeIf(e -> !e.tick());
        // Running out only clears the use; Minecraft finishes it, such as eating the item.
        if (activeHand != null && --itemUseTimeLeft <= 0) {
            method_6021();
        }
        double dx = method_23317() - field_6014;
        double dz = method_23321() - field_5969;
        field_42108.method_48568(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
    }

    /** Gravity of 0.08 per tick, then the move, then air drag and ground friction. */
    @Override
    protected void tickMovement() {
        class_243 v = method_18798();
        // Gravity comes before the move here; Minecraft moves first and subtracts gravity
        // afterwards.
        method_18799(new class_243(v.field_1352, v.field_1351 - 0.08, v.field_1350));
        move();
        v = method_18798();
        // Fixed 0.546 on any ground; Minecraft multiplies the block's slipperiness by 0.91, so ice
        // slides further.
        double friction = method_24828() ? 0.546 : 0.91;
        method_18799(new class_243(v.field_1352 * friction, v.field_1351 * 0.98, v.field_1350 * friction));
    }
}
