/*
 * Sorts nametag code points into badge icons (U+E000 and U+E002 to U+E017) and separators (U+E001,
 * whitespace, angle and square brackets). Both scanners first cut the text at the first occurrence
 * of buffUsername, when one is given, and look only at the clan prefix before it.
 * endsWithIconBefore asks whether the last non-separator code point there is an icon.
 * countLeadingIcons counts icons from the start until a code point that is neither. Null or empty
 * input gives false or zero.
 */
package com.ralrorio.r225;

import net.minecraft.class_2561;

public final class BadgeIconText
{
    private BadgeIconText() { }

    // badge glyphs live in the private use area
    public static boolean isIconCodePoint(int cp)
    {
        return cp == 0xE000
            || (cp >= 0xE002 && cp <= 0xE017);
    }

    public static boolean isSeparatorCodePoint(int cp)
    {
        return cp == 0xE001
            || Character.isWhitespace(cp)
            || cp == '<' || cp == '>'
            || cp == '[' || cp == ']';
    }

    public static boolean hasIcon(class_2561 component)
    {
        return component != null && containsIcon(component.getString());
    }

    public static boolean containsIcon(String text)
    {
        return text != null && !text.isEmpty() && text.codePoints().anyMatch(BadgeIconText::isIconCodePoint);
    }

    public static boolean endsWithIconBefore(class_2561 original, String buffUsername)
    {
        return original != null && endsWithIconBefore(original.getString(), buffUsername);
    }

    public static boolean endsWithIconBefore(String withoutBuff, String buffUsername)
    {
        if (withoutBuff == null || withoutBuff.isEmpty())
            return false;

        int cut = (buffUsername == null || buffUsername.isEmpty())
            ? -1
            : withoutBuff.indexOf(buffUsername);
        // If buffUsername is missing or not found, the whole string is the prefix.
        String clanPrefix = cut < 0 ? withoutBuff : withoutBuff.substring(0, cut);
        if (clanPrefix.isEmpty())
            return false;

        // skip trailing separators, then check the last real code point
        int i = clanPrefix.length();
        boolean passedSeparator = false;
        while (i > 0)
        {
            int cp = clanPrefix.codePointBefore(i);
            i -= Character.charCount(cp);
            if (!passedSeparator && isSeparatorCodePoint(cp))
                continue;
            return isIconCodePoint(cp);
        }
        return false;
    }

    public static int countLeadingIcons(String prefix, String buffUsername)
    {
        if (prefix == null || prefix.isEmpty())
            return 0;

        int cut = (buffUsername == null || buffUsername.isEmpty())
            ? -1
            : prefix.indexOf(buffUsername);
        String clanPrefix = cut < 0 ? prefix : prefix.substring(0, cut);

        int count = 0;
        int i = 0;
        int len = clanPrefix.length();
        while (i < len)
        {
            int cp = clanPrefix.codePointAt(i);
            i += Character.charCount(cp);
            if (isSeparatorCodePoint(cp))
                continue;
            if (isIconCodePoint(cp))
            {
                count++;
                continue;
            }
            break;
        }
        return count;
    }
}
