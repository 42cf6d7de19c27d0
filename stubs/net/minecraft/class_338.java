// Stand-in for the Minecraft host (intermediary name); not Minecraft's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * ChatHud: the chat lines, newest first. Each added message is also printed to standard output
 * as "[chat] text". Lines younger than 200 ticks (10 s) are drawn above the hotbar.
 */
public class class_338 {
    private static final int MAX_MESSAGES = 100;
    private static final int VISIBLE_TICKS = 200;

    private final class_310 client;
    private final List<Line> messages = new ArrayList<>();
    private int added;

    public class_338(class_310 client) {
        this.client = client;
    }

    /** addMessage. */
    public void method_1812(class_2561 message) {
        System.out.println("[chat] " + message.getString());
        messages.add(0, new Line(message, client.field_1705.method_1738()));
        added++;
        if (messages.size() > MAX_MESSAGES) {
            messages.remove(messages.size() - 1);
        }
    }

    /** getMessages (newest first), as their strings. */
    public List<String> messages() {
        return messages.stream().map(l -> l.text.getString()).toList();
    }

    /** How many messages were ever added (the launcher reads the new ones from this). */
    public int addedCount() {
        return added;
    }

    /** render: the recent lines, up to 10, from 48 px above the bottom upward. */
    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        int bottom = context.method_51443() - 48;
        int shown = 0;
        for (Line line : messages) {
            if (shown >= 10 || (!focused && currentTick - line.addedTick >= VISIBLE_TICKS)) {
                break;
            }
            // No wrapping or fading here; vanilla splits long messages to the chat width and fades
            // old lines.
            context.method_51439(client.field_1772, line.text, 4, bottom - shown * 9, 0xFFFFFFFF, true);
            shown++;
        }
    }

    private record Line(class_2561 text, int addedTick) {
    }
}
