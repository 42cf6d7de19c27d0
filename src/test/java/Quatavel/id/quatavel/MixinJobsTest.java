/*
 * Each test covers one mixin hook by calling the static gates and render helpers directly, in the
 * order the mixin would call them, first with the module off, then on, then off again. The client
 * comes from host and the modules from module(), and most tests switch their modules off and
 * restore changed settings before returning. drawn measures drawing as the change in
 * class_287.vertexCount across a call. state builds a render state that carries only an entity id
 * and a name. set changes a module setting by its display name.
 */
package Quatavel.id.quatavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Quatavel.id.quatavel.client.emote.EmoteManager;
import Quatavel.id.quatavel.client.gui.ColorPickerPopup;
import Quatavel.id.quatavel.client.gui.QuatavelLoadingResources;
import Quatavel.id.quatavel.client.gui.menu.QuatavelMenuScreenHelper;
import Quatavel.id.quatavel.client.module.Module;
import Quatavel.id.quatavel.client.module.impl.hud.Hud;
import Quatavel.id.quatavel.client.module.impl.player.FriendModule;
import Quatavel.id.quatavel.client.module.impl.player.EmoteModule;
import Quatavel.id.quatavel.client.module.impl.render.AspectRatio;
import Quatavel.id.quatavel.client.module.impl.render.Cape;
import Quatavel.id.quatavel.client.module.impl.render.CircleCrosshair;
import Quatavel.id.quatavel.client.module.impl.render.CustomSky;
import Quatavel.id.quatavel.client.module.impl.render.HandShader;
import Quatavel.id.quatavel.client.module.impl.render.MirageGlass;
import Quatavel.id.quatavel.client.module.impl.render.PlayerMob;
import Quatavel.id.quatavel.client.module.impl.render.PlayerModel;
import Quatavel.id.quatavel.client.module.impl.render.ScoreboardFeatures;
import Quatavel.id.quatavel.client.module.impl.render.SmoothCamera;
import Quatavel.id.quatavel.client.render.CustomSkyRenderer;
import Quatavel.id.quatavel.client.render.HandShaderRenderer;
import Quatavel.id.quatavel.client.render.playerlegacy.QuatavelPlayerModelGeometry;
import Quatavel.id.quatavel.client.render.playerlegacy.QuatavelPlayerModelRenderContext;
import Quatavel.id.quatavel.client.settings.Setting;
import Quatavel.id.quatavel.client.util.render.ClickGuiFramebufferSnapshot;

import java.nio.file.Files;
import java.util.function.LongSupplier;

import net.minecraft.class_10055;
import net.minecraft.class_1041;
import net.minecraft.class_1043;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5498;
import net.minecraft.class_5605;
import net.minecraft.class_5607;
import net.minecraft.class_591;
import org.junit.jupiter.api.Test;

/**
 * Jobs that run only through a mixin (not applied on the stand-in): each test calls the mod's code
 * the way the mixin calls it, with the module on and off.
 */
class MixinJobsTest extends HostTest {

    /** GameRendererAspectRatioMixin redirects getFramebufferWidth in the projection to this. */
    @Test
    void aspectRatioStretchesProjectionWidthOnlyWhileEnabled() {
        // The expected widths come from this window's own sizes, so the checks hold at whatever
        // size the client window has.
        class_1041 window = host.client().method_22683();
        AspectRatio ar = module(AspectRatio.class);
        set(ar, "Width", 4.0);
        set(ar, "Height", 3.0);
        // While AspectRatio is off, the projection width is method_4489() unchanged.
        assertEquals(window.method_4489(), AspectRatio.getStretchedProjectionWidth(window));
        ar.setEnabled(true);
        // With Width 4 and Height 3 the width becomes round(method_4506() × 4 / 3), so 480 gives
        // 640.
        assertEquals(Math.round(window.method_4506() * 4.0 / 3.0), AspectRatio.getStretchedProjectionWidth(window));
        ar.setEnabled(false);
    }

