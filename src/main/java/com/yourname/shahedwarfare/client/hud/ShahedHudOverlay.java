/*
 * Draws the FPV HUD every frame. The overlay lambda returns early unless FPV is on and both a
 * controlled drone and a local player exist. It then works out interference from the
 * drone-to-player distance plus externalJamming, darkens the screen past 0.45 and prints four
 * lines of text. calculateInterference is public and static, so other code can use the same
 * distance rule.
 */
package com.yourname.shahedwarfare.client.hud;

import com.yourname.shahedwarfare.client.camera.FpvCameraHandler;
import com.yourname.shahedwarfare.client.input.ClientInputHandler;
import com.yourname.shahedwarfare.entity.AbstractShahedEntity;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * FPV flight HUD: speed, fuel, throttle and signal as plain text in the top-left corner, drawn only
 * while the FPV view is on. Registered by client.ClientSetup.
 */
public final class ShahedHudOverlay {

    /**
     * Extra jamming from outside sources, 0..1, added to the range interference. Nothing sets it
     * yet, so it stays 0.
     */
    public static float externalJamming = 0f;

    public static final IGuiOverlay HUD = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        if (!FpvCameraHandler.isFpvActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        AbstractShahedEntity drone = FpvCameraHandler.getControlledDrone();
        if (drone == null || mc.f_91074_ == null) return;

        // The drone's distance to the local player is used as the operator distance fed to the
        // interference formula.
        float interference = calculateInterference(drone.m_20270_(mc.f_91074_), externalJamming, drone);
        // Past 0.45, where the camera starts to shake, the picture also darkens with the signal.
        if (interference > 0.45f) {
            // Alpha is (interference - 0.45) * 200 in the top byte with black RGB. At interference
            // 1.0 that gives 0.55 * 200 = 110 out of 255, so the screen never goes fully black.
            graphics.m_280509_(0, 0, screenWidth, screenHeight, (int) ((interference - 0.45f) * 200f) << 24);
        }

        Font font = mc.f_91062_;
        // Each line is spaced one font height plus 2 pixels below the previous one, starting 6
        // pixels in from the top-left corner.
        int x = 6, y = 6, step = font.f_92710_ + 2;
        // Speed in the strike-speed unit, blocks per second (drone units × 3.6).
        graphics.m_280488_(font, String.format(Locale.ROOT, "Скорость: %.0f бл/с", drone.getCurrentSpeed() * 3.6f), x, y, 0xFFFFFF);
        graphics.m_280488_(font, String.format(Locale.ROOT, "Топливо: %.0f / %.0f", drone.getFuel(), drone.getMaxFuelPublic()), x, y + step, 0xFFFFFF);
        // Throttle comes from ClientInputHandler, not from the drone, and is multiplied by 100 to
        // show a percentage.
        graphics.m_280488_(font, String.format(Locale.ROOT, "Газ: %.0f%%", ClientInputHandler.getCurrentThrottle() * 100f), x, y + step * 2, 0xFFFFFF);
        // Signal is the complement of interference; its colour turns red at the same 0.45
        // threshold that starts the darkening.
        graphics.m_280488_(font, String.format(Locale.ROOT, "Сигнал: %.0f%%", (1f - interference) * 100f), x, y + step * 3,
                interference > 0.45f ? 0xFF5555 : 0x55FF55);
    };

    private ShahedHudOverlay() {}

    /**
     * Interference 0..1 for a drone at the given distance from its operator. It grows linearly
     * from 0 at the operator to 1 at the range a client still tracks the drone (ModEntities: 96
     * chunks = 1536 blocks for jets, 64 chunks = 1024 blocks for propeller drones), plus any
     * external jamming.
     */
    public static float calculateInterference(float distance, float externalJamming, AbstractShahedEntity drone) {
        // For example, a jet 768 blocks away has a range of 96 * 16 = 1536, giving 0.5 before
        // jamming; a null drone falls back to the 1024-block propeller range.
        float range = (drone != null && drone.isJetPowered() ? 96 : 64) * 16f;
        // A negative distance counts as 0, and the sum is clamped to 0..1, so jamming can push the
        // value up to 1 but never past it.
        return Mth.m_14036_(Math.max(0f, distance) / range + externalJamming, 0f, 1f);
    }
}
