/*
 * Builds one rendering object lazily and caches it for later calls. On the first getLayer call,
 * buildLayer copies the template pipeline class_10799.field_56904 field by field into a new
 * RenderPipeline: its shaders, vertex format, depth, cull, color and blend state, samplers,
 * uniforms and filtered shader defines. It then wraps that pipeline in class_12247 settings and
 * passes them to RenderLayerInvoker.crescent$of. The static initializer fills the strings table
 * and layerLocation, which buildLayer and addShaderDefine look up by index. If the build fails
 * once, the failure is logged, latched, and null is returned from then on without a retry.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.mixins.RenderLayerInvoker;
import com.ralrorio.crypto.StringDecoder;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_10149;
import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

public final class CrescentRenderLayers {
	// ==================== ENCODED STRINGS ====================
	private static final String skippedDefine;
	private static final class_2960 layerLocation;
	private static final String[] strings;

	static {
		// Decodes two length-prefixed chunk sources into a scratch table that is not read afterwards
		String[] decoded = new String[8];
		int count = 0;
		String source = StringDecoder.decode("");
		int sourceLength = source.length();
		// The first chunk is 17 characters; each later length is the char just after a chunk,
		// which the position++ at the loop top then steps over. For example, with chunk 0..16
		// read, position becomes 17, the length is charAt(17), and the next chunk starts at 18.
		int chunkLength = 17;
		int position = -1;
		boolean lastSource = false;
		while (true) {
			position++;
			char[] buf = source.substring(position, position + chunkLength).toCharArray();
			for (int i = 0, len = buf.length; i < len; i++) {
				char charmask;
				// The XOR key repeats every 7 characters, so indexes 0, 7 and 14 share one mask.
				switch (i % 7) {
					case 0:
						charmask = 0x1b;
						break;
					case 1:
						charmask = 0x12;
						break;
					case 2:
						charmask = '3';
						break;
					case 3:
						charmask = '-';
						break;
					case 4:
						charmask = 'a';
						break;
					case 5:
						charmask = ';';
						break;
					default:
						charmask = 0x0d;
						break;
				}
				buf[i] ^= (char) charmask;
			}
			// The table has 8 slots, so a ninth chunk would throw ArrayIndexOutOfBoundsException
			// and fail class initialization.
			decoded[count++] = new String(buf).intern();
			if ((position += chunkLength) < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			// After the first source runs out, the second one is loaded with a first chunk of 43;
			// once the second runs out, the loop stops.
			if (lastSource) {
				break;
			}
			source = StringDecoder.decode("");
			sourceLength = source.length();
			chunkLength = 43;
			position = -1;
			lastSource = true;
		}
		strings = new String[]{
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode("")
		};
		skippedDefine = strings[0];
		// Built at class load, so a bad strings[6] fails initialization rather than getLayer.
		layerLocation = class_2960.method_60656(strings[6]);
	}
	// ==================== RUNTIME FIELDS ====================
	private static class_1921 cachedLayer;
	/**
	 * Once set, getLayer returns null at once instead of rebuilding on every frame.
	 */
	private static boolean loadFailed;

	private CrescentRenderLayers() {

	}

	public static class_1921 getLayer() {
		if (cachedLayer != null || loadFailed) return cachedLayer;
		try {
			cachedLayer = buildLayer();
		} catch (Throwable throwable) {
			loadFailed = true;
			Crescent.LOG.warn(strings[2], throwable);
		}
		return cachedLayer;
	}

	private static class_1921 buildLayer() {
		// The new pipeline mirrors this template's state, so any template field that is not copied
		// below falls back to the builder default.
		RenderPipeline quadsPipeline = class_10799.field_56904;
		RenderPipeline.Builder builder = RenderPipeline.builder();
		builder.withLocation(class_2960.method_60655(strings[1], strings[3]))
				.withVertexShader(quadsPipeline.getVertexShader())
				.withFragmentShader(quadsPipeline.getFragmentShader())
				.withVertexFormat(quadsPipeline.getVertexFormat(), quadsPipeline.getVertexFormatMode())
				.withDepthTestFunction(quadsPipeline.getDepthTestFunction())
				.withPolygonMode(quadsPipeline.getPolygonMode())
				.withCull(quadsPipeline.isCull())
				.withColorWrite(quadsPipeline.isWriteColor(), quadsPipeline.isWriteAlpha())
				.withDepthWrite(quadsPipeline.isWriteDepth())
				.withColorLogic(quadsPipeline.getColorLogic())
				.withDepthBias(quadsPipeline.getDepthBiasScaleFactor(), quadsPipeline.getDepthBiasConstant());
		// Blend is set only when the template has one.
		quadsPipeline.getBlendFunction().ifPresent(builder::withBlend);

		for (String sampler : quadsPipeline.getSamplers()) {
			builder.withSampler(sampler);
		}

		for (RenderPipeline.UniformDescription uniform : quadsPipeline.getUniforms()) {
			builder.withUniform(uniform.name(), uniform.type());
		}

		class_10149 shaderDefines = quadsPipeline.getShaderDefines();
		// Valued defines are passed on as floats, except the strings[4] key; a value such as "1.5"
		// becomes 1.5f and "abc" becomes 0f.
		shaderDefines.comp_3103().forEach((key, value) -> addShaderDefine(builder, key, value));

		// The LinkedHashSet keeps the template's flag order and drops duplicates before
		// skippedDefine is removed.
		Set<String> skippedDefines = new LinkedHashSet<>(shaderDefines.comp_3104());
		skippedDefines.remove(skippedDefine);

		for (String example : skippedDefines) {
			builder.withShaderDefine(example);
		}

		RenderPipeline pipeline = builder.build();
		class_12247.class_12248 layerBuilder = class_12247.method_75927(pipeline);
		class_12247 layerSettings = layerBuilder.
				method_75934(strings[7], layerLocation)
				.method_75928()
				.method_75935()
				.method_75936()
				.method_75932(class_12247.class_4750.field_21855)
				.method_75938();
		// The result is named by strings[5]; any exception here reaches getLayer's catch.
		class_1921 layer = RenderLayerInvoker.crescent$of(strings[5], layerSettings);
		return layer;
	}

	private static float parseFloatOrZero(String value) {
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	private static void addShaderDefine(RenderPipeline.Builder builder, String key, String value) {
		// Keys equal to strings[4] are dropped, and all other keys go through parseFloatOrZero.
		if (!strings[4].equals(key)) builder.withShaderDefine(key, parseFloatOrZero(value));
	}
}
