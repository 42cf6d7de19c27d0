// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

/** DamageSource: what dealt a hit, and who is to blame for it. */
public class class_1282 {
    private final class_1297 source;
    private final class_1297 attacker;

    /**
     * @param source   the entity that hit directly (an arrow, or the attacker itself), or null
     * @param attacker the entity responsible, or null
     */
    public class_1282(class_1297 source, class_1297 attacker) {
        this.source = source;
        this.attacker = attacker;
    }

    /** getSource */
    public class_1297 method_5526() {
        return source;
    }

    /** getAttacker */
    public class_1297 method_5529() {
        return attacker;
    }
}
