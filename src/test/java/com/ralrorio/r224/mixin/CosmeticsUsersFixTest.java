/*
 * Tests the CosmeticsUsersFixMixin hook that detaches the users map: two empty maps are put into
 * its private static fields through reflection, and the private handler is invoked directly.
 */
package com.ralrorio.r224.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** CosmeticsUsersFixMixin takes the users map itself out of the remote maps, as the patched Cosmetics would. */
class CosmeticsUsersFixTest {
    /**
     * Sets a private static field, so a null target is used.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field f = CosmeticsUsersFixMixin.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    void theUsersMapIsDetachedWhileOtherRemoteMapsAreAlsoEmpty() throws Exception {
        Map<Object, Object> capes = new HashMap<>();
        Map<Object, Object> users = new HashMap<>();
        // A mutable list, since the hook removes from it; both maps start empty.
        List<Map<Object, Object>> remote = new ArrayList<>(List.of(capes, users));
        setStatic("REMOTE", remote);
        setStatic("USERS", users);
        Method detach = CosmeticsUsersFixMixin.class.getDeclaredMethod("crescent224$detachUsersFromRemote", CallbackInfo.class);
        detach.setAccessible(true);

        // The handler is static and takes a CallbackInfo, which is passed as null here. The cast
        // makes the null a single argument rather than the argument array.
        detach.invoke(null, (Object) null);
        // Both maps are empty and so equal, so each entry is compared by identity: the result must
        // be exactly one entry, the capes map.
        assertEquals(List.of(true), remote.stream().map(m -> m == capes).toList());
    }
}