    /** WorldRendererSkyMixin: at renderSky HEAD the skybox replaces the vanilla sky. */
    @Test
    void customSkyReplacesVanillaSkyOnlyWhileEnabled() {
        run("world");
        assertFalse(CustomSkyRenderer.shouldReplaceVanillaSky());
        module(CustomSky.class).setEnabled(true);
        assertTrue(CustomSkyRenderer.shouldReplaceVanillaSky());
        // The vanilla-sky pass draws 20 × 16 = 320 quads of four vertices each, 1280 vertices in
        // all.
        assertEquals(20 * 16 * 4, drawn(CustomSkyRenderer::renderVanillaSkyPass), "20x16 quad sphere");
        module(CustomSky.class).setEnabled(false);
        assertFalse(CustomSkyRenderer.shouldReplaceVanillaSky());
    }

    /** CapeFeatureRendererMixin: cancel at HEAD, and the cape texture swapped for Quatavel's. */
    @Test
    void capeHiddenOrRetexturedForSelfAndFriendsOnly() {
        // FriendModule is switched on before the .friend chat command runs, which makes Bob a
        // friend for the checks below.
        module(FriendModule.class).setEnabled(true);
        run("world", "chat .friend Bob");
        Cape cape = module(Cape.class);
        // The own state uses the client player's method_5628() id with the name Player. The friend
        // and the stranger get made-up ids -5 and -6 under the names Bob and Eve.
        class_10055 self = state(host.client().field_1724.method_5628(), "Player");
        class_10055 friend = state(-5, "Bob");
        class_10055 stranger = state(-6, "Eve");
        // While Cape is off, neither the own cape nor the friend's cape is retextured.
        assertFalse(Cape.shouldUseQuatavelCapeTexture(self) || Cape.shouldUseQuatavelCapeTexture(friend), "disabled");
        cape.setEnabled(true);
        assertTrue(Cape.shouldUseQuatavelCapeTexture(self) && Cape.shouldUseQuatavelCapeTexture(friend));
        assertFalse(Cape.shouldUseQuatavelCapeTexture(stranger));
        // With the default settings at least one layer is on, so the own cape is drawn, not
        // hidden.
        assertFalse(Cape.shouldHideCapeCompletely(self), "a layer is on");
        set(cape, "Custom cape", false);
        set(cape, "Vanilla cape", false);
        // With Custom cape and Vanilla cape both off, the own cape loses the Quatavel texture and
        // is hidden outright, while the friend's cape stays visible.
        assertFalse(Cape.shouldUseQuatavelCapeTexture(self));
        assertTrue(Cape.shouldHideCapeCompletely(self));
        assertFalse(Cape.shouldHideCapeCompletely(friend), "only one's own cape is hidden");
        set(cape, "Cape для друзей", false);
        // Switching the friends setting off stops friends from getting the Quatavel texture, even
        // while the module is on.
        assertFalse(Cape.shouldUseQuatavelCapeTexture(friend));
        cape.setEnabled(false);
        // Once the module is disabled, the own cape stops being hidden even though both layers are
        // still off.
        assertFalse(Cape.shouldHideCapeCompletely(self));
        set(cape, "Custom cape", true);
        set(cape, "Vanilla cape", true);
        set(cape, "Cape для друзей", true);
    }

