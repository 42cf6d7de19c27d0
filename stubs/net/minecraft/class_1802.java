// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Items: the item kinds the client refers to, looked up by id ("sugar" or "minecraft:sugar"). */
public final class class_1802 {
    private static final Map<String, class_1792> BY_ID = new LinkedHashMap<>();

    /** AIR: the item of an empty stack. */
    public static final class_1792 field_8162 = register("air", class_1839.field_8952, 0);
    /** ENDER_PEARL */
    public static final class_1792 field_8634 = register("ender_pearl", class_1839.field_8952, 0);
    /** NETHERITE_SCRAP */
    public static final class_1792 field_22021 = register("netherite_scrap", class_1839.field_8952, 0);
    /** SUGAR */
    public static final class_1792 field_8479 = register("sugar", class_1839.field_8952, 0);
    /** ENDER_EYE */
    public static final class_1792 field_8449 = register("ender_eye", class_1839.field_8952, 0);
    /** SNOWBALL */
    public static final class_1792 field_8543 = register("snowball", class_1839.field_8952, 0);
    /** TOTEM_OF_UNDYING */
    public static final class_1792 field_8288 = register("totem_of_undying", class_1839.field_8952, 0);
    /** GOLDEN_APPLE */
    public static final class_1792 field_8463 = register("golden_apple", class_1839.field_8950, 32);
    /** ENCHANTED_GOLDEN_APPLE */
    public static final class_1792 field_8367 = register("enchanted_golden_apple", class_1839.field_8950, 32);
    /** CHORUS_FRUIT */
    public static final class_1792 field_8233 = register("chorus_fruit", class_1839.field_8950, 32);
    /** POTION (drunk) */
    public static final class_1792 field_8574 = register("potion", class_1839.field_8946, 32);
    /** BOW */
    public static final class_1792 field_8102 = register("bow", class_1839.field_8953, 72000);
    /** TRIDENT (spear use) */
    public static final class_1792 field_8547 = register("trident", class_1839.field_8951, 72000);
    /** DIAMOND_SWORD */
    public static final class_1792 field_8802 = register("diamond_sword", class_1839.field_8952, 0);

    private class_1802() {
    }

    /**
     * Only the items listed above are registered, whereas Minecraft's registry holds every item.
     */
    private static class_1792 register(String id, class_1839 useAction, int maxUseTime) {
        class_1792 item = new class_1792(id, useAction, maxUseTime);
        BY_ID.put(id, item);
        return item;
    }

    /** The item registered under id (with or without "minecraft:"), or null. */
    public static class_1792 byId(String id) {
        return BY_ID.get(id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id);
    }
}
