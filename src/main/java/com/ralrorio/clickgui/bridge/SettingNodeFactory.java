/*
 * Turns core module settings into click GUI elements. create picks a node class from the setting's
 * runtime type, and each node reads and writes that setting directly. Nodes can nest through
 * parent, which feeds the id path, group inheritance and visibility. Every setter compares against
 * the current value and only writes and calls refreshGui when it differs; refreshGui notifies the
 * owning ModuleBridge.
 */
package com.ralrorio.clickgui.bridge;

import com.ralrorio.clickgui.model.ButtonElement;
import com.ralrorio.clickgui.model.ChoiceSetting;
import com.ralrorio.clickgui.model.ColorElement;
import com.ralrorio.clickgui.model.Element;
import com.ralrorio.clickgui.model.IndexSetting;
import com.ralrorio.clickgui.model.SliderElement;
import com.ralrorio.clickgui.model.TextSetting;
import com.ralrorio.clickgui.model.Toggle;
import com.ralrorio.clickgui.render.Translator;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.IntSetting;
import com.ralrorio.core.module.setting.ModeSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.module.setting.StringSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.List;

final class SettingNodeFactory {

    private SettingNodeFactory() {
    }

    /**
     * The instanceof checks run in this order and the first match wins. An IntSetting becomes a
     * KeybindSettingNode, and any unmatched type falls back to a plain SettingNode with no value
     * editing.
     */
    static Element create(ModuleBridge owner, Setting setting, int index, SettingNode parent) {
        if (setting instanceof BooleanSetting s) {
            return new BooleanSettingNode(owner, s, index, parent);
        }
        if (setting instanceof DoubleSetting s) {
            return new NumberSettingNode(owner, s, index, parent);
        }
        if (setting instanceof EnumSetting s) {
            return new EnumSettingNode(owner, s, index, parent);
        }
        if (setting instanceof ModeSetting s) {
            return new ModeSettingNode(owner, s, index, parent);
        }
        if (setting instanceof ColorSetting s) {
            return new ColorSettingNode(owner, s, index, parent);
        }
        if (setting instanceof IntSetting s) {
            return new KeybindSettingNode(owner, s, index, parent);
        }
        if (setting instanceof StringSetting s) {
            return new TextSettingNode(owner, s, index, parent);
        }
        if (setting instanceof ActionSetting s) {
            return new ButtonSettingNode(owner, s, index, parent);
        }
        return new SettingNode(owner, setting, index, parent);
    }

    static class SettingNode implements Element {
        final ModuleBridge owner;
        final Setting setting;
        final int order;
        final SettingNode parent;
        final String id;

        SettingNode(ModuleBridge owner, Setting setting, int order, SettingNode parent) {
            this.owner = owner;
            this.setting = setting;
            this.order = order;
            this.parent = parent;
            // The id chains parent ids with "/" and ends each part with the setting name and its
            // identity hash in hex. For example, a parent "Mode@1a2b" and a setting "Speed" with
            // hash 0x3c4d give "Mode@1a2b/Speed@3c4d", which getLabel returns.
            this.id = (parent == null ? "" : parent.id + "/") + setting.getName()
                    + "@" + Integer.toHexString(System.identityHashCode(setting));
        }

        @Override
        public String getLabel() {
            return id;
        }

        @Override
        public String getTooltip() {
            // Translated per owning module, keyed by the owner's subtitle and the raw setting
            // name.
            return Translator.translate(owner.getSubtitle(), setting.getName());
        }

        @Override
        public String getGroup() {
            // A top-level setting with a null tab gets the empty group.
            String tab = setting.getTab();
            // Settings without their own tab inherit the parent's group
            if ((tab == null || tab.isEmpty()) && parent != null) {
                return parent.getGroup();
            }
            return tab == null ? "" : Translator.translate(tab);
        }

        @Override
        public boolean isVisible() {
            // An exception from the setting's own visibility check counts as visible. A node is
            // hidden whenever any ancestor is hidden.
            boolean self;
            try {
                self = setting.isVisible();
            } catch (Throwable t) {
                self = true;
            }
            return self && (parent == null || parent.isVisible());
        }

        @Override
        public void onActivate() {
            // Activation resets the setting through Module.resetDeep and then refreshes the GUI.
            Module.resetDeep(setting);
            refreshGui();
        }

        @Override
        public int getOrder() {
            return order;
        }

        void refreshGui() {
            // Subclasses call this only after an actual change, so the owner is not notified on
            // no-op writes.
            owner.notifyChanged();
        }
    }

    static final class BooleanSettingNode extends SettingNode implements Toggle {
        private final BooleanSetting toggle;

        BooleanSettingNode(ModuleBridge owner, BooleanSetting setting, int order, SettingNode parent) {
            super(owner, setting, order, parent);
            this.toggle = setting;
        }

        @Override
        public boolean isEnabled() {
            return toggle.getValue();
        }

        @Override
        public void setEnabled(boolean value) {
            if (toggle.getValue() != value) {
                toggle.setValue(value);
                refreshGui();
            }
        }
    }

    static final class NumberSettingNode extends SettingNode implements SliderElement {
        private final com.ralrorio.core.module.setting.DoubleSetting number;

        NumberSettingNode(ModuleBridge owner, com.ralrorio.core.module.setting.DoubleSetting setting,
                int order, SettingNode parent) {
            super(owner, setting, order, parent);
            this.number = setting;
        }

        @Override
        public double getValue() {
            return number.getValue();
        }