    /**
     * ArmorFeatureRendererMixin reads shouldHideArmorLayer; PlayerEntityRendererModelMixin sets the
     * render context around the player render, and ModelPlayerSkinHideMixin draws the shape from it.
     */
    @Test
    void playerModelHidesArmorAndDrawsItsShapeFromTheRenderContext() {
        run("world");
        PlayerModel pm = module(PlayerModel.class);
        class_10055 self = state(host.client().field_1724.method_5628(), "Player");
        class_10055 other = state(-5, "Bob");
        // renderShapeIfNeeded needs a class_591 instance, built here from its own mesh with 64 and
        // 64 as the method_32110 sizes.
        class_591 model = new class_591(class_5607.method_32110(class_591.method_32039(class_5605.field_27715, false), 64, 64)
                .method_32109());
        class_4597.class_4598 consumers = new class_4597.class_4598();
        // This sets the context the way the renderer mixin does before the player render. The
        // state and the consumers stay in it until clear().
        QuatavelPlayerModelRenderContext.set(self, consumers);
        assertSame(self, QuatavelPlayerModelRenderContext.get());
        // The supplier reads the context again on every call, so setting another state later
        // changes whose shape it draws. The two int arguments are passed through unchanged.
        LongSupplier shape = () -> drawn(() -> QuatavelPlayerModelGeometry.renderShapeIfNeeded(
                (class_10055) QuatavelPlayerModelRenderContext.get(), model, new class_4587(),
                QuatavelPlayerModelRenderContext.getVertexConsumers(), 0xF000F0, 10 << 16));
        assertFalse(PlayerModel.shouldHideArmorLayer(self));
        // While the module is off, the armor is not hidden and no shape is drawn.
        assertEquals(0, shape.getAsLong(), "disabled");
        pm.setEnabled(true);
        assertTrue(PlayerModel.shouldHideArmorLayer(self));
        // Only the own player's armor is hidden.
        assertFalse(PlayerModel.shouldHideArmorLayer(other));
        // 11 boxes × 24 vertices = 264, and 24 is also the vertex count of the single creeper box
        // in the PlayerMob test.
        assertEquals(11 * 24, shape.getAsLong(), "rabbit: 11 boxes");
        set(pm, "Model", PlayerModel.MODE_AMOGUS);
        // 6 boxes × 24 = 144 vertices.
        assertEquals(6 * 24, shape.getAsLong(), "amogus: 6 boxes");
        set(pm, "Model", PlayerModel.MODE_PEPSI);
        // 48 segments × 12 = 576 vertices.
        assertEquals(48 * 12, shape.getAsLong(), "soda can: 48 segments, side quad + cap and bottom triangles");
        set(pm, "Hide armor", false);
        // With Hide armor off the armor layer stays even though the module is enabled.
        assertFalse(PlayerModel.shouldHideArmorLayer(self));
        QuatavelPlayerModelRenderContext.set(other, consumers);
        // Another player's state in the context gets no shape, while the module is still on.
        assertEquals(0, shape.getAsLong(), "another player keeps the vanilla model");
        // clear() empties both the state and the vertex consumers, ending the render context.
        QuatavelPlayerModelRenderContext.clear();
        assertNull(QuatavelPlayerModelRenderContext.get());
        assertNull(QuatavelPlayerModelRenderContext.getVertexConsumers());
        pm.setEnabled(false);
        set(pm, "Model", PlayerModel.MODE_RABBIT);
        set(pm, "Hide armor", true);
    }

    /** PlayerEntityRendererMobMixin cancels the player render when this returns true. */
    @Test
    void playerMobDrawsTheMorphOnlyWithAMobChosen() {
        run("world");
        PlayerMob mob = module(PlayerMob.class);
        class_10055 self = state(host.client().field_1724.method_5628(), "Player");
        // A one-element array lets the lambda record what renderAsMorphIfNeeded returned, since a
        // plain local cannot be assigned inside it.
        boolean[] replaced = new boolean[1];
        LongSupplier render = () -> drawn(() -> replaced[0] = PlayerMob.renderAsMorphIfNeeded(self, new class_4587(),
                new class_4597.class_4598(), 0xF000F0));
        mob.setEnabled(true);
        // With the module on but Mob set to None, nothing is drawn and false comes back, so the
        // mixin lets the normal player render run.
        assertEquals(0, render.getAsLong(), "Mob None");
        assertFalse(replaced[0]);
        set(mob, "Mob", "Creeper");
        // With Creeper chosen, one box of 24 vertices is drawn and true comes back, which makes
        // the mixin cancel the player render.
        assertEquals(24, render.getAsLong(), "the creeper's box");
        assertTrue(replaced[0]);
        // A state for another player returns false even with a mob chosen.
        assertFalse(PlayerMob.renderAsMorphIfNeeded(state(-5, "Bob"), new class_4587(), new class_4597.class_4598(), 0));
        mob.setEnabled(false);
        // Disabled with Creeper still chosen, the call draws nothing and returns false.
        assertEquals(0, render.getAsLong(), "disabled");
        assertFalse(replaced[0]);
        set(mob, "Mob", "None");
    }

