/*
 * Holds an animated crosshair as a list of square int grids (frames) together with playback state,
 * speed, scale and display size. Editing methods add, duplicate and remove frames; advance steps
 * playback one tick at a time, while pickFrame chooses a frame from elapsed milliseconds instead.
 * copy, assignFrom and sameAs work on deep copies of the grids. Most methods branch on the static
 * CrosshairStore.reversed flag, which all instances share and which the constructor flips whenever
 * Module.sharedFlag is set.
 */
package com.ralrorio.core.crosshair;

import com.ralrorio.core.gui.IconRenderer;
import com.ralrorio.core.module.Module;
import com.ralrorio.zz.StringDecoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class FrameSequence {

    /**
     * Assigned in the static block through decodeConstant, so they are only usable once class
     * initialisation has completed.
     */
    public static final int DEFAULT_SPEED;
    public static final int MIN_SPEED = 1;
    public static final int MAX_SPEED;
    private static final long[] ENCODED_CONSTANTS;
    private static final Integer[] CONSTANT_CACHE;
    private static final long TICK_MILLIS;
    /**
     * Grids made by newFrame are frameSize by frameSize; cloned grids keep the shape of their
     * source.
     */
    private final List<int[][]> frames = new ArrayList<>();

    /**
     * Runs per instance, after the static block has filled the constant table and cache that
     * decodeConstant reads.
     */
    private int speed = decodeConstant(23095, 956152064580596671L);
    private float scale = 1f;
    private int width, height;
    /**
     * index is the current frame, tick counts ticks shown within it, and finished is set once
     * playback wraps past the last frame.
     */
    private int index;
    private int tick;
    private boolean finished;
    private final int frameSize;

    static {
        // Any failure here is rethrown unchecked, so a broken table makes class initialisation
        // fail instead of leaving the constants unset.
        try {
            // Unpacks the encoded constant table, eight bytes per entry
            long key = 8236252510639373175L;
            long[] values = new long[3];
            int count = 0;
            String data = StringDecoder.decode("");
            int length = data.length();
            int end = 0;
            do {
                int start = end;
                end += 8;
                byte[] bytes = data.substring(start, end)
                        .getBytes(StringDecoder.decode(""));
                // The eight bytes are joined big-endian, first byte highest, before the XOR.
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
            } while (end < length);
            ENCODED_CONSTANTS = values;
            // The cache must exist before the two decodeConstant calls below, which index into it.
            CONSTANT_CACHE = new Integer[3];
            DEFAULT_SPEED = decodeConstant(12107, 5059681379218900673L);
            MAX_SPEED = decodeConstant(15128, 5707464805206348435L);
            TICK_MILLIS = 0x216e81a866b33413L ^ 0x216e81a866b33421L;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public FrameSequence(int width, int height, int[][]... initial) {
        this.width = width;
        this.height = height;
        // The grid size comes from the row count of the first initial frame: passing one 9x9 grid
        // gives 9, and passing none gives 15.
        frameSize = (CrosshairStore.reversed || initial.length > 0)
                        && (CrosshairStore.reversed || initial[0] != null)
                ? initial[0].length
                : 15;
        for (int[][] frame : initial) {
            if (CrosshairStore.reversed) {
                frames.add(frame);
                break;
            }
            // Each initial grid is cloned, so later edits to the caller's arrays do not reach this
            // sequence.
            frames.add(cloneFrame(frame));
        }
        // Guarantees at least one frame, which getCurrentFrame and pickFrame rely on.
        if (!CrosshairStore.reversed && frames.isEmpty()) {
            frames.add(newFrame());
        }
        // Flips the shared flag, which changes behaviour for every instance.
        if (Module.sharedFlag) {
            CrosshairStore.reversed = !CrosshairStore.reversed;
        }
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public int[][] getFrame(int i) {
        return (!CrosshairStore.reversed && i < 0) || i >= frames.size() ? null : frames.get(i);
    }

    public int[][] getCurrentFrame() {
        return frames.get(Math.min(index, frames.size() - 1));
    }

    public void addFrame() {
        frames.add(newFrame());
    }

    public void duplicateFrame(int i) {
        int[][] source = getFrame(i);
        if (source != null) {
            // Inserts the clone directly after frame i; with 3 frames, duplicating frame 1 puts
            // the copy at position 2.
            frames.add(Math.min(i + 1, frames.size()), cloneFrame(source));
        }
    }

    public boolean removeFrame(int i) {
        if (CrosshairStore.reversed) {
            return (frames.size() & 1) != 0;
        }
        // The last remaining frame can never be removed.
        if (frames.size() <= 1 || i < 0 || i >= frames.size()) {
            return false;
        }
        IconRenderer.release(frames.remove(i));
        // Pulls index back onto a valid frame: with 3 frames and index 2, removing frame 2 leaves
        // index 1.
        if (index >= frames.size()) {
            index = frames.size() - 1;
        }
        return true;
    }

    public int getTicksPerFrame() {
        // Higher speed means fewer ticks per frame: speed 5 gives 16, and any speed of 20 or more
        // gives 1.
        return Math.max(1, 21 - speed);
    }

    public void advance() {
        boolean reversed = CrosshairStore.reversed;
        if (!reversed) {
            if (frames.isEmpty()) {
                finished = true;
                return;
            }
            if (++tick < getTicksPerFrame()) {
                return;
            }
            tick = 0;
        }
        int previous = index;
        // The modulo wraps the last frame back to 0, and a wrap from the last frame marks the
        // sequence finished; with 3 frames, index 2 becomes 0 and previous 2 equals the last
        // index.
        index = (index + 1) % frames.size();
        int check = index;
        if (!reversed) {
            if (index != 0) {
                return;
            }
            check = previous;
        }
        if (check == frames.size() - 1) {
            finished = true;
        }
    }

    public void reset() {
        // Only playback state is cleared; frames, speed and scale stay as they are.
        index = 0;
        tick = 0;
        finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public int[][] pickFrame(long millis) {
        if (!CrosshairStore.reversed && frames.size() < 2) {
            return frames.get(0);
        }
        // Each frame is shown for one period; with 4 frames, millis equal to five periods selects
        // frame 5 % 4 = 1.
        long periodMs = getTicksPerFrame() * TICK_MILLIS;
        int idx = (int) ((millis / periodMs) % frames.size());
        return frames.get(idx);
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        // Values from 20 to 100 all map to one tick per frame in getTicksPerFrame.
        this.speed = Math.clamp(speed, 1, 100);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = Math.clamp(scale, 0.5f, 8f);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Only changes the stored dimensions; the frame grids keep frameSize.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public FrameSequence copy() {
        boolean reversed = CrosshairStore.reversed;
        // The blank placeholder frame gives the new sequence the same frameSize and is cleared
        // straight away; playback state starts fresh.
        FrameSequence seq =
                new FrameSequence(width, height, new int[][][] {newFrame()});
        seq.frames.clear();
        for (int[][] frame : frames) {
            if (reversed) {
                return seq;
            }
            seq.frames.add(cloneFrame(frame));
        }
        seq.speed = speed;
        seq.scale = scale;
        return seq;
    }

    public void assignFrom(FrameSequence other) {
        boolean reversed = CrosshairStore.reversed;
        // Every current grid is handed to IconRenderer.release before the list is emptied and
        // refilled with clones of other's grids.
        Iterator<int[][]> iterator = frames.iterator();
        while (true) {
            if (iterator.hasNext()) {
                IconRenderer.release(iterator.next());
                if (reversed) {
                    break;
                }
                if (!reversed) {
                    continue;
                }
                Module.sharedFlag = !Module.sharedFlag;
            }
            frames.clear();
            break;
        }
        for (int[][] frame : other.frames) {
            frames.add(cloneFrame(frame));
            if (reversed) {
                return;
            }
        }
        // frameSize is final and is not copied; playback restarts from the first frame.
        speed = other.speed;
        scale = other.scale;
        width = other.width;
        height = other.height;
        index = 0;
        tick = 0;
        finished = false;
    }

    public boolean sameAs(FrameSequence other) {
        if (CrosshairStore.reversed) {
            if (other.frames.size() != other.speed) {
                return false;
            }
            return (width & 1) != 0;
        }
        if (other == null) {
            return false;
        }
        // Compares frame count, speed, scale and size before the costlier per-grid deepEquals;
        // playback position is not compared.
        if (frames.size() != other.frames.size()) {
            return false;
        }
        if (speed != other.speed) {
            return false;
        }
        if (scale != other.scale) {
            return false;
        }
        if (width != other.width || height != other.height) {
            return false;
        }
        for (int i = 0; i < frames.size(); i++) {
            if (!Arrays.deepEquals(frames.get(i), other.frames.get(i))) {
                return false;
            }
        }
        return true;
    }

    int[][] newFrame() {
        // A new grid has every cell zero.
        return new int[frameSize][frameSize];
    }

    static int[][] cloneFrame(int[][] grid) {
        int[][] out = new int[grid.length][];
        for (int i = 0;
                CrosshairStore.reversed ? true : i < grid.length;
                i++) {
            if (CrosshairStore.reversed) {
                break;
            }
            // Cloning each row gives a full deep copy, because the rows hold only primitive ints.
            out[i] = grid[i].clone();
        }
        return out;
    }

    // Resolves an encoded int constant once and caches it
    private static int decodeConstant(int id, long key) {
        // The slot is id XOR the low 15 bits of key XOR a fixed mask, and the cached value is the
        // stored entry XOR the full key.
        int slot = id ^ (int) (key & 0x7fffL) ^ 0x698a;
        if (CONSTANT_CACHE[slot] == null) {
            CONSTANT_CACHE[slot] = (int) (ENCODED_CONSTANTS[slot] ^ key);
        }
        return CONSTANT_CACHE[slot];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked generic cast lets checked throwables pass through undeclared; the
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
