// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** StatusEffects: the registered effect kinds, looked up by id ("speed" or "minecraft:speed"). */
public final class class_1294 {
    /**
     * Only these eleven kinds exist here, so other ids give null; Minecraft registers many more.
     */
    private static final Map<String, class_6880<class_1291>> BY_ID = new LinkedHashMap<>();

    /** SPEED */
    public static final class_6880<class_1291> field_5904 = register("speed", "Speed", true);
    /** SLOWNESS */
    public static final class_6880<class_1291> field_5909 = register("slowness", "Slowness", false);
    /** HASTE: shortens the hand swing. */
    public static final class_6880<class_1291> field_5917 = register("haste", "Haste", true);
    /** MINING_FATIGUE: lengthens the hand swing. */
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue", "Mining Fatigue", false);
    /** STRENGTH */
    public static final class_6880<class_1291> field_5910 = register("strength", "Strength", true);
    /** REGENERATION */
    public static final class_6880<class_1291> field_5924 = register("regeneration", "Regeneration", true);
    /** INVISIBILITY: the entity counts as invisible. */
    public static final class_6880<class_1291> field_5905 = register("invisibility", "Invisibility", true);
    /** NIGHT_VISION */
    public static final class_6880<class_1291> field_5925 = register("night_vision", "Night Vision", true);
    /** WEAKNESS */
    public static final class_6880<class_1291> field_5911 = register("weakness", "Weakness", false);
    /** NAUSEA: wobbles the view. */
    public static final class_6880<class_1291> field_5916 = register("nausea", "Nausea", false);
    /** POISON */
    public static final class_6880<class_1291> field_5899 = register("poison", "Poison", false);

    private class_1294() {
    }

    private static class_6880<class_1291> register(String id, String name, boolean beneficial) {
        class_6880<class_1291> entry = new class_6880<>("minecraft:" + id, new class_1291(name, beneficial));
        BY_ID.put(id, entry);
        return entry;
    }

    /** The effect registered under id (with or without "minecraft:"), or null. */
    public static class_6880<class_1291> byId(String id) {
        return BY_ID.get(id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id);
    }
}
