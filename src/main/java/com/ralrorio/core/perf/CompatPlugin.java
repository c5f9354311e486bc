/*
 * Decides which mixins to apply from the mods Fabric reports as loaded, then edits the bytecode of
 * Sodium's OcclusionCuller once its mixins are in place. shouldApplyMixin decides for each mixin,
 * and postApply makes two passes over the finished class node. The first pass works in
 * processQueue: it guards each matched synthetic-args call with a null check on the
 * expanded-origin ThreadLocal, so a null origin calls visitNeighbors directly. The second pass
 * turns ThreadLocal get, set and remove calls into static calls on CullOrigin. Both passes log how
 * many sites they changed.
 */
package com.ralrorio.core.perf;

import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class CompatPlugin implements IMixinConfigPlugin {
    /**
     * Shared by both passes' summaries, all logged at info level.
     */
    private static final Logger LOG;

    private static final String CULLER;

    /**
     * Dotted form of the culler's internal name, built in the static block, because Mixin passes
     * class names to shouldApplyMixin and postApply with dots rather than slashes.
     */
    private static final String TARGET;
    private static final String VISIT;
    /**
     * Descriptor of the static visitNeighbors call that the first pass both matches and emits;
     * without its last character it also serves as a parameter-list prefix.
     */
    private static final String VISIT_DESC;

    /**
     * Holds every name, descriptor, mod id and log message, read by index; the static block
     * assigns it first so the other finals can be derived from it.
     */
    private static final String[] STRINGS;

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Returning null leaves Mixin to use the config's own refmap setting.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // The WindowFullscreenMixin suffix check runs first and applies that mixin only when
        // vulkanmod is absent; otherwise mixins aimed at the culler need sodium-extra loaded, and
        // any other pairing is applied.
        if (mixinClassName.endsWith(STRINGS[28]))
            return !FabricLoader.getInstance().isModLoaded(STRINGS[26]);
        return targetClassName.equals(TARGET)
                ? FabricLoader.getInstance().isModLoaded(STRINGS[25])
                : true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // No mixins are added beyond those the config lists.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName,
                         IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName,
                          IMixinInfo mixinInfo) {
        // Only the culler class is rewritten; every other target passes through unchanged.
        if (!targetClassName.equals(TARGET)) return;

        // Find the (last) ThreadLocal field holding the expanded cylindrical origin.
        FieldNode originField = null;
        // There is no break, so if several ThreadLocal fields contain the origin name, the last
        // one declared wins; with none, both passes are skipped and both counts log as 0.
        for (FieldNode f : targetClass.fields) {
            if (f.name.contains(STRINGS[15])
                    && f.desc.equals(STRINGS[21])) {
                originField = f;
            }
        }

        int rewritten = 0;
        if (originField != null) {
            for (MethodNode method : targetClass.methods) {
                if (!method.name.equals(STRINGS[5])) continue;
                // The array is a snapshot taken before any insertion, so the guard code added
                // below is never scanned as a candidate.
                AbstractInsnNode[] insns = method.instructions.toArray();
                for (AbstractInsnNode ins : insns) {
                    if (!(ins instanceof MethodInsnNode)) continue;
                    MethodInsnNode mi = (MethodInsnNode) ins;
                    if (!mi.name.equals(STRINGS[30])) continue;
                    // Dropping VISIT_DESC's final void return leaves its parameter list, so a
                    // synthetic-args method with visitNeighbors' four parameters matches whatever
                    // it returns.
                    if (!mi.owner.startsWith(STRINGS[27])
                            || !mi.desc.startsWith(VISIT_DESC.substring(0, VISIT_DESC.length() - 1)))
                        continue;

                    // Scan ahead for the vertical traversal check and the
                    // following visitNeighbors call.
                    MethodInsnNode remove = null;
                    MethodInsnNode catchup = null;
                    AbstractInsnNode n = ins.getNext();
                    // Looks at most 24 instructions ahead and stops once visitNeighbors is found,
                    // so a traversal-check call after it is not seen; remove keeps the last one
                    // before it.
                    for (int i = 0; i < 24 && n != null && catchup == null; i++) {
                        if (n instanceof MethodInsnNode) {
                            MethodInsnNode m2 = (MethodInsnNode) n;
                            if (m2.name.contains(STRINGS[24])) {
                                remove = m2;
                            }
                            if (m2.owner.equals(STRINGS[19])
                                    && m2.name.equals(STRINGS[2])
                                    && m2.desc.equals(VISIT_DESC)) {
                                catchup = m2;
                            }
                        }
                        n = n.getNext();
                    }
                    // Both calls must be present for the rewrite.
                    if (remove == null) continue;
                    // A match lacking either call inside the window is left untouched and is not
                    // counted.
                    MethodInsnNode target = catchup;
                    if (target == null) {
                        continue;
                    }

                    // The static visitNeighbors call consumes the four operands already pushed for
                    // the matched call, since it shares that parameter list; when the origin is
                    // non-null, IFNONNULL (199) jumps to fast and control falls into the unchanged
                    // original sequence.
                    LabelNode fast = new LabelNode();
                    LabelNode done = new LabelNode();
                    InsnList il = new InsnList();
                    il.add(new FieldInsnNode(178, STRINGS[12],
                            originField.name, originField.desc));
                    il.add(new MethodInsnNode(182, STRINGS[20],
                            STRINGS[6], STRINGS[4], false));
                    il.add(new JumpInsnNode(199, fast));
                    // No origin set: call visitNeighbors directly and skip the original sequence.
                    il.add(new MethodInsnNode(184, STRINGS[12],
                            STRINGS[7], STRINGS[8], false));
                    il.add(new JumpInsnNode(167, done));
                    il.add(fast);
                    method.instructions.insertBefore(mi, il);
                    // done sits right after the visitNeighbors call, so the GOTO (167) in the null
                    // branch resumes where the original sequence would have resumed.
                    method.instructions.insert(target, done);
                    rewritten++;
                }
            }
        }
        // One rewrite is the expected case and logs the success message; zero or several, say 2,
        // log the not-recognised message with that count.
        if (rewritten == 1) {
            LOG.info(STRINGS[13]);
        } else {
            LOG.info(STRINGS[10], rewritten);
        }

        // Count the ThreadLocal fields; the reroute only runs when there is exactly one.
        int rerouted = 0;
        // Counts fields of any name typed ThreadLocal; the origin field is one of them, so a count
        // of 1 proves it is the class's only ThreadLocal field.
        int threadLocalFields = 0;
        for (FieldNode f : targetClass.fields) {
            if (f.desc.equals(STRINGS[14])) {
                threadLocalFields++;
            }
        }
        if (originField != null && threadLocalFields == 1) {
            // Route ThreadLocal get/set/remove calls through CullOrigin's
            // static counterparts.
            for (MethodNode method : targetClass.methods) {
                // Covers every method, not just processQueue, and also catches the ThreadLocal.get
                // the first pass emitted, so that call becomes static too and is counted.
                for (AbstractInsnNode ins : method.instructions.toArray()) {
                    if (!(ins instanceof MethodInsnNode)) continue;
                    MethodInsnNode mi = (MethodInsnNode) ins;
                    if (!mi.owner.equals(STRINGS[17])) continue;
                    String to;
                    switch (mi.name) {
                        case "get":
                            to = STRINGS[0];
                            break;
                        case "set":
                            to = STRINGS[16];
                            break;
                        case "remove":
                            to = STRINGS[23];
                            break;
                        default:
                            to = null;
                    }
                    if (to == null) continue;
                    // The receiver already on the stack becomes the first argument of the
                    // same-named static CullOrigin method, which is why each replacement
                    // descriptor starts with ThreadLocal; for example, tl.set(v) becomes
                    // CullOrigin.set(tl, v).
                    method.instructions.set(mi, new MethodInsnNode(184,
                            STRINGS[1], mi.name, to, false));
                    rerouted++;
                }
            }
        }

        // Logged even when the reroute was skipped, and then it reports 0.
        LOG.info(STRINGS[29], rerouted);
    }

    static {
        // Entries are read by position throughout the class, so inserting or reordering one shifts
        // every lookup after it.
        STRINGS = new String[]{"(Ljava/lang/ThreadLocal;)Ljava/lang/Object;",
                "com/ralrorio/core/perf/CullOrigin", "visitNeighbors", "remove",
                "()Ljava/lang/Object;", "processQueue", "get", "visitNeighbors",
                "(Lnet/caffeinemc/mods/sodium/client/util/collections/WriteQueue;Lnet/caffeinemc/mods/sodium/client/render/chunk/RenderSection;II)V",
                "(Lnet/caffeinemc/mods/sodium/client/util/collections/WriteQueue;Lnet/caffeinemc/mods/sodium/client/render/chunk/RenderSection;II)V",
                "Crescent: Sodium Extra culler call not recognised ({} matches), left alone", "get",
                "net/caffeinemc/mods/sodium/client/render/chunk/occlusion/OcclusionCuller",
                "Crescent: skipped Sodium Extra's per-section Args in the occlusion culler",
                "Ljava/lang/ThreadLocal;", "EXPANDED_CYLINDRICAL_ORIGIN",
                "(Ljava/lang/ThreadLocal;Ljava/lang/Object;)V", "java/lang/ThreadLocal", "Crescent",
                "net/caffeinemc/mods/sodium/client/render/chunk/occlusion/OcclusionCuller",
                "java/lang/ThreadLocal", "Ljava/lang/ThreadLocal;", "set",
                "(Ljava/lang/ThreadLocal;)V", "allowExpandedCylindricalVerticalTraversal",
                "sodium-extra", "vulkanmod", "org/spongepowered/asm/synthetic/args/",
                ".WindowFullscreenMixin",
                "Crescent: Sodium Extra culler origin moved off ThreadLocal at {} sites", ""};
        CULLER = STRINGS[12];
        VISIT = STRINGS[7];
        VISIT_DESC = STRINGS[8];
        LOG = LoggerFactory.getLogger(STRINGS[18]);
        TARGET = STRINGS[12].replace('/', '.');
    }
}
