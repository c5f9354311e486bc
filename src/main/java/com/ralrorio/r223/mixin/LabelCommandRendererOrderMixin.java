package com.ralrorio.r223.mixin;

import com.ralrorio.core.module.modules.NametagsModule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_11661;
import net.minecraft.class_11689;
import net.minecraft.class_11788;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the label flush with one pass over both label lists, sorted by depth, flushing the
 * buffers between depth groups when the labels do not all share one depth. Each label is drawn
 * through the nametags module's styling when that module is enabled.
 */
@Mixin(value = class_11689.class, remap = false)
public abstract class LabelCommandRendererOrderMixin {

    /** One buffered label plus the list it came from (0 = see-through, 1 = normal). */
    @Unique
    private record Entry(class_11661.class_11672 cmd, int pass) {}

    @Inject(method = "method_73014", at = @At("HEAD"), cancellable = true)
    private void crescent223$renderOrdered(class_11788 labelStorage, class_4597.class_4598 bufferSource,
                                           class_327 font, CallbackInfo ci) {
        ci.cancel();
        LabelStorageAccessor acc = (LabelStorageAccessor) labelStorage.method_74770();
        List<class_11661.class_11672> see = acc.crescent223$seeThrough();
        List<class_11661.class_11672> normal = acc.crescent223$normal();
        if (see.isEmpty() && normal.isEmpty()) return;

        List<Entry> entries = new ArrayList<>(see.size() + normal.size());
        for (var cmd : see) entries.add(new Entry(cmd, 0));
        for (var cmd : normal) entries.add(new Entry(cmd, 1));

        // Largest depth key first; see-through (pass 0) ahead of normal (pass 1) at equal depth.
        entries.sort(Comparator
                .comparingDouble((Entry e) -> e.cmd().comp_4521()).reversed()
                .thenComparingInt(Entry::pass));

        // Flush around and between depth groups only if the labels span more than one depth.
        boolean mixedDepth = false;
        double first = entries.get(0).cmd().comp_4521();
        for (int i = 1; i < entries.size(); i++) {
            if (Double.compare(entries.get(i).cmd().comp_4521(), first) != 0) {
                mixedDepth = true;
                break;
            }
        }

        if (mixedDepth) bufferSource.method_22993();
        double prevDepth = first;
        for (Entry e : entries) {
            class_11661.class_11672 cmd = e.cmd();
            double depth = cmd.comp_4521();
            if (mixedDepth && Double.compare(depth, prevDepth) != 0) {
                bufferSource.method_22993();
                prevDepth = depth;
            }

            class_327.class_6415 mode = e.pass() == 0
                    ? class_327.class_6415.field_33994
                    : class_327.class_6415.field_33993;
            crescent223$drawStyledLabel(font, cmd.comp_4517(), cmd.comp_4515(), cmd.comp_4516(),
                    cmd.comp_4519(), false, cmd.comp_4514(), bufferSource,
                    mode, cmd.comp_4520(), cmd.comp_4518());
        }
        if (mixedDepth) bufferSource.method_22993();
    }

    /**
     * Draws one label, applying the nametags module's background and text-shadow settings when
     * the module is enabled.
     */
    @Unique
    private static void crescent223$drawStyledLabel(class_327 font, class_2561 text,
                                                    float x, float y, int color, boolean shadow, Matrix4f pose,
                                                    class_4597 buffer, class_327.class_6415 displayMode,
                                                    int backgroundColor, int light) {
        NametagsModule m = NametagsModule.get();
        if (m != null && m.isEnabled()) {
            if (displayMode == class_327.class_6415.field_33994 || color != -1) {
                if (m.plainBackground()) {
                    backgroundColor = m.backgroundColor();
                } else {
                    m.drawBackground(font, text, x, y, pose, buffer, displayMode, light);
                    backgroundColor = 0;
                }
            }
            shadow = m.textShadow();
        }
        font.method_27522(text, x, y, color, shadow, pose, buffer, displayMode, backgroundColor, light);
    }
}
