/*
 * After method_62409 returns, the cached lines in data.field_53589 are rewritten when
 * display.method_5854() is a class_1657. The line matching the player's name goes through
 * NametagsModule.decorate, is re-measured with the shadowed field_42531, and replaces that entry
 * in a copy of the list. The stored width then grows to fit the new line. Nothing changes when the
 * module is missing, when no line matches, or when decorate hands back the same instance.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.NametagsModule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10071;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_5481;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8138.class_8141.class)
public abstract class TextDisplayEntityRendererMixin
{
    @Shadow @Final private class_327 field_42531;

    @Inject(method = "method_62409(Lnet/minecraft/class_8113$class_8123;Lnet/minecraft/class_10071;F)V", at = @At("RETURN"))
    private void crescent$decorateRiderTag(class_8113.class_8123 display, class_10071 data, float tickDelta,
            CallbackInfo ci)
    {
        if (!(display.method_5854() instanceof class_1657 player) || data.field_53589 == null)
            return;

        NametagsModule module = NametagsModule.get();
        if (module == null)
            return;

        // Find the line holding the riding player's name.
        List<class_8113.class_8123.class_8126> lines = data.field_53589.comp_1247();
        // A negative index means no line carries the name, so the lines stay as method_62409 built
        // them.
        int nameLine = NametagsModule.nameLine(lines, player.method_7334().name());
        if (nameLine < 0)
            return;

        class_2561 text = NametagsModule.textOf(lines.get(nameLine).comp_1249());
        class_2561 decorated = module.decorate(text, player.method_5667());
        // This compares identity, not equals: only a different instance from decorate leads to the
        // re-measure and rebuild below.
        if (decorated == text)
            return;

        class_5481 ordered = decorated.method_30937();
        int width = field_42531.method_30880(ordered);
        // The list from comp_1247 is copied before one entry is replaced, so it is never edited in
        // place.
        List<class_8113.class_8123.class_8126> updated = new ArrayList<>(lines);
        updated.set(nameLine, new class_8113.class_8123.class_8126(ordered, width));

        // Math.max keeps the old width when the decorated line is narrower. With an old width of
        // 80, a new width of 60 keeps 80, and a new width of 95 raises it to 95.
        data.field_53589 = new class_8113.class_8123.class_8125(updated,
                Math.max(data.field_53589.comp_1248(), width));
    }
}