    /**
     * GameRendererHandShaderMixin around renderHand, and MinecraftClientHandFramebufferMixin, which
     * hands out the hand framebuffer while the pass is open.
     */
    @Test
    void handShaderPassDrawsIntoItsBufferAndCompositesOnlyWhileEnabled() {
        run("world");
        class_310 mc = host.client();
        // The pass runs in perspective field_26664, and this test later checks that field_26665
        // makes it draw nothing.
        mc.field_1690.method_31043(class_5498.field_26664);
        class_276 main = mc.method_1522();
        // Disabled, the three hooks draw nothing and leave no pass open.
        assertEquals(0, handPass(mc), "disabled");
        assertFalse(HandShaderRenderer.inHandPass());
        module(HandShader.class).setEnabled(true);
        // Opening the pass makes the hand framebuffer the write target.
        HandShaderRenderer.onRenderHandHead(mc);
        assertTrue(HandShaderRenderer.inHandPass());
        assertSame(HandShaderRenderer.handFramebuffer(), class_276.getWriteTarget());
        main.method_1235(false); // the hand renderer binding the main buffer meanwhile
        // While the pass is open, bindHandTargetIfNeeded sets the hand framebuffer as the write
        // target again, undoing the rebinding above.
        HandShaderRenderer.bindHandTargetIfNeeded();
        assertSame(HandShaderRenderer.handFramebuffer(), class_276.getWriteTarget());
        // Closing the pass draws two quads of 4 vertices, ends the pass and makes main the write
        // target again.
        assertEquals(8, drawn(() -> HandShaderRenderer.onRenderHandReturn(mc)), "effect quad and composite quad");
        assertFalse(HandShaderRenderer.inHandPass());
        assertSame(main, class_276.getWriteTarget());
        // In perspective field_26665 the pass draws nothing, even with the module on.
        mc.field_1690.method_31043(class_5498.field_26665);
        assertEquals(0, handPass(mc), "third person");
        module(HandShader.class).setEnabled(false);
        // The perspective is set back to field_26664 so later tests start from it.
        mc.field_1690.method_31043(class_5498.field_26664);
    }

    /**
     * Runs the three hooks in the order the mixins call them around renderHand, and returns how
     * many vertices were drawn across them.
     */
    private static long handPass(class_310 mc) {
        return drawn(() -> {
            HandShaderRenderer.onRenderHandHead(mc);
            HandShaderRenderer.bindHandTargetIfNeeded();
            HandShaderRenderer.onRenderHandReturn(mc);
        });
    }

