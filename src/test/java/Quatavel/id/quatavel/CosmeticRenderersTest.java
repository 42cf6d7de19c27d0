/*
 * Checks that cosmetic render modules draw geometry only in the cases they target. Each test
 * counts the vertices in a frame summary before and after it changes the perspective, the target,
 * a setting or the enable state. Settings are set by display name through the set helper. Each
 * test disables its module at the end, because every test in the class shares one client.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.impl.render.BeautifulHandsModule;
import Quatavel.id.quatavel.client.module.impl.render.TargetMarker;
import Quatavel.id.quatavel.client.module.impl.render.TotemAngel;
import Quatavel.id.quatavel.client.module.impl.render.Wings;
import Quatavel.id.quatavel.client.render.BeautifulHandsRenderer;
import Quatavel.id.quatavel.client.settings.Setting;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2663;
import net.minecraft.class_287;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

/** Issue 7: renderers behind Wings, TargetMarker's Cube mode, TotemAngel and BeautifulHands. */
class CosmeticRenderersTest extends HostTest {

    @Test
    void wingsOnSelfShowOnlyOutsideFirstPerson() {
        Wings wings = module(Wings.class);
        set(wings, "Для друзей", false);
        wings.setEnabled(true);
        run("world");
        // This perspective value is the one the first assertion labels first person, and it is put
        // back at the end for later tests.
        host.client().field_1690.method_31043(class_5498.field_26664);
        assertEquals(0, count(frame(), "vertices"), "first person");
        // F5 moves the camera out of first person, so the wings must now add vertices.
        run("key F5", "tick");
        assertTrue(count(frame(), "vertices") > 0, "third person");
        wings.setEnabled(false);
        assertEquals(0, count(frame(), "vertices"), "disabled");
        host.client().field_1690.method_31043(class_5498.field_26664);
    }

    @Test
    void cubeMarkerDrawsCountCubesAndFadesOutWithoutTarget() {
        TargetMarker marker = module(TargetMarker.class);
        set(marker, "Texture", "Cube");
        marker.setEnabled(true);
        // A frame first places the camera, which the tick's line-of-sight check starts from.
        run("world", "spawn pig 0.5 64 4", "aim", "frame", "tick 6");
        set(marker, "Cube count", 10.0);
        // Going from 10 to 20 cubes must double the vertex count exactly, so every cube costs the
        // same number of vertices: if 10 cubes give N, 20 give 2N.
        long ten = count(frame(), "vertices");
        set(marker, "Cube count", 20.0);
        String twenty = frame();
        assertTrue(ten > 0 && count(twenty, "vertices") == 2 * ten, ten + " vs " + twenty);
        // Clearing the field that "aim" filled leaves the marker with no target, which starts its
        // fade.
        host.client().field_1765 = null;
        run("tick");
        assertTrue(count(frame(), "vertices") > 0, "still fading out around the last target");
        // After one tick it is still drawn; the eight further ticks end the fade.
        run("tick 8");
        assertEquals(0, count(frame(), "vertices"), "faded out");
        marker.setEnabled(false);
    }

    @Test
    void totemPopAddsAGhostThatIsPrunedAfterItsDuration() throws InterruptedException {
        TotemAngel totem = module(TotemAngel.class);
        set(totem, "Duration", 1.0);
        totem.setEnabled(true);
        run("world");
        class_746 player = host.client().field_1724;
        TotemAngel.onEntityStatusPacket(new class_2663(player, (byte) 3)); // not a totem pop
        run("tick");
        assertEquals(0, count(frame(), "vertices"));
        // Status byte 35 is the totem pop, in contrast to the 3 sent above.
        TotemAngel.onEntityStatusPacket(new class_2663(player, (byte) 35));
        List<String> out = run("tick"); // the pop is handled on the client thread
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[chat]")), "no chat line for one's own pop");
        assertTrue(count(frame(), "vertices") > 0, "ghost drawn");
        Thread.sleep(1100);
        assertEquals(0, count(frame(), "vertices"), "ghost pruned after its duration");
        totem.setEnabled(false);
        // A pop sent after disabling must add no ghost.
        TotemAngel.onEntityStatusPacket(new class_2663(player, (byte) 35));
        run("tick");
        assertEquals(0, count(frame(), "vertices"), "disabled");
    }

    @Test
    void beautifulHandsDrawTheHeldItem() {
        module(BeautifulHandsModule.class).setEnabled(true); // read by the renderer's attack pose
        run("world", "hold diamond_sword");
        class_746 player = host.client().field_1724;
        assertTrue(handVertices(player, player.method_6047()) > 0, "held item drawn");
        // Passing class_1799.field_8037 must draw nothing.
        assertEquals(0, handVertices(player, class_1799.field_8037), "empty hand draws nothing");
        module(BeautifulHandsModule.class).setEnabled(false);
    }

    /** Renders one main hand the way HeldItemRendererMixin does and returns the vertices drawn. */
    private static long handVertices(class_746 player, class_1799 item) {
        BeautifulHandsRenderer hands = BeautifulHandsRenderer.getInstance();
        class_4597.class_4598 consumers = new class_4597.class_4598();
        // The vertex counter is static, so it is reset here so that the return value counts only
        // this one render.
        class_287.vertexCount = 0;
        hands.updateDelta();
        // A swing is started before render, as the hand renderer's attack pose expects.
        hands.onNewSwing(class_1268.field_5808, 0.3F);
        hands.render(player, 1.0F, class_1268.field_5808, 0.3F, item, 0.0F, new class_4587(), consumers, 0xF000F0,
                player.method_6068());
        consumers.method_22993();
        return class_287.vertexCount;
    }

    @SuppressWarnings("unchecked")
    private static void set(Module m, String name, Object value) {
        // Every setting with that name is set, and a name that matches none sets nothing without
        // failing, unlike the orElseThrow lookups in other tests.
        m.getSettings().stream().filter(s -> s.getName().equals(name)).forEach(s -> ((Setting<Object>) s).set(value));
    }
}
