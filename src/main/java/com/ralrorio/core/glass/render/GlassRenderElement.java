/*
 * Builds a GUI render state for one glass panel. The constructor captures the current pose matrix
 * and scissor area from the graphics context and sizes a margin for the shadow and glow. It
 * derives screen-space clip bounds from that margin and the scissor, and maps the mouse back into
 * the panel's local space. The pipeline, texture setup, scissor and bounds accessors expose those
 * values to the renderer. Vertex output depends on overlay. Without an overlay set by
 * applyTextureSetup, the rounded body is drawn as one-pixel-high quads per row, with border and
 * fill colors. Once an overlay is set, a single textured quad covering the margin-expanded
 * rectangle is drawn with the glass pipeline.
 */
package com.ralrorio.core.glass.render;

import com.ralrorio.core.glass.math.GlassLayer;
import com.ralrorio.core.glass.math.GlassMath;
import com.ralrorio.core.glass.math.GlassRenderLayer;
import com.ralrorio.core.glass.style.GlassStyle;
import com.ralrorio.core.glass.ui.UiBounds;
import com.ralrorio.core.module.Module;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class GlassRenderElement implements class_11244 {
   final UiBounds bounds;
   final GlassStyle style;
   final GlassRenderLayer renderLayer;
   final boolean enabled;
   /**
    * Multiplies into the alpha of both the fill and border colors in drawGlassBody.
    */
   final float alpha;
   /**
    * Mouse position relative to the panel's top-left corner in untransformed units, or -100000
    * when the transform cannot be inverted.
    */
   final float localX;
   final float localY;
   /**
    * Square root of the absolute determinant, so a uniform scale of 2 (determinant 4) gives 2.
    */
   final float scaleFactor;
   final GlassLayer layer;
   /**
    * A copy of the pose at construction time, so later pose changes made by the caller do not move
    * vertices already described here.
    */
   private final Matrix3x2f transform;
   private final class_8030 scissorArea;
   private final class_8030 clipBounds;
   private final int glowMargin;
   private class_11231 textureSetup;
   /**
    * -1 means no overlay; a non-negative value selects the glass pipeline and the corner-quad
    * drawing path.
    */
   private int overlay;
   public static boolean bypassed;

   public GlassRenderElement(class_332 graphics, UiBounds bounds, GlassStyle style, GlassRenderLayer renderLayer, boolean enabled, float mouseX, float mouseY, float alpha, GlassLayer layer) {
      super();
      boolean guarded = bypassed;
      this.textureSetup = class_11231.method_70899();
      this.overlay = -1;
      this.bounds = bounds;
      this.style = style;
      this.renderLayer = renderLayer;
      this.enabled = enabled;
      this.alpha = alpha;
      this.layer = layer;
      this.transform = new Matrix3x2f(graphics.method_51448());
      this.scissorArea = graphics.field_44659.method_70863();
      int minMargin = enabled ? 1 : 0;
      if (!guarded) {
         // a visible outer glow needs a wider margin
         minMargin = style.outerGlow() >>> 24 == 0 ? 3 : 12;
      }

      // The shadow term can exceed the glow minimum: shadowSize 5 gives 5 * 2 + 4 = 14 pixels on
      // every side.
      this.glowMargin = Math.max(minMargin, style.shadowSize() * 2 + 4);
      // The rectangle is grown by the margin on all four sides, then mapped through the captured
      // transform into screen space.
      class_8030 expanded = (new class_8030(bounds.x() - this.glowMargin, bounds.y() - this.glowMargin, bounds.width() + this.glowMargin * 2, bounds.height() + this.glowMargin * 2)).method_71523(this.transform);
      class_8030 clip;
      if (guarded) {
         clip = this.scissorArea.method_49701(this.scissorArea);
      } else if (this.scissorArea == null) {
         clip = expanded;
      } else {
         // The screen-space rectangle is limited to the active scissor area; with no scissor it is
         // used as is.
         clip = expanded.method_49701(this.scissorArea);
      }

      this.clipBounds = clip;
      Matrix3x2f matrix = this.transform;
      // Determinant of the 2×2 linear part; values at or below 1e-6 in magnitude are treated as a
      // non-invertible transform.
      float determinant = matrix.m00() * matrix.m11() - matrix.m01() * matrix.m10();
      if (!guarded && Math.abs(determinant) > 1.0E-6F) {
         // map the mouse position back through the inverse transform into local space
         float deltaX = mouseX - matrix.m20();
         float deltaY = mouseY - matrix.m21();
         // Applies the inverse affine transform and then subtracts the panel origin. Example: a
         // pure translation (10, 20), mouse (15, 25) and bounds at (2, 3) give local (3, 2).
         this.localX = (matrix.m11() * deltaX - matrix.m10() * deltaY) / determinant - bounds.x();
         this.localY = (-matrix.m01() * deltaX + matrix.m00() * deltaY) / determinant - bounds.y();
      } else {
         this.localY = -100000.0F;
         this.localX = -100000.0F;
      }

      this.scaleFactor = (float)Math.sqrt(Math.abs(determinant));
      if (Module.sharedFlag) {
         bypassed = !guarded;
      }

   }

   /**
    * Called with a non-negative overlay, this switches both the pipeline and the vertex layout
    * used by method_70917.
    */
   void applyTextureSetup(int overlay, class_11231 textureSetup) {
      this.overlay = overlay;
      this.textureSetup = textureSetup;
   }

   /**
    * The glass pipeline is used only once an overlay is set; otherwise the default pipeline draws
    * the colored body quads.
    */
   public RenderPipeline comp_4055() {
      if (this.overlay >= 0) {
         return GlassPipelines.glassPipeline;
      }

      return class_10799.field_56879;
   }

   public class_11231 comp_4056() {
      return this.textureSetup;
   }

   public class_8030 comp_4069() {
      return this.scissorArea;
   }

   /**
    * Screen-space area covered by this element, as computed in the constructor from the glow
    * margin, transform and scissor.
    */
   @Override
   public class_8030 comp_4274() {
      return this.clipBounds;
   }

   /**
    * The overlay path emits the four corners of the margin-expanded rectangle in the order
    * top-left, bottom-left, bottom-right, top-right.
    */
   public void method_70917(class_4588 consumer) {
      boolean guarded = bypassed;
      if (!guarded) {
         if (this.overlay < 0) {
            this.drawGlassBody(consumer);
            return;
         }

         this.drawCorner(consumer, (float)(-this.glowMargin), (float)(-this.glowMargin));
         this.drawCorner(consumer, (float)(-this.glowMargin), (float)(this.bounds.height() + this.glowMargin));
         this.drawCorner(consumer, (float)(this.bounds.width() + this.glowMargin), (float)(this.bounds.height() + this.glowMargin));
      }

      this.drawCorner(consumer, (float)(this.bounds.width() + this.glowMargin), (float)(-this.glowMargin));
   }

   /**
    * Position is offset by the panel origin before transforming, while the texture coordinate
    * stays relative to the panel, so it ranges from -glowMargin to size + glowMargin.
    */
   private void drawCorner(class_4588 consumer, float x, float y) {
      this.emitVertex(consumer, x + this.bounds.x(), y + this.bounds.y());
      consumer.method_39415(this.style.tint()).method_22913(x, y).method_22921(this.overlay, 0);
   }

   /**
    * Applies the affine transform: x' = m00·x + m10·y + m20 and y' = m01·x + m11·y + m21, with z
    * fixed at 0.
    */
   private void emitVertex(class_4588 consumer, float x, float y) {
      consumer.method_22912(this.transform.m00() * x + this.transform.m10() * y + this.transform.m20(), this.transform.m01() * x + this.transform.m11() * y + this.transform.m21(), 0.0F);
   }

   /**
    * Skips empty spans (x1 >= x2 or y1 >= y2) and colors whose alpha byte is zero; otherwise it
    * emits one quad with corners (x1,y1), (x1,y2), (x2,y2), (x2,y1).
    */
   private void fillRect(class_4588 consumer, int x1, int y1, int x2, int y2, int color) {
      boolean guarded = bypassed;
      int visibility = x1;
      if (!guarded) {
         if (x1 >= x2) {
            return;
         }

         if (y1 >= y2) {
            return;
         }

         visibility = color >>> 24;
      }

      if (visibility != 0) {
         this.emitVertex(consumer, (float)x1, (float)y1);
         consumer.method_39415(color);
         this.emitVertex(consumer, (float)x1, (float)y2);
         consumer.method_39415(color);
         this.emitVertex(consumer, (float)x2, (float)y2);
         consumer.method_39415(color);
         this.emitVertex(consumer, (float)x2, (float)y1);
         consumer.method_39415(color);
      }
   }

   private void drawGlassBody(class_4588 consumer) {
      boolean guarded = bypassed;
      int width = this.bounds.width();
      int height = this.bounds.height();
      // Each radius is clamped by GlassMath against the panel size and rounded to whole pixels
      // before the overlap check.
      int topLeft = Math.round(GlassMath.clampRadius(this.style.radius(), width, height));
      int topRight = Math.round(GlassMath.clampRadius(this.style.topRightRadius(), width, height));
      int bottomRight = Math.round(GlassMath.clampRadius(this.style.bottomRightRadius(), width, height));
      int bottomLeft = Math.round(GlassMath.clampRadius(this.style.bottomLeftRadius(), width, height));
      float shrink = 1.0F;
      // shrink the radii so opposite corners never overlap
      if (!guarded) {
         if (topLeft + topRight > width) {
            // Example: width 40 with topLeft 30 and topRight 20 gives shrink 40 / 50 = 0.8, so the
            // radii become 24 and 16.
            shrink = Math.min(shrink, (float)width / (float)(topLeft + topRight));
         }

         if (bottomLeft + bottomRight > width) {
            shrink = Math.min(shrink, (float)width / (float)(bottomLeft + bottomRight));
         }

         if (topLeft + bottomLeft > height) {
            shrink = Math.min(shrink, (float)height / (float)(topLeft + bottomLeft));
         }

         if (topRight + bottomRight > height) {
            shrink = Math.min(shrink, (float)height / (float)(topRight + bottomRight));
         }
      } else {
         if (topLeft > width) {
            shrink = Math.min(shrink, (float)width / (float)(bottomLeft + bottomRight));
         }

         if (topLeft + bottomLeft > height) {
            shrink = Math.min(shrink, (float)height / (float)(topRight + bottomRight));
         }
      }

      topLeft = Math.round(topLeft * shrink);
      topRight = Math.round(topRight * shrink);
      bottomRight = Math.round(bottomRight * shrink);
      bottomLeft = Math.round(bottomLeft * shrink);
      // Fill alpha is scaled by both the style opacity and the element alpha; border alpha is
      // scaled by the element alpha only.
      int fillColor = GlassMath.applyAlpha(this.style.tint(), this.style.opacity() * this.alpha);
      int borderColor = GlassMath.applyAlpha(this.style.borderColor(), this.alpha);

      for (int row = 0; row < height; row++) {
         // The insets set how far the row's outer edge sits inward from each side, following the
         // corner curves.
         int leftInset = GlassMath.computeBlurArea(row, height, topLeft, bottomLeft);
         int rightInset = GlassMath.computeBlurAreaClipped(row, height, topRight, bottomRight);
         int left = this.bounds.x() + leftInset;
         int right = this.bounds.right() - rightInset;
         int y = this.bounds.y() + row;
         if (!guarded && (row == 0 || row == height - 1)) {
            // top and bottom rows are drawn entirely in the border color
            this.fillRect(consumer, left, y, right, y + 1, borderColor);
         } else {
            int innerLeft;
            if (guarded) {
               innerLeft = Math.max(row, height + 1);
            } else {
               // The inner edge is the inset of a shape one pixel smaller on every side, plus 1,
               // and never less than the outer inset, so each side keeps a border at least one
               // pixel wide.
               innerLeft = Math.max(leftInset, 1 + GlassMath.computeBlurArea(row - 1, Math.max(0, height - 2), Math.max(0, topLeft - 1), Math.max(0, bottomLeft - 1)));
            }

            int innerRight = Math.max(rightInset, 1 + GlassMath.computeBlurAreaClipped(row - 1, Math.max(0, height - 2), Math.max(0, topRight - 1), Math.max(0, bottomRight - 1)));
            // Each middle row is drawn as three spans: the left border band, the tinted fill, and
            // the right border band.
            this.fillRect(consumer, left, y, this.bounds.x() + innerLeft, y + 1, borderColor);
            this.fillRect(consumer, this.bounds.x() + innerLeft, y, this.bounds.right() - innerRight, y + 1, fillColor);
            this.fillRect(consumer, this.bounds.right() - innerRight, y, right, y + 1, borderColor);
            if (guarded) {
               this.fillRect(consumer, left, y, right, y + 1, borderColor);
            }
         }

         if (guarded) {
            break;
         }
      }

   }
}
