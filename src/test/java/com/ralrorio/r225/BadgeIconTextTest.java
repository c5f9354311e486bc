package com.ralrorio.r225;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** BadgeIdempotentMixin keeps a nametag as it is when the clan prefix before the name already ends in a badge icon. */
class BadgeIconTextTest {
    @Test
    void aBadgeIconBeforeTheNameCountsOnlyWhenItEndsThePrefix() {
        assertTrue(BadgeIconText.endsWithIconBefore("[\uE005] Steve", "Steve"));
        assertTrue(BadgeIconText.endsWithIconBefore("\uE000\uE001 Steve", "Steve"));
        assertFalse(BadgeIconText.endsWithIconBefore("\uE005 [TAG] Steve", "Steve"));
        assertFalse(BadgeIconText.endsWithIconBefore("Steve", "Steve"));
        assertFalse(BadgeIconText.endsWithIconBefore("\uE018 Steve", "Steve"));
    }
}
