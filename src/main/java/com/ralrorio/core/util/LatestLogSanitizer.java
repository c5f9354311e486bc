package com.ralrorio.core.util;

import com.ralrorio.core.Crescent;
import com.ralrorio.strings.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public final class LatestLogSanitizer
{
    private static final int decodeSeed;
    private static final long staleThresholdMillis;
    private static volatile Path latestFile;
    private static volatile String sanitizedLog;
    private static final Pattern tokenPattern;
    private static final Pattern userPathPattern;
    private static final Pattern sessionPattern;
    private static final String[] strings;
    private static final long[] longKeys;
    private static final Integer[] integerCache;
    private static final long[] intKeys;
    private static final Long[] longCache;

    static
    {
        try
        {
            // Decodes two blobs of length-prefixed, XOR-encoded segments; the result is not used
            String[] decoded = new String[17];
            int count = 0;
            String blob = StringDecoder.decode("");
            int blobLength = blob.length();
            int segmentLength = 6;
            int position = -1;
            boolean secondBlob = false;
            while (true)
            {
                char[] chars = blob.substring(++position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++)
                {
                    int xorKey;
                    switch (index % 7)
                    {
                        case 0:
                            xorKey = 65;
                            break;
                        case 1:
                            xorKey = 84;
                            break;
                        case 2:
                            xorKey = 36;
                            break;
                        case 3:
                            xorKey = 104;
                            break;
                        case 4:
                            xorKey = 62;
                            break;
                        case 5:
                            xorKey = 43;
                            break;
                        default:
                            xorKey = 92;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ xorKey);
                }
                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) < blobLength)
                {
                    segmentLength = blob.charAt(position);
                    continue;
                }
                if (secondBlob)
                {
                    break;
                }
                blob = StringDecoder.decode("");
                blobLength = blob.length();
                segmentLength = 8;
                position = -1;
                secondBlob = true;
            }

            strings = new String[]{StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};

            long[] firstKeys = new long[3];
            int firstCount = 0;
            String firstBlob = StringDecoder.decode("");
            int firstBlobLength = firstBlob.length();
            int firstOffset = 0;
            do
            {
                int start = firstOffset;
                firstOffset += 8;
                byte[] bytes = firstBlob.substring(start, firstOffset).getBytes(StringDecoder.decode(""));
                firstKeys[firstCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 7185748243056765407L;
            }
            while (firstOffset < firstBlobLength);
            longKeys = firstKeys;
            integerCache = new Integer[3];
            decodeSeed = decodeInt(1546, 2806561296670350137L);

            long[] secondKeys = new long[2];
            int secondCount = 0;
            String secondKeyBlob = StringDecoder.decode("");
            int secondBlobLength = secondKeyBlob.length();
            int secondOffset = 0;
            do
            {
                int start = secondOffset;
                secondOffset += 8;
                byte[] bytes = secondKeyBlob.substring(start, secondOffset).getBytes(StringDecoder.decode(""));
                secondKeys[secondCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ 9161037025772029302L;
            }
            while (secondOffset < secondBlobLength);
            intKeys = secondKeys;
            longCache = new Long[2];
            staleThresholdMillis = decodeLong(13656, 8133702294787675762L);

            tokenPattern = Pattern.compile(strings[1]);
            userPathPattern = Pattern.compile(strings[9]);
            sessionPattern = Pattern.compile(strings[14]);
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    private LatestLogSanitizer()
    {
    }

    public static void reset()
    {
        latestFile = null;
        sanitizedLog = null;
    }

    public static void updateLatestLog()
    {
        try
        {
            Path logsDir = FabricLoader.getInstance().getGameDir().resolve(strings[5]);
            if (!Files.isDirectory(logsDir))
            {
                return;
            }

            Path marker = FabricLoader.getInstance().getConfigDir().resolve(strings[2]);
            String lastMarker = Files.exists(marker) ? Files.readString(marker, StandardCharsets.UTF_8).trim() : "";

            Path latestLog;
            try (Stream<Path> logs = Files.list(logsDir))
            {
                latestLog = logs
                    .filter(LatestLogSanitizer::isLogFile)
                    .max(Comparator.comparingLong(LatestLogSanitizer::getLastModified))
                    .orElse(null);
            }

            if (latestLog == null || latestLog.getFileName().toString().equals(lastMarker))
            {
                return;
            }
            if (System.currentTimeMillis() - latestLog.toFile().lastModified() > decodeLong(9488, 9085415022385448507L))
            {
                return;
            }

            String contents = Files.readString(latestLog, StandardCharsets.UTF_8);
            if (!contents.contains(strings[6]) && !contents.contains(strings[13]))
            {
                Files.writeString(marker, latestLog.getFileName().toString(), StandardCharsets.UTF_8);
                return;
            }

            latestFile = latestLog;
            sanitizedLog = sanitize(contents);
            Files.writeString(marker, latestLog.getFileName().toString(), StandardCharsets.UTF_8);
            Crescent.LOG.info(strings[3]);
        }
        catch (Exception exception)
        {
            Crescent.LOG.debug(strings[4], exception);
        }
    }

    static String sanitize(String contents)
    {
        String sanitized = userPathPattern.matcher(contents).replaceAll(strings[12]);
        sanitized = sessionPattern.matcher(sanitized).replaceAll(strings[8]);
        sanitized = tokenPattern.matcher(sanitized).replaceAll(strings[11]);

        try
        {
            class_310 client = class_310.method_1551();
            if (client != null && client.method_1548() != null)
            {
                String username = client.method_1548().method_1676();
                if (username != null && username.length() > 2)
                {
                    sanitized = sanitized.replace(username, strings[15]);
                }

                UUID uuid = client.method_1548().method_44717();
                if (uuid != null)
                {
                    sanitized = sanitized
                        .replace(uuid.toString(), strings[0])
                        .replace(uuid.toString().replace(StringDecoder.decode(""), ""), strings[10]);
                }
            }
        }
        catch (Exception ignored)
        {
        }

        if (sanitized.length() <= decodeInt(24311, 5909993227967890373L))
        {
            return sanitized;
        }
        return sanitized.substring(0, decodeInt(31294, 6504845009010763535L)) + strings[16];
    }

    private static long getLastModified(Path path)
    {
        return path.toFile().lastModified();
    }

    private static boolean isLogFile(Path path)
    {
        return path.getFileName().toString().endsWith(strings[7]);
    }

    // Looks up an encoded int constant and caches the decoded value
    private static int decodeInt(int encodedInt, long key)
    {
        int index = encodedInt ^ (int) (key & 0x7fffL) ^ 0x5d33;
        if (integerCache[index] == null)
        {
            integerCache[index] = (int) (longKeys[index] ^ key);
        }
        return integerCache[index];
    }

    // Looks up an encoded long constant and caches the decoded value
    private static long decodeLong(int encodedInt, long key)
    {
        int index = (encodedInt ^ (int) key ^ 0x632a) & 0x7fff;
        if (longCache[index] == null)
        {
            longCache[index] = intKeys[index] ^ key;
        }
        return longCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
