/*
 * Computes MessageDigest fingerprints of archives: for a file on disk or for zip bytes in memory
 * it returns two digests, one over the raw bytes and one over a canonical stream. That stream is a
 * series of records of entry name, a zero byte and the entry's digest, sorted by name, so the
 * second digest ignores entry order and directory entries. The algorithm name and the text pieces
 * used by main come from the constants array, which the static initializer fills once at class
 * load. Every digest object is created fresh by newDigest, and main hashes one file and writes
 * both digests as hex to a second path.
 */
package com.ralrorio.core.prediction;

import com.ralrorio.util.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ContentHasher
{
    /**
     * The int cast at the buffer allocation keeps only the low 32 bits of this XOR result as the
     * read buffer size.
     */
    private static final long bufferSize = 0xDE1EBA536B031ECAL ^
                                           0x558F4F136B021ECAL;
    /**
     * Index 4 names the digest algorithm; indices 0 to 3 are text pieces used only by main.
     */
    private static final String[] constants;

    private ContentHasher()
    {
    }

    /**
     * Digests the three arrays in argument order as one continuous input, so moving bytes between
     * arguments without changing their concatenation gives the same result.
     */
    public static byte[] hashParts(byte[] first, byte[] second,
                                   byte[] third)
    {
        MessageDigest digest = newDigest();
        digest.update(first);
        digest.update(second);
        digest.update(third);
        return digest.digest();
    }

    // Returns the digest of the raw file and a digest over its sorted entry names and entry digests.
    public static byte[][] hashFile(Path file) throws IOException
    {
        // A null path, a missing path or a directory yields null rather than an exception.
        if (file == null || !Files.isRegularFile(file))
            return null;

        MessageDigest rawDigest = newDigest();
        try (InputStream in = Files.newInputStream(file))
        {
            byte[] buf = new byte[(int) bufferSize];
            int read;
            while ((read = in.read(buf)) > 0)
                rawDigest.update(buf, 0, read);
        }

        ByteArrayOutputStream canon = new ByteArrayOutputStream();
        // Verification is switched off, so entries are read without signature checks.
        try (JarFile jar = new JarFile(file.toFile(), false))
        {
            List<JarEntry> entries = new ArrayList<>();
            for (JarEntry entry : Collections.list(jar.entries()))
            {
                if (!entry.isDirectory())
                    entries.add(entry);
            }
            // Sorting by name makes the canonical digest independent of the order in which entries
            // are stored in the archive.
            entries.sort(ContentHasher::compareEntries);
            for (JarEntry entry : entries)
            {
                try (var in = jar.getInputStream(entry))
                {
                    canon.write(entry.getName().getBytes(
                            StandardCharsets.UTF_8));
                    // The zero byte separates the name from its fixed-length digest within each
                    // record.
                    canon.write(0);
                    canon.write(newDigest().digest(in.readAllBytes()));
                }
            }
        }
        return new byte[][]{rawDigest.digest(),
                            newDigest().digest(canon.toByteArray())};
    }

    /**
     * Builds the same record layout as hashFile from in-memory bytes; with a repeated entry name
     * the map keeps only the last digest, which is then written once for each occurrence in the
     * sorted list.
     */
    public static byte[][] hashZipBytes(byte[] bytes) throws IOException
    {
        if (bytes == null)
            return null;
        List<String> names = new ArrayList<>();
        Map<String, byte[]> digests =
                new java.util.HashMap<>();
        try (ZipInputStream zin =
                     new ZipInputStream(new ByteArrayInputStream(bytes)))
        {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null)
            {
                if (!entry.isDirectory())
                {
                    names.add(entry.getName());
                    digests.put(entry.getName(),
                            newDigest().digest(zin.readAllBytes()));
                }
            }
        }
        names.sort(String::compareTo);
        ByteArrayOutputStream canon = new ByteArrayOutputStream();
        for (String name : names)
        {
            canon.write(name.getBytes(StandardCharsets.UTF_8));
            canon.write(0);
            canon.write(digests.get(name));
        }
        return new byte[][]{
                newDigest().digest(bytes),
                newDigest().digest(canon.toByteArray())
        };
    }

    /**
     * Returns a new instance on each call because a MessageDigest accumulates state between
     * updates; a missing algorithm becomes an unchecked IllegalStateException.
     */
    private static MessageDigest newDigest()
    {
        try
        {
            return MessageDigest.getInstance(constants[4]);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static int compareEntries(JarEntry a, JarEntry b)
    {
        return a.getName().compareTo(b.getName());
    }

    public static void main(String[] args) throws IOException
    {
        // Expects args[0] as the archive path and args[1] as the output file; constants 1, 3 and 2
        // surround the raw and canonical hex digests in that order.
        byte[][] digest = hashFile(Path.of(args[0]));
        if (digest == null)
            throw new IOException(constants[0] + args[0]);
        HexFormat hex = HexFormat.of();
        Files.writeString(Path.of(args[1]),
                constants[1] + hex.formatHex(digest[0]) +
                constants[3] + hex.formatHex(digest[1]) +
                constants[2]);
    }

    static
    {
        // Decodes two length-prefixed chunk tables; the decoded parts are not used further.
        String[] parts = new String[5];
        int idx = 0;
        String encoded = StringDecoder.decode("");
        int length = encoded.length();
        int chunkLength = 11;
        // Starting at -1 lets the increment at the top of the loop land on index 0 the first time
        // and step past the length character on later rounds, e.g. after an 11-character chunk pos
        // is 11, the length is read there, and the next chunk starts at 12.
        int pos = -1;
        boolean secondPass = false;
        while (true)
        {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int j = 0, n = chars.length; n > j; ++j)
            {
                char c = chars[j];
                // Each character is XORed with a key from a seven-value cycle chosen by its
                // position within the chunk.
                chars[j] = (char) (c ^
                        switch (j % 7)
                        {
                            case 0 -> 51;
                            case 1 -> 15;
                            case 2 -> 58;
                            case 3 -> 100;
                            case 4 -> 114;
                            case 5 -> 48;
                            default -> 93;
                        });
            }
            parts[idx++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length)
            {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPass)
                break;
            // Once the first table ends, the same loop decodes a second table whose first chunk is
            // 15 characters long.
            encoded = StringDecoder.decode("");
            length = encoded.length();
            chunkLength = 15;
            pos = -1;
            secondPass = true;
        }
        constants = new String[]{StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};
    }
}
