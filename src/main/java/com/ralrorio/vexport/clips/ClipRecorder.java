package com.ralrorio.vexport.clips;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.function.Consumer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import net.minecraft.class_310;

/**
 * Records a clip (the last N seconds of the main framebuffer) by keeping a rolling buffer of
 * downscaled, JPEG-compressed frames in memory.
 * <p>
 * Frames are copied off the framebuffer on the GPU and read back asynchronously; the JPEG encode
 * runs on a background thread so the render loop is not stalled. Captures are throttled to the
 * target frame rate.
 */
public final class ClipRecorder {

    private static final int NBUFFERS = 3;

    private record Raw(byte[] rgba, int w, int h, long ns) {
    }

    // User-tunable settings. Volatile so the capture thread always sees the latest values.
    public volatile int maxSeconds = 20;
    public volatile int fps = 30;
    public volatile float scale = 0.5f;
    public volatile float quality = 0.8f;
    public volatile long maxBytes = 256L * 1024 * 1024;

    private final GpuBuffer[] buffers = new GpuBuffer[NBUFFERS];
    private final boolean[] buffersInUse = new boolean[NBUFFERS];
    private int frameWidth, frameHeight;

    // Capture -> encoder hand-off. rawQueue carries the pixel data (reusing arrays pooled back
    // from the encoder to avoid garbage); the frames deque holds the encoded frames, bounded by a
    // time/size budget, oldest evicted first.
    private final ArrayBlockingQueue<Raw> rawQueue = new ArrayBlockingQueue<>(2);
    private final ArrayBlockingQueue<byte[]> bufferPool = new ArrayBlockingQueue<>(4);
    private final ArrayDeque<Frame> frames = new ArrayDeque<>();
    private long totalBytes;

    private volatile boolean running;
    private Thread encoderThread;
    private long lastCaptureNs;

    // Dimensions of the most recently encoded frame; zero until the first frame has been produced.
    private volatile int outputWidth, outputHeight;

    public boolean isRunning() {
        return this.running;
    }