    /** TitleScreenMenuMixin: swatch and picker over the title screen, which get input first. */
    @Test
    void titleScreenSwatchOpensThePickerThatTakesKeysAndSavesOnEscape() throws Exception {
        // 427 × 240 is the screen size passed to every helper call. The swatch is hit at (20, h −
        // 20) = (20, 220).
        int w = 427, h = 240;
        // Vertex count with the picker closed, which is the baseline the open picker must exceed.
        long closed = drawn(() -> QuatavelMenuScreenHelper.renderOverlays(new class_332(host.client(),
                new class_4597.class_4598()), 0, 0, w, h));
        assertTrue(closed > 0, "swatch");
        // A false return hands the event on to the title screen. (100, 100) misses the swatch.
        assertFalse(QuatavelMenuScreenHelper.handleMouseClick(100, 100, 0, w, h), "a miss goes to the screen");
        // Only button 0 opens the picker, so button 1 on the swatch is passed on.
        assertFalse(QuatavelMenuScreenHelper.handleMouseClick(20, h - 20, 1, w, h), "right click");
        // While the picker is closed, keys and typed characters reach the screen.
        assertFalse(QuatavelMenuScreenHelper.handleKey(65) || QuatavelMenuScreenHelper.blocksCharTyped());
        assertTrue(QuatavelMenuScreenHelper.handleMouseClick(20, h - 20, 0, w, h));
        assertTrue(ColorPickerPopup.isOpen());
        assertTrue(drawn(() -> QuatavelMenuScreenHelper.renderOverlays(new class_332(host.client(),
                new class_4597.class_4598()), 0, 0, w, h)) > closed, "picker drawn over the swatch");
        // With the picker open, key 65 is consumed and typed characters are blocked.
        assertTrue(QuatavelMenuScreenHelper.handleKey(65) && QuatavelMenuScreenHelper.blocksCharTyped());
        assertTrue(ColorPickerPopup.isOpen(), "other keys are only swallowed");
        // Key 256 closes the picker and writes menu_background.json, with a color entry, into the
        // config folder.
        assertTrue(QuatavelMenuScreenHelper.handleKey(256));
        assertFalse(ColorPickerPopup.isOpen());
        assertTrue(Files.readString(configDir().resolve("menu_background.json")).contains("\"color\""));
    }

    /** SplashOverlayMixin: the shipped GIF is found, decoded and uploaded as the splash texture. */
    @Test
    void splashGifIsDecodedIntoTheSplashTexture() {
        // refreshMeta looks up the splash resource. After it, the kind is GIF and the texture is
        // 16 wide.
        QuatavelLoadingResources.refreshMeta(host.client());
        assertTrue(QuatavelLoadingResources.hasCustomSplash());
        assertEquals(QuatavelLoadingResources.SplashKind.GIF, QuatavelLoadingResources.getKind());
        assertEquals(16, QuatavelLoadingResources.getTexW());
        // The texture is fetched through method_1531().method_4619 under LOADING_SPLASH_ANIM. The
        // cast fails if something other than a class_1043 is registered there.
        class_1043 texture = (class_1043) host.client().method_1531().method_4619(QuatavelLoadingResources.LOADING_SPLASH_ANIM);
        // Pixel (15, 15) lies in the last column of the 16-wide texture, and it holds the first
        // frame's value after the upload.
        assertEquals(0xFFFFFFFF, texture.method_4525().method_61940(15, 15), "first frame copied in");
    }

    /** InGameHudBlurSnapshotMixin: at HUD render HEAD the main framebuffer is copied for the blur. */
    @Test
    void hudBlurSnapshotCopiedOnlyForHudOrMirageHud() {
        // Both modules are off before the world loads, so the first count starts from zero.
        module(Hud.class).setEnabled(false);
        module(MirageGlass.class).setEnabled(false);
        run("world");
        assertEquals(0, drawn(Hud::prepareBlurSnapshotIfEnabled));
        module(MirageGlass.class).setEnabled(true);
        // MirageGlass on its own triggers the copy, one quad of 4 vertices. After it, the snapshot
        // has a non-zero color attachment.
        assertEquals(4, drawn(Hud::prepareBlurSnapshotIfEnabled), "main copied as one quad");
        assertTrue(ClickGuiFramebufferSnapshot.getColorAttachmentOrZero() != 0);
        module(MirageGlass.class).setEnabled(false);
        module(Hud.class).setEnabled(true);
        // Hud on its own triggers the same single-quad copy.
        assertEquals(4, drawn(Hud::prepareBlurSnapshotIfEnabled));
        module(Hud.class).setEnabled(false);
    }

