// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** EntityType: a kind of entity, with its id, size and the factory that creates one. */
public final class class_1299<T extends class_1297> {
    /**
     * Only these types are registered here, so any other id gives an empty result; Minecraft
     * registers every entity type.
     */
    private static final Map<String, class_1299<?>> BY_ID = new LinkedHashMap<>();

    /** PLAYER (players are not created through their type). */
    public static final class_1299<class_1657> field_6097 = register("player", null, 0.6F, 1.8F, 1.62F);
    /** CREEPER */
    public static final class_1299<class_1308> field_6046 = register("creeper", class_1308::new, 0.6F, 1.7F);
    /** ZOMBIE */
    public static final class_1299<class_1308> field_6051 = register("zombie", class_1308::new, 0.6F, 1.95F);
    /** SKELETON */
    public static final class_1299<class_1308> field_6137 = register("skeleton", class_1308::new, 0.6F, 1.99F);
    /** SPIDER */
    public static final class_1299<class_1308> field_6079 = register("spider", class_1308::new, 1.4F, 0.9F);
    /** ENDERMAN */
    public static final class_1299<class_1308> field_6091 = register("enderman", class_1308::new, 0.6F, 2.9F);
    /** BLAZE */
    public static final class_1299<class_1308> field_6099 = register("blaze", class_1308::new, 0.6F, 1.8F);
    /** GHAST */
    public static final class_1299<class_1308> field_6107 = register("ghast", class_1308::new, 4.0F, 4.0F);
    /** SLIME */
    public static final class_1299<class_1308> field_6069 = register("slime", class_1308::new, 0.52F, 0.52F);
    /** MAGMA_CUBE */
    public static final class_1299<class_1308> field_6102 = register("magma_cube", class_1308::new, 0.52F, 0.52F);
    /** WITHER_SKELETON */
    public static final class_1299<class_1308> field_6076 = register("wither_skeleton", class_1308::new, 0.7F, 2.4F);
    /** PIGLIN */
    public static final class_1299<class_1308> field_22281 = register("piglin", class_1308::new, 0.6F, 1.95F);
    /** HOGLIN */
    public static final class_1299<class_1429> field_21973 = register("hoglin", class_1429::new, 1.3965F, 1.4F);
    /** ZOGLIN */
    public static final class_1299<class_1308> field_23696 = register("zoglin", class_1308::new, 1.3965F, 1.4F);
    /** PIG */
    public static final class_1299<class_1452> field_6093 = register("pig", class_1452::new, 0.9F, 0.9F);
    /** COW */
    public static final class_1299<class_1429> field_6085 = register("cow", class_1429::new, 0.9F, 1.4F);
    /** CHICKEN */
    public static final class_1299<class_1429> field_6132 = register("chicken", class_1429::new, 0.4F, 0.7F);
    /** SHEEP */
    public static final class_1299<class_1429> field_6115 = register("sheep", class_1429::new, 0.9F, 1.3F);
    /** WOLF */
    public static final class_1299<class_1429> field_6055 = register("wolf", class_1429::new, 0.6F, 0.85F);
    /** CAT */
    public static final class_1299<class_1429> field_16281 = register("cat", class_1429::new, 0.6F, 0.7F);
    /** FOX */
    public static final class_1299<class_1429> field_17943 = register("fox", class_1429::new, 0.6F, 0.7F);
    /** RABBIT */
    public static final class_1299<class_1429> field_6140 = register("rabbit", class_1429::new, 0.4F, 0.5F);
    /** HORSE */
    public static final class_1299<class_1429> field_6139 = register("horse", class_1429::new, 1.3965F, 1.6F);

    private final String id;
    private final class_4049<T> factory;
    final float width;
    final float height;
    final float eyeHeight;

    private class_1299(String id, class_4049<T> factory, float width, float height, float eyeHeight) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, float width, float height) {
        return register(id, factory, width, height, height * 0.85F);
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, float width, float height,
            float eyeHeight) {
        class_1299<T> type = new class_1299<>(id, factory, width, height, eyeHeight);
        BY_ID.put(id, type);
        return type;
    }

    /** get: the type registered under id (with or without "minecraft:"). */
    public static Optional<class_1299<?>> method_5898(String id) {
        return Optional.ofNullable(BY_ID.get(id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id));
    }

    /** create: a new entity of this type in the world, or null when the type has no factory. */
    public T method_5883(class_1937 world, class_3730 reason) {
        return factory == null ? null : factory.create(this, world);
    }

    /** getName: the display name made from the id ("magma_cube" becomes "Magma Cube"). */
    public class_2561 method_5897() {
        // Builds an English name from the id; Minecraft returns translatable text for the type.
        StringBuilder sb = new StringBuilder();
        for (String word : id.split("_")) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(sb.toString());
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }

    /** EntityFactory: creates an entity of a type in a world. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
