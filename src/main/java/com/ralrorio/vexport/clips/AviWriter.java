/*
 * Writes already-encoded JPEG frames into an AVI container, one chunk per frame. writeAvi first
 * sums the padded frame chunk lengths. It then builds the main header and the nested stream list
 * in memory so that their lengths are known before any enclosing size field is written. After that
 * it streams the outer header, the header list, the frame chunks and a trailing index to a
 * buffered file. All multi-byte values go through LittleEndianWriter, and paddedLength keeps the
 * sizes and index offsets in step with the pad byte added after odd-length frames.
 */
package com.ralrorio.vexport.clips;

import com.ralrorio.crypto.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Minimal AVI writer storing each frame as a JPEG chunk. Runs synchronously on the calling
 * (background) thread; {@link ClipRecorder#saveClip} off-loads to a dedicated save thread.
 */
final class AviWriter {

    private AviWriter() {
    }

    /**
     * Precondition: fps must be nonzero, because it is a divisor below. An empty list still
     * produces a file with zero frames, a 4-byte frame list and an empty index.
     */
    static void writeAvi(File file, List<byte[]> frames, int width, int height, int fps) throws IOException {
        int n = frames.size();
        // Starts at 4 for the list type that precedes the frame chunks, then adds 8 bytes of id
        // and size plus the even-rounded data per frame; frames of 1001 and 2000 bytes give 4 +
        // 1010 + 2008 = 3022.
        long frameListSize = 4;
        int maxChunk = 0;
        for (byte[] jpeg : frames) {
            frameListSize += 8 + paddedLength(jpeg.length);
            // The largest frame serves as the suggested buffer size and as the basis of the
            // bytes-per-second estimate.
            maxChunk = Math.max(maxChunk, jpeg.length);
        }

        // A 1 MiB buffer batches the many small writes, and try-with-resources closes the file
        // even if a write throws.
        try (OutputStream base = new BufferedOutputStream(new FileOutputStream(file), 1 << 20)) {
            LittleEndianWriter out = new LittleEndianWriter(base);

            // Header list payload: main header followed by the nested stream list
            ByteArrayOutputStream headerBuf = new ByteArrayOutputStream();
            LittleEndianWriter headerOut = new LittleEndianWriter(headerBuf);
            headerOut.writeFourCC(StringDecoder.decode(""));
            // 56 is the byte length of the fourteen 4-byte fields written below.
            headerOut.writeInt(56);
            // Integer division, so 30 fps gives 33333.
            headerOut.writeInt(1_000_000 / fps);                // dwMicroSecPerFrame
            // A 50,000-byte largest frame at 30 fps gives 1,500,000.
            headerOut.writeInt(maxChunk * fps);                 // dwMaxBytesPerSec
            headerOut.writeInt(0);                              // dwPaddingGranularity
            headerOut.writeInt(0x10);                           // dwFlags: AVIF_HASINDEX
            headerOut.writeInt(n);                              // dwTotalFrames
            headerOut.writeInt(0);                              // dwInitialFrames
            headerOut.writeInt(1);                              // dwStreams
            headerOut.writeInt(maxChunk);                       // dwSuggestedBufferSize
            headerOut.writeInt(width);
            headerOut.writeInt(height);
            headerOut.writeInt(0);                              // dwReserved[4]
            headerOut.writeInt(0);
            headerOut.writeInt(0);
            headerOut.writeInt(0);

            // Stream list payload: stream header followed by the stream format
            ByteArrayOutputStream streamBuf = new ByteArrayOutputStream();
            LittleEndianWriter streamOut = new LittleEndianWriter(streamBuf);
            streamOut.writeFourCC(StringDecoder.decode(""));
            // 56 bytes: two codes (8), one int (4), two shorts (4), eight ints (32) and four
            // rectangle shorts (8).
            streamOut.writeInt(56);
            streamOut.writeFourCC(StringDecoder.decode(""));
            streamOut.writeFourCC(StringDecoder.decode(""));
            streamOut.writeInt(0);                              // dwFlags
            streamOut.writeShort(0);                            // wPriority
            streamOut.writeShort(0);                            // wLanguage
            streamOut.writeInt(0);                              // dwInitialFrames
            // A scale of 1 with a rate of fps yields fps frames per second.
            streamOut.writeInt(1);                              // dwScale
            streamOut.writeInt(fps);                            // dwRate
            streamOut.writeInt(0);                              // dwStart
            streamOut.writeInt(n);                              // dwLength
            streamOut.writeInt(maxChunk);                       // dwSuggestedBufferSize
            streamOut.writeInt(-1);                             // dwQuality
            streamOut.writeInt(0);                              // dwSampleSize
            streamOut.writeShort(0);                            // rcFrame
            streamOut.writeShort(0);
            streamOut.writeShort(width);
            streamOut.writeShort(height);
            // Stream format (BITMAPINFOHEADER)
            streamOut.writeFourCC(StringDecoder.decode(""));
            // 40 bytes: three ints, two shorts, a four-character code and five ints.
            streamOut.writeInt(40);
            streamOut.writeInt(40);                             // biSize
            streamOut.writeInt(width);
            streamOut.writeInt(height);
            streamOut.writeShort(1);                            // biPlanes
            streamOut.writeShort(24);                           // biBitCount
            streamOut.writeFourCC(StringDecoder.decode(""));
            // Uncompressed 24-bit size, for example 960 x 540 x 3 = 1,555,200.
            streamOut.writeInt(width * height * 3);             // biSizeImage
            streamOut.writeInt(0);                              // biXPelsPerMeter
            streamOut.writeInt(0);                              // biYPelsPerMeter
            streamOut.writeInt(0);                              // biClrUsed
            streamOut.writeInt(0);                              // biClrImportant

            byte[] streamBytes = streamBuf.toByteArray();
            // Nested list chunk: id, size = 4 (type) + streamBytes.length, then type + streamBytes
            headerOut.writeFourCC(StringDecoder.decode(""));
            // The extra 4 covers the list type that precedes the stream payload.
            headerOut.writeInt(4 + streamBytes.length);
            headerOut.writeFourCC(StringDecoder.decode(""));
            headerOut.writeBytes(streamBytes);

            byte[] headerBytes = headerBuf.toByteArray();

            // Index chunk size
            long indexSize = 16L * n;

            // Size of the outer chunk payload
            long totalSize = 4                                  // form type
                    + (12 + headerBytes.length)                 // header list chunk
                    + (8L + frameListSize)                      // frame list chunk
                    + (8L + indexSize);                         // index chunk

            // The outer size counts everything after its own field, and the int cast writes only
            // the low 32 bits of totalSize.
            out.writeFourCC(StringDecoder.decode(""));
            out.writeInt((int) totalSize);
            out.writeFourCC(StringDecoder.decode(""));

            // Header list
            out.writeFourCC(StringDecoder.decode(""));
            // Matches the 12 + headerBytes.length used in totalSize, minus the 8 bytes of id and
            // size.
            out.writeInt(4 + headerBytes.length);
            out.writeFourCC(StringDecoder.decode(""));
            out.writeBytes(headerBytes);

            // Frame list
            out.writeFourCC(StringDecoder.decode(""));
            // frameListSize already includes the 4-byte list type written next.
            out.writeInt((int) frameListSize);
            out.writeFourCC(StringDecoder.decode(""));
            for (byte[] jpeg : frames) {
                out.writeFourCC(StringDecoder.decode(""));
                out.writeInt(jpeg.length);
                out.writeBytes(jpeg);
                // An odd-length chunk gets one zero byte so that the next chunk starts on an even
                // offset, while its size field keeps the unpadded length.
                if ((jpeg.length & 1) != 0) {
                    out.writeBytes(new byte[1]);               // pad to an even length
                }
            }

            // Index
            out.writeFourCC(StringDecoder.decode(""));
            // Each index entry is 16 bytes: a code, flags, an offset and a length.
            out.writeInt((int) indexSize);
            // Offsets are relative to the frame list type; after a 1001-byte first frame, the next
            // offset is 4 + 8 + 1002 = 1014.
            int offset = 4;                                    // first chunk follows the 4-byte list type
            for (byte[] jpeg : frames) {
                out.writeFourCC(StringDecoder.decode(""));
                out.writeInt(0x10);                            // AVIIF_KEYFRAME
                out.writeInt(offset);
                // The unpadded length, matching the chunk's own size field.
                out.writeInt(jpeg.length);
                offset += 8 + paddedLength(jpeg.length);
            }
        }
    }

    private static int paddedLength(int len) {
        // Rounds up to even: 1001 becomes 1002 and 2000 stays 2000.
        return (len + 1) & ~1;
    }

    /**
     * Writes the least significant byte first; OutputStream.write(int) keeps only the low 8 bits,
     * so the shifts need no masks, and writeInt(0x10) emits 10 00 00 00.
     */
    private static final class LittleEndianWriter {
        private final OutputStream out;

        LittleEndianWriter(OutputStream out) {
            this.out = out;
        }

        void writeInt(int v) throws IOException {
            out.write(v);
            out.write(v >>> 8);
            out.write(v >>> 16);
            out.write(v >>> 24);
        }

        void writeShort(int v) throws IOException {
            out.write(v);
            out.write(v >>> 8);
        }

        void writeFourCC(String s) throws IOException {
            for (int i = 0; i < 4; i++) {
                // Writes the low 8 bits of each of the first four characters, so s must be at
                // least four characters long.
                out.write(s.charAt(i));
            }
        }

        void writeBytes(byte[] b) throws IOException {
            out.write(b);
        }
    }
}