    /** PlayerEntityModelEmoteMixin mixes the pose in by blend(0) over durationTicks(). */
    @Test
    void emotePoseBlendFadesInAndOut() {
        run("world");
        module(EmoteModule.class).setEnabled(true);
        EmoteManager.play("L");
        // Right after play the blend is still 0.
        assertEquals(0f, EmoteManager.blend(0));
        run("tick 3");
        // After 3 ticks the phase is 3 and the blend has reached 0.5.
        assertEquals(3f, EmoteManager.phase(0));
        assertEquals(0.5f, EmoteManager.blend(0), 1e-6);
        run("tick 10");
        // By 13 ticks in, the pose is fully blended.
        assertEquals(1f, EmoteManager.blend(0));
        run("tick 40");
        // 3 + 10 + 40 = 53 ticks have run out of durationTicks() = 56, leaving 3 ticks, and there
        // the fade-out is back at 0.5.
        assertEquals(56, EmoteManager.durationTicks());
        assertEquals(0.5f, EmoteManager.blend(0), 1e-6, "fading out 3 ticks before the end");
        module(EmoteModule.class).setEnabled(false);
        // Disabling the module drops the blend to 0 at once.
        assertEquals(0f, EmoteManager.blend(0));
    }

    /** Gates read by InGameHudScoreboardMixin, CircleCrosshairMixin and CameraMixin. */
    @Test
    void scoreboardCrosshairAndCameraGatesFollowTheModule() {
        ScoreboardFeatures sb = module(ScoreboardFeatures.class);
        assertFalse(sb.shouldHideScoreboard() || sb.shouldOffset(), "disabled");
        sb.setEnabled(true);
        // Offset and hiding exclude each other. While the module is on the board is offset, unless
        // No Scoreboard is set, which hides it instead. Neither applies while the module is off.
        assertTrue(sb.shouldOffset() && !sb.shouldHideScoreboard());
        set(sb, "No Scoreboard", true);
        assertTrue(sb.shouldHideScoreboard() && !sb.shouldOffset());
        sb.setEnabled(false);
        assertFalse(sb.shouldHideScoreboard());
        set(sb, "No Scoreboard", false);

        CircleCrosshair cc = module(CircleCrosshair.class);
        assertFalse(cc.replacesVanillaCrosshair());
        cc.setEnabled(true);
        // The circle replaces the vanilla crosshair only while the module is enabled and Hide
        // vanilla is on.
        assertTrue(cc.replacesVanillaCrosshair());
        set(cc, "Hide vanilla", false);
        assertFalse(cc.replacesVanillaCrosshair());
        cc.setEnabled(false);
        set(cc, "Hide vanilla", true);

        SmoothCamera cam = module(SmoothCamera.class);
        cam.setEnabled(true);
        // The fields are written directly to mimic a frame that has already seeded the smoothed
        // camera.
        cam.initialized = true;
        cam.smoothPos = new class_243(1, 2, 3);
        // Disabling must reset both fields.
        cam.setEnabled(false);
        assertFalse(cam.initialized, "the next enabled frame seeds afresh");
        assertNull(cam.smoothPos);
    }

    /**
     * Only field_53528, set from id, and field_53529, set from name, are filled in. Every other
     * field keeps its default.
     */
    private static class_10055 state(int id, String name) {
        class_10055 s = new class_10055();
        s.field_53528 = id;
        s.field_53529 = name;
        return s;
    }

    /**
     * vertexCount is a running static total, so only the difference across r is returned.
     */
    private static long drawn(Runnable r) {
        long before = class_287.vertexCount;
        r.run();
        return class_287.vertexCount - before;
    }

    /**
     * Sets the first setting whose display name matches. A missing name throws from orElseThrow,
     * and the unchecked cast lets a value of any type through to set.
     */
    @SuppressWarnings("unchecked")
    private static void set(Module m, String name, Object value) {
        ((Setting<Object>) m.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow()).set(value);
    }
}
