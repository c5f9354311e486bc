package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.HudProvider;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_332;

/**
 * The vanilla-HUD layout: every vanilla HUD part (HudElement) gets a HudElementState that the HUD
 * editor moves, scales and hides, and the HUD mixins apply while the module is on. Also carries the
 * vanilla HUD and inventory tweaks the mixins read (action bar, item name, hotbar selector,
 * scoreboard background opacity, container dim, inventory alpha, inventory scale).
 */
public final class HudModule extends Module implements HudProvider {
    private static HudModule instance;
    private final Map<HudElement, HudElementState> states = new EnumMap<>(HudElement.class);

    private final BooleanSetting hideActionBar = new BooleanSetting("Hide action bar", false);
    private final BooleanSetting hideItemName = new BooleanSetting("Hide item name", false);
    private final BooleanSetting hideSelector = new BooleanSetting("Hide hotbar selector", false);
    private final BooleanSetting scoreboardBackground = new BooleanSetting("Scoreboard background", false);
    private final DoubleSetting scoreboardOpacity = new DoubleSetting("Scoreboard opacity", 0.0, 1.0, 0.3, 0.05);
    private final DoubleSetting containerDim = new DoubleSetting("Container dim", 0.0, 1.0, 1.0, 0.05);
    private final DoubleSetting inventoryAlpha = new DoubleSetting("Inventory opacity", 0.1, 1.0, 1.0, 0.05);
    private final DoubleSetting inventoryScale = new DoubleSetting("Inventory scale", 0.0, 6.0, 0.0, 0.5);

    public HudModule() {
        super("HUD Layout", "Move, scale and hide the vanilla HUD", ModuleCategory.HUD, false);
        for (HudElement element : HudElement.values()) {
            states.put(element, new HudElementState(element));
        }
        scoreboardBackground.children(scoreboardOpacity);
        addSettings(hideActionBar, hideItemName, hideSelector, scoreboardBackground, containerDim,
                inventoryAlpha, inventoryScale);
        instance = this;
    }

    public static HudModule getInstance() {
        return instance;
    }

    /** the part's state while the module is on, else null (vanilla layout) */
    public static HudElementState getActiveState(HudElement element) {
        HudModule m = instance;
        return m == null || !m.isEnabled() ? null : m.states.get(element);
    }

    /** the part is hidden by the layout (while editing it still draws, see isVisibleInEditor) */
    public static boolean isActive(HudElement element) {
        HudElementState state = getActiveState(element);
        return state != null && state.isHidden();
    }

    /** true when the vanilla part must not be drawn: hidden and the HUD editor is closed */
    public static boolean isVisibleInEditor(HudElement element) {
        return isActive(element) && !ModuleManager.editing();
    }

    /**
     * Reports the part's default box for this frame and, when it is moved or scaled, pushes a matrix
     * with its transform; returns whether a matrix was pushed (the caller pops it). With clamp the
     * moved box is kept on screen.
     */
    public static boolean renderState(class_332 context, HudElement element, int x, int y, int width, int height,
                                      boolean clamp) {
        HudElementState state = getActiveState(element);
        if (state == null) {
            return false;
        }
        state.setBounds(x, y, width, height);
        state.setClamp(clamp, context.method_51421(), context.method_51443());
        if (state.isSkipped()) {
            return false;
        }
        context.method_51448().pushMatrix();
        state.applyTransform(context);
        return true;
    }

    /** pushes a matrix with the part's transform (identity when untouched); pair with popTransform */
    public static void pushTransform(class_332 context, HudElement element) {
        context.method_51448().pushMatrix();
        HudElementState state = getActiveState(element);
        if (state != null && !state.isSkipped()) {
            state.applyTransform(context);
        }
    }

    public static void popTransform(class_332 context) {
        context.method_51448().popMatrix();
    }

    /** dim factor of container backgrounds, 1 = vanilla */
    public static float getPadding() {
        HudModule m = instance;
        return m == null || !m.isEnabled() ? 1.0f : m.containerDim.getFloatValue();
    }

    /** alpha of inventory background sprites, 1 = vanilla */
    public static float getBorderWidth() {
        HudModule m = instance;
        return m == null || !m.isEnabled() ? 1.0f : m.inventoryAlpha.getFloatValue();
    }

    /** inventory scale (0 = vanilla), read by InventoryScale */
    public double getSpacing() {
        return isEnabled() ? inventoryScale.getValue() : 0.0;
    }

    public boolean isArmorShown() {
        return isEnabled() && hideActionBar.getValue();
    }

    public boolean isHungerShown() {
        return isEnabled() && hideItemName.getValue();
    }

    public boolean isHealthShown() {
        return isEnabled() && hideSelector.getValue();
    }

    public boolean isFullyVisible() {
        return isEnabled() && scoreboardBackground.getValue();
    }

    /** the scoreboard background: black at the chosen opacity */
    public int getOpacity() {
        return Math.round(scoreboardOpacity.getFloatValue() * 255) << 24;
    }

    /** the vanilla parts, for the HUD editor */
    @Override
    public List<com.ralrorio.core.module.HudElement> extraHuds() {
        return new ArrayList<>(states.values());
    }

    @Override
    public void writeExtra(JsonObject obj) {
        JsonObject layout = new JsonObject();
        for (HudElementState state : states.values()) {
            if (state.isSkipped() && !state.isHidden()) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("x", state.getOffsetX());
            o.addProperty("y", state.getOffsetY());
            o.addProperty("scale", state.getHudScale());
            o.addProperty("hidden", state.isHidden());
            layout.add(state.element.name(), o);
        }
        obj.add("layout", layout);
    }

    @Override
    public void readExtra(JsonObject obj) {
        if (obj == null || !obj.has("layout") || !obj.get("layout").isJsonObject()) {
            return;
        }
        JsonObject layout = obj.getAsJsonObject("layout");
        for (HudElementState state : states.values()) {
            JsonObject o = layout.has(state.element.name()) && layout.get(state.element.name()).isJsonObject()
                    ? layout.getAsJsonObject(state.element.name()) : null;
            if (o == null) {
                state.resetHudPos();
            } else {
                state.setOffset(o.has("x") ? o.get("x").getAsInt() : 0, o.has("y") ? o.get("y").getAsInt() : 0);
                state.setHudScale(o.has("scale") ? o.get("scale").getAsFloat() : 1.0f);
                state.setHudEnabled(o.has("hidden") && o.get("hidden").getAsBoolean());
            }
        }
    }
}
