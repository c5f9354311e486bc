/*
 * A HUD element supplies its own position and last bounds, while its scale, default position and
 * flag are kept in ModuleSettingStore under hudKey(). That key defaults to the simple class name,
 * so two classes with the same simple name share those entries.
 */
package com.ralrorio.core.module;

public interface HudElement {
    int getHudX();
    int getHudY();
    void setHudPos(int x, int y);
    int[] getLastBounds();

    default float getHudScale() {
        return ModuleSettingStore.getMultiplier(hudKey());
    }

    default void setHudScale(float scale) {
        ModuleSettingStore.setMultiplier(hudKey(), scale);
    }

    /**
     * Without a stored default, only the scale and flag are reset and the position stays.
     */
    default void resetHudPos() {
        int[] def = ModuleSettingStore.getRange(hudKey());
        if (def != null) setHudPos(def[0], def[1]);
        setHudScale(1.0f);
        setHudEnabled(false);
    }

    default boolean isHudEnabled() { return ModuleSettingStore.isFlagged(hudKey()); }
    default void setHudEnabled(boolean enabled) { ModuleSettingStore.setFlagged(hudKey(), enabled); }

    default void saveHudPosition() { ModuleSettingStore.putRange(hudKey(), getHudX(), getHudY()); }

    default boolean shouldRenderHud() { return true; }

    default boolean isHudPinned() { return false; }

    default String hudKey() { return this.getClass().getSimpleName(); }

    default boolean isHudUnscaled() { return false; }

    /** Drawn under its own scale by ModuleManager.renderOne, so a renderer that wants one size undoes it. */
    default boolean shouldCompensateScale() { return shouldRenderHud() && !isHudUnscaled(); }
}
