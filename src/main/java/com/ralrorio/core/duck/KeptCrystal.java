/*
 * Records that an object is kept, with a timestamp, and reads both back.
 */
package com.ralrorio.core.duck;

public interface KeptCrystal {
    void crescent$keep(long createdAt);
    boolean crescent$isKept();
    long crescent$keptAt();
}
