// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** ClientWorld: the overworld the client is in, its entities and its clock. */
public class class_638 extends class_1937 {
    private final class_5271 properties = new class_5271();

    /** An overworld with the flat stone floor of {@link class_1937}. */
    public class_638() {
        super(new class_5321<>(class_2960.method_60655("minecraft", "overworld")), new class_2874(false));
    }

    /** The clock and day cycle of this world. */
    public class_5271 getLevelProperties() {
        return properties;
    }

    @Override
    public long method_8510() {
        return properties.method_188();
    }

    @Override
    public long method_8532() {
        return properties.getTimeOfDay();
    }

    /** getEntities */
    public Iterable<class_1297> method_18112() {
        return List.copyOf(entities);
    }

    /** getPlayers */
    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_742 player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Adds the entity to this world (once). */
    public void addEntity(class_1297 entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    /** Removes the entity from this world. */
    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    /** One game tick: the clock advances, then every entity ticks. */
    public void tick() {
        properties.time++;
        // The time of day always advances here; Minecraft's client world holds it still while the
        // daylight cycle is off.
        properties.timeOfDay++;
        for (class_1297 e : List.copyOf(entities)) {
            e.method_5773();
        }
    }

    /** Properties: the client's copy of the world clock. */
    public static class class_5271 {
        long time;
        long timeOfDay;

        /** getTime */
        public long method_188() {
            return time;
        }

        /**
         * Time of day in ticks (mixin target: TimeChanger replaces the value here). The world reads
         * it through {@link class_638#method_8532}.
         */
        public long getTimeOfDay() {
            return timeOfDay;
        }

        /** Sets the time of day in ticks. */
        public void setTimeOfDay(long timeOfDay) {
            this.timeOfDay = timeOfDay;
        }
    }
}