    public synchronized void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.encoderThread = new Thread(this::encodeLoop, "Crescent clips encoder");
        this.encoderThread.setDaemon(true);
        this.encoderThread.setPriority(Thread.NORM_PRIORITY - 1);
        this.encoderThread.start();
    }

    public synchronized void stop() {
        this.running = false;
        if (this.encoderThread != null) {
            this.encoderThread.interrupt();
            this.encoderThread = null;
        }
        this.rawQueue.clear();
        this.bufferPool.clear();
        synchronized (this.frames) {
            this.frames.clear();
            this.totalBytes = 0;
        }
        // Buffers may still be mapped by an in-flight copy; release them once the GPU is done.
        RenderSystem.queueFencedTask(this::clearBuffers);
    }

    /**
     * Copies the current main framebuffer into a buffer for the encoder. Safe to call even when the
     * recorder is stopped (it no-ops).
     */
    public void captureFrame(class_310 client) {
        if (!this.running) {
            return;
        }
        long nowNs = System.nanoTime();
        if (nowNs - this.lastCaptureNs < 1_000_000_000L / this.fps - 2_000_000L) {
            return;
        }
        GpuTexture mainTexture = client.method_1522().method_30277();
        if (mainTexture == null || mainTexture.getFormat().pixelSize() != 4) {
            return;
        }

        int width = mainTexture.getWidth(0);
        int height = mainTexture.getHeight(0);
        if (width != this.frameWidth || height != this.frameHeight) {
            clearBuffers();
            this.frameWidth = width;
            this.frameHeight = height;
            this.bufferPool.clear();
        }

        int index = -1;
        for (int i = 0; i < NBUFFERS; i++) {
            if (!this.buffersInUse[i]) {
                index = i;
                break;
            }
        }
        if (index < 0 || this.rawQueue.remainingCapacity() == 0) {
            return;
        }
        this.lastCaptureNs = nowNs;

        if (this.buffers[index] == null) {
            this.buffers[index] = RenderSystem.getDevice().createBuffer(() -> "Crescent clip frame",
                    9, (long) width * height * 4);
        }
        GpuBuffer buffer = this.buffers[index];
        this.buffersInUse[index] = true;
        final int bufferIndex = index;
        final int bw = width, bh = height;
        final long ns = nowNs;
        CommandEncoder commandEncoder = RenderSystem.getDevice().createCommandEncoder();
        commandEncoder.copyTextureToBuffer(mainTexture, buffer, 0L, () -> {
            try (GpuBuffer.MappedView view = commandEncoder.mapBuffer(buffer, true, false)) {
                // Drop the frame if the recorder was stopped, or a resize cleared the buffers in
                // the meantime.
                if (!this.running || bw != this.frameWidth || bh != this.frameHeight) {
                    return;
                }
                byte[] rgba = this.bufferPool.poll();
                if (rgba == null || rgba.length != bw * bh * 4) {
                    rgba = new byte[bw * bh * 4];
                }
                view.data().get(0, rgba, 0, rgba.length);
                if (!this.rawQueue.offer(new Raw(rgba, bw, bh, ns))) {
                    this.bufferPool.offer(rgba); // encoder lagging; drop the frame
                }
            } finally {
                this.buffersInUse[bufferIndex] = false;
                // The buffers may have been cleared while the copy was in flight; this one was
                // skipped then because it was in use, so release it here.
                if (this.buffers[bufferIndex] != buffer) {
                    buffer.close();
                }
            }
        }, 0);
    }

    private void clearBuffers() {
        for (int i = 0; i < NBUFFERS; i++) {
            if (this.buffers[i] != null && !this.buffersInUse[i]) {
                this.buffers[i].close();
            }
            this.buffers[i] = null;
        }
        this.frameHeight = 0;
        this.frameWidth = 0;
    }

    private void encodeLoop() {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam params = writer.getDefaultWriteParam();
        params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

        BufferedImage image = null;
        ByteArrayOutputStream jpegOut = new ByteArrayOutputStream(256 * 1024);
        try {
            while (this.running) {
                Raw raw;
                try {
                    raw = this.rawQueue.take();
                } catch (InterruptedException e) {
                    return;
                }

                // Encoded dimensions are even, at the configured scale factor.
                float s = this.scale;
                int w = Math.max(2, Math.round(raw.w * s)) & ~1;
                int h = Math.max(2, Math.round(raw.h * s)) & ~1;
                if (image == null || image.getWidth() != w || image.getHeight() != h) {
                    image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                }
                downscale(raw, ((DataBufferInt) image.getRaster().getDataBuffer()).getData(), w, h);
                this.bufferPool.offer(raw.rgba);

                jpegOut.reset();
                try (MemoryCacheImageOutputStream imageOut = new MemoryCacheImageOutputStream(jpegOut)) {
                    params.setCompressionQuality(this.quality);
                    writer.setOutput(imageOut);
                    writer.write(null, new IIOImage(image, null, null), params);
                } catch (IOException e) {
                    continue;
                }
                byte[] jpeg = jpegOut.toByteArray();

                this.outputWidth = w;
                this.outputHeight = h;
                synchronized (this.frames) {
                    this.frames.addLast(new Frame(raw.ns, jpeg));
                    this.totalBytes += jpeg.length;
                    long cutoff = (long) this.maxSeconds * 1_000_000_000L + 500_000_000L;
                    while (!this.frames.isEmpty() && (raw.ns - this.frames.peekFirst().ns > cutoff
                            || this.totalBytes > this.maxBytes)) {
                        this.totalBytes -= this.frames.pollFirst().jpeg.length;
                    }
                }
            }
        } finally {
            writer.dispose();
        }
    }

    /** Box-filter downscale of the bottom-up RGBA frame into a top-down TYPE_INT_RGB array. */
    private static void downscale(Raw raw, int[] out, int w, int h) {
        byte[] rgba = raw.rgba;
        int fw = raw.w;
        int fh = raw.h;
        for (int y = 0; y < h; y++) {
            int y0 = y * fh / h;
            int y1 = Math.max(y0 + 1, (y + 1) * fh / h);
            for (int x = 0; x < w; x++) {
                int x0 = x * fw / w;
                int x1 = Math.max(x0 + 1, (x + 1) * fw / w);
                int r = 0, g = 0, b = 0, n = 0;
                for (int sy = y0; sy < y1; sy++) {
                    int row = (fh - 1 - sy) * fw;
                    for (int sx = x0; sx < x1; sx++) {
                        int p = (row + sx) << 2;
                        r += rgba[p] & 0xff;
                        g += rgba[p + 1] & 0xff;
                        b += rgba[p + 2] & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (r / n << 16) | (g / n << 8) | (b / n);
            }
        }
    }

    public long getTotalBytes() {
        synchronized (this.frames) {
            return this.totalBytes;
        }
    }

    /**
     * Encodes the buffered frames to an AVI file off the render thread and invokes the callback on
     * the client thread with "path|seconds|size", with "!" and the error message on failure, or
     * directly with {@code null} when there is nothing to save.
     */
    public void saveClip(File dir, Consumer<String> done) {
        List<Frame> snapshot;
        synchronized (this.frames) {
            snapshot = new ArrayList<>(this.frames);
        }
        int w = this.outputWidth;
        int h = this.outputHeight;
        int clipFps = this.fps;
        if (snapshot.size() < 2 || w == 0) {
            done.accept(null);
            return;
        }

        Thread saver = new Thread(() -> {
            String result;
            try {
                // Resample the captured timestamps onto a fixed-rate timeline by repeating frames.
                long start = snapshot.get(0).ns;
                long end = snapshot.get(snapshot.size() - 1).ns;
                long frameTime = 1_000_000_000L / clipFps;
                List<byte[]> out = new ArrayList<>();
                int idx = 0;
                for (long t = start; t <= end; t += frameTime) {
                    while (idx + 1 < snapshot.size() && snapshot.get(idx + 1).ns <= t) {
                        idx++;
                    }
                    out.add(snapshot.get(idx).jpeg);
                }

                dir.mkdirs();
                String name = "Clip " + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.ROOT).format(new Date())
                        + ".avi";
                File destination = new File(dir, name);
                AviWriter.writeAvi(destination, out, w, h, clipFps);
                result = destination.getAbsolutePath() + "|"
                        + String.format(Locale.ROOT, "", (float) out.size() / clipFps) + "|"
                        + destination.length();
            } catch (IOException | RuntimeException e) {
                result = "!" + e.getMessage();
            }
            final String resultFinal = result;
            class_310.method_1551().execute(() -> done.accept(resultFinal));
        }, "Crescent clip save");
        saver.setDaemon(true);
        saver.start();
    }

    private record Frame(long ns, byte[] jpeg) {
    }
}
