/*
 * Wraps a GlassWidget as a HUD element with a size, a z-index, a lock flag, a visibility condition
 * and its own HudPlacement. On render, the placement turns the screen size and element size into
 * screen bounds. The mouse is mapped into the widget's unscaled local space, and the widget's
 * bounds are reset when its layout is dirty. The widget is then drawn inside a pushed matrix that
 * translates, scales and optionally rotates about the element's center. update, activate and
 * deactivate forward to the widget's update, initialize and destroy, and snapshotPlacement freezes
 * the current placement, size and lock flag into a record.
 */
package com.ralrorio.core.glass.hud;

import com.ralrorio.core.glass.math.GlassController;
import com.ralrorio.core.glass.style.LiquidGlassTheme;
import com.ralrorio.core.glass.ui.GlassWidget;
import com.ralrorio.core.glass.ui.UiBounds;
import com.ralrorio.core.glass.ui.UiContext;
import com.ralrorio.crypto.StringDecoder;

import java.util.function.BooleanSupplier;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public final class GlassHudElement {
   private final class_2960 elementId;
   private final GlassWidget component;
   private final HudPlacement placement;
   private int width;
   private int height;
   private int zIndex;
   private boolean locked;
   private BooleanSupplier visibilityCondition;
   private PlacementSnapshot placementSnapshot;
   /**
    * Static flag shared with HudPlacement; the methods here and there take their normal branches
    * only while it is zero.
    */
   public static int guard;
   /**
    * Built once in the static initializer and used as the text of the constructor's
    * IllegalArgumentException.
    */
   private static final String nullArgumentMessage;

   static {
      // Each character is xored with a key picked by its index modulo 7, so the key sequence
      // repeats every seven characters.
      char[] chars = StringDecoder.decode("").toCharArray();

      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 7) {
            case 0:
               key = 105;
               break;
            case 1:
               key = 53;
               break;
            case 2:
               key = 50;
               break;
            case 3:
               key = 118;
               break;
            case 4:
               key = 78;
               break;
            case 5:
               key = 98;
               break;
            default:
               key = 13;
               break;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      nullArgumentMessage = new String(chars).intern();
   }

   /**
    * Rejects a null identifier or widget; width and height are clamped to at least 1, so a
    * requested 0×-5 element becomes 1×1.
    */
   public GlassHudElement(class_2960 elementId, GlassWidget component, int width, int height) {
      super();
      int guardValue = guard;
      // The default condition makes a new element visible until setVisibilityCondition replaces
      // it.
      this.visibilityCondition = GlassHudElement::alwaysTrue;
      if (elementId == null || component == null) {
         throw new IllegalArgumentException(nullArgumentMessage);
      }

      this.elementId = elementId;
      this.component = component;
      this.width = Math.max(1, width);
      this.height = Math.max(1, height);
      this.placement = new HudPlacement();
      if (guardValue != 0) {
         throw new IllegalArgumentException(nullArgumentMessage);
      }
   }

   public class_2960 getIdentifier() {
      return this.elementId;
   }

   public GlassWidget getComponent() {
      return this.component;
   }

   public HudPlacement getPlacement() {
      return this.placement;
   }

   public int getWidth() {
      return this.width;
   }

   public int getHeight() {
      return this.height;
   }

   /**
    * Marking the widget's layout dirty makes the next render call setBounds with the new size.
    */
   public GlassHudElement setSize(int width, int height) {
      this.width = Math.max(1, width);
      this.height = Math.max(1, height);
      this.component.markLayoutDirty();
      return this;
   }

   public int getZIndex() {
      return this.zIndex;
   }

   public boolean isLocked() {
      return this.locked;
   }

   public GlassHudElement setLocked(boolean locked) {
      this.locked = locked;
      return this;
   }

   public GlassHudElement setVisibilityCondition(BooleanSupplier condition) {
      BooleanSupplier resolved = condition;
      if (guard == 0) {
         // A null condition falls back to always visible rather than being stored, so isVisible
         // never dereferences null.
         resolved = condition == null ? GlassHudElement::isAlwaysVisible : condition;
      }

      this.visibilityCondition = resolved;
      return this;
   }

   boolean isVisible() {
      return this.visibilityCondition.getAsBoolean();
   }

   /**
    * Captures the values current at this moment; later changes to the placement or size do not
    * alter the stored snapshot.
    */
   void snapshotPlacement() {
      this.placementSnapshot = new PlacementSnapshot(this.placement.getAnchor(), this.placement.getPercentX(), this.placement.getPercentY(), this.placement.getOffsetX(), this.placement.getOffsetY(), this.placement.getScale(), this.placement.getRotation(), this.width, this.height, this.locked);
   }

   void render(class_332 graphics, GlassController controller, LiquidGlassTheme theme, int mouseX, int mouseY, float delta) {
      int guardValue = guard;
      if (guardValue == 0 && !this.isVisible()) {
         return;
      }

      // Bounds are already scaled, so x and y are the element's on-screen top-left corner and
      // width and height are the scaled extent.
      UiBounds bounds = this.placement.computeBounds(graphics.method_51421(), graphics.method_51443(), this.width, this.height);
      float scale = this.placement.getScale();
      // mouse position in the element's unscaled local space
      int localMouseX = Math.round((mouseX - bounds.x()) / scale);
      // For example, mouseY 130 with bounds.y 100 and scale 2 gives round(30 / 2) = 15.
      int localMouseY = Math.round((mouseY - bounds.y()) / scale);
      // The widget is always laid out at the local origin with its unscaled size; scaling and
      // rotation come only from the matrix below.
      if (guardValue != 0 || this.component.needsLayout()) {
         this.component.setBounds(new UiBounds(0, 0, this.width, this.height));
      }

      // Push and pop are paired so this element's translate, scale and rotate do not leak into
      // anything drawn afterward.
      Matrix3x2fStack stack = graphics.method_51448();
      stack.pushMatrix();
      // Translate comes before scale so the offset stays in screen pixels while everything drawn
      // after it is scaled.
      stack.translate((float)bounds.x(), (float)bounds.y());
      stack.scale(scale, scale);
      float rotation = this.placement.getRotation();
      if (guardValue == 0) {
         if (rotation != 0.0F) {
            // rotate around the element's center
            stack.translate(this.width / 2.0F, this.height / 2.0F);
            stack.rotate((float)Math.toRadians(rotation));
            stack.translate(-this.width / 2.0F, -this.height / 2.0F);
         }

         // The context carries the local mouse coordinates computed above, so widget hit tests use
         // the same space it draws in.
         this.component.render(new UiContext(graphics, controller, theme, localMouseX, localMouseY, delta, class_156.method_658()));
      }

      stack.popMatrix();
   }

   void update() {
      if (guard == 0 && !this.isVisible()) {
         return;
      }

      this.component.update();
   }

   void activate() {
      this.component.initialize();
   }

   void deactivate() {
      this.component.destroy();
   }

   private static boolean isAlwaysVisible() {
      return true;
   }

   private static boolean alwaysTrue() {
      return true;
   }

   /**
    * Immutable copy of every placement field plus the element's size and lock flag at the time
    * snapshotPlacement ran.
    */
   record PlacementSnapshot(HudAnchor anchor, float percentX, float percentY, int offsetX, int offsetY, float scale, float rotation, int width, int height, boolean locked) {
   }
}