        @Override
        public void setValue(double value) {
            if (number.getValue() != value) {
                number.setValue(value);
                refreshGui();
            }
        }

        @Override
        public double getMin() {
            return number.getMin();
        }

        @Override
        public double getMax() {
            return number.getMax();
        }

        @Override
        public double getStep() {
            return number.getStep();
        }
    }

    static final class EnumSettingNode extends SettingNode implements ChoiceSetting {
        private final EnumSetting<?> choice;

        EnumSettingNode(ModuleBridge owner, EnumSetting<?> setting, int order, SettingNode parent) {
            super(owner, setting, order, parent);
            this.choice = setting;
        }

        private Enum<?>[] getConstants() {
            // getDeclaringClass is used so that constants with their own bodies still resolve to
            // the enum type's full constant list. The current value therefore fixes which enum is
            // offered.
            return choice.getValue().getDeclaringClass().getEnumConstants();
        }

        @Override
        public String getChoice() {
            return String.valueOf(choice.getValue());
        }

        @Override
        public void setChoice(String choiceLabel) {
            for (Enum<?> c : getConstants()) {
                // A label matches either the constant's toString or its name. An unknown label
                // leaves the value unchanged and does not refresh.
                if (String.valueOf(c).equals(choiceLabel) || c.name().equals(choiceLabel)) {
                    if (c != choice.getValue()) {
                        ((EnumSetting) choice).setValue(c);
                        refreshGui();
                    }
                    return;
                }
            }
        }

        @Override
        public List<String> getChoices() {
            List<String> result = new ArrayList<>();
            for (Enum<?> c : getConstants()) {
                result.add(String.valueOf(c));
            }
            return result;
        }
    }

    static final class ModeSettingNode extends SettingNode implements ChoiceSetting {
        private final ModeSetting mode;

        ModeSettingNode(ModuleBridge owner, ModeSetting setting, int order, SettingNode parent) {
            super(owner, setting, order, parent);
            this.mode = setting;
        }

        @Override
        public String getChoice() {
            String v = mode.getValue();
            return v == null ? "" : v;
        }

        @Override
        public void setChoice(String choiceLabel) {
            // choiceLabel must be non-null. It is stored as given and is not checked against
            // getOptions.
            if (!choiceLabel.equals(mode.getValue())) {
                mode.setValue(choiceLabel);
                refreshGui();
            }
        }

        @Override
        public List<String> getChoices() {
            List<String> opts = mode.getOptions();
            return opts == null ? List.of() : opts;
        }
    }

    static final class ColorSettingNode extends SettingNode implements ColorElement {
        private final ColorSetting color;

        ColorSettingNode(ModuleBridge owner, ColorSetting setting, int order, SettingNode parent) {
            super(owner, setting, order, parent);
            this.color = setting;
        }

        @Override
        public int getValue() {
            int argb = color.getPacked();
            // Without alpha support the alpha byte is forced to opaque. For example, a packed
            // 0x00123456 reads as 0xFF123456.
            return color.isAlpha() ? argb : (argb | 0xFF000000);
        }

        @Override
        public void setValue(int argb) {
            if (color.getPacked() != argb) {
                // The same opaque forcing is applied on write when the setting has no alpha
                // channel.
                color.setPacked(color.isAlpha() ? argb : (argb | 0xFF000000));
                refreshGui();
            }
        }

        @Override
        public boolean isEditable() {
            // Editability follows the setting's alpha support.
            return color.isAlpha();
        }
    }

    static final class KeybindSettingNode extends SettingNode implements IndexSetting {
        private final com.ralrorio.core.module.setting.IntSetting keybind;

        KeybindSettingNode(ModuleBridge owner, com.ralrorio.core.module.setting.IntSetting setting,
                int order, SettingNode parent) {
            super(owner, setting, order, parent);
            this.keybind = setting;
        }

        @Override
        public int getIndex() {
            return keybind.getValue();
        }

        @Override
        public void setIndex(int index) {
            if (keybind.getValue() != index) {
                keybind.setValue(index);
                refreshGui();
            }
        }

        @Override
        public boolean isUnset() {
            // Zero or any negative value counts as no binding.
            return keybind.getValue() <= 0;
        }
    }

    static final class TextSettingNode extends SettingNode implements TextSetting {
        private final StringSetting text;

        TextSettingNode(ModuleBridge owner, StringSetting setting, int order, SettingNode parent) {
            super(owner, setting, order, parent);
            this.text = setting;
        }

        @Override
        public String getText() {
            // A null stored value is shown as an empty string.
            String v = text.getValue();
            return v == null ? "" : v;
        }

        @Override
        public void setText(String value) {
            // value must be non-null because equals is called on it.
            if (!value.equals(text.getValue())) {
                text.setValue(value);
                refreshGui();
            }
        }

        @Override
        public int getMaxLength() {
            // Fixed cap reported to the editor, not enforced when setText writes.
            return 256;
        }
    }

    static final class ButtonSettingNode extends SettingNode implements ButtonElement {
        private final ActionSetting button;

        ButtonSettingNode(ModuleBridge owner, ActionSetting setting, int order, SettingNode parent) {
            super(owner, setting, order, parent);
            this.button = setting;
        }

        @Override
        public String getTitle() {
            String d = button.getDescription();
            // Falls back to a fixed title when the description is null or empty.
            return (d == null || d.isEmpty()) ? StringDecoder.decode("") : d;
        }

        @Override
        public void onActivate() {
        }

        @Override
        public void click() {
            // Each click runs the action and refreshes, with no change check.
            button.click();
            refreshGui();
        }
    }
}
