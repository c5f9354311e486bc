/*
 * Takes a code, requests the matching cosmetics payload through a private backend method reached
 * by reflection, and applies the JSON body. applyPayload reads an owned list, which sets owned
 * cosmetics and the local booster status. It also reads a second string field and passes both
 * values to staff role entitlements when either is present.
 */
package com.ralrorio.boosters;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.bootstrap.StaffRoles;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Fetches cosmetics data from the backend and applies the owned entries.
 */
public final class RemoteCosmeticsLoader {
    private RemoteCosmeticsLoader() {}

    public static void loadFromCode(String inviteCode) {
        if (inviteCode == null || inviteCode.isBlank()) return;
        // Every occurrence of a decoded substring is removed from the code before fetching.
        String code = inviteCode.replace(StringDecoder.decode(""), "");
        fetchAndApply(code);
    }

    @SuppressWarnings("unchecked")
    public static void fetchAndApply(String code) {
        if (code == null || code.isBlank()) return;

        try {
            // The private one-argument method is made accessible and must return an HttpResponse,
            // and any other result fails the cast and is logged.
            var method = com.ralrorio.core.cosmetics.backend.CosmeticsSync.class
                .getDeclaredMethod(StringDecoder.decode(""), String.class);
            method.setAccessible(true);
            java.net.http.HttpResponse<String> resp =
                (java.net.http.HttpResponse<String>) method.invoke(null, "" + code);
            // Only 2xx responses with a body are parsed. For example, status 301 gives 3 here and
            // returns.
            if (resp == null || resp.statusCode() / 100 != 2 || resp.body() == null) return;

            // A body that is not a JSON object throws and is logged at debug level.
            JsonObject root = JsonParser.parseString(resp.body()).getAsJsonObject();
            applyPayload(root);
        } catch (Throwable t) {
            BoosterBootstrap.LOG.debug(StringDecoder.decode(""), t);
        }
    }

    public static void applyPayload(JsonObject root) {
        if (root == null) return;
        try {
            java.util.Set<String> owned = null;
            // owned stays null when the field is missing or not an array, and then the owned set
            // and the local status are left unchanged.
            if (root.has(StringDecoder.decode("")) && root.get(StringDecoder.decode("")).isJsonArray()) {
                owned = new java.util.LinkedHashSet<>();
                for (var el : root.getAsJsonArray(StringDecoder.decode(""))) {
                    // Non-primitive elements are skipped, and the LinkedHashSet keeps first-seen
                    // order and drops duplicates.
                    if (el != null && el.isJsonPrimitive()) owned.add(el.getAsString());
                }
                Cosmetics.setOwned(owned);
                BoosterAccess.updateLocalStatus(owned);
            }
            // A missing or non-primitive field yields empty text.
            String payloadValue = root.has(StringDecoder.decode(""))
                && root.get(StringDecoder.decode("")).isJsonPrimitive()
                ? root.get(StringDecoder.decode("")).getAsString()
                : "";
            // Staff entitlements are applied when either part is present, so owned may still be
            // null here.
            if (owned != null || !payloadValue.isBlank()) {
                StaffRoles.applyEntitlements(owned, payloadValue);
            }
        } catch (Throwable t) {
            BoosterBootstrap.LOG.debug(StringDecoder.decode(""), t);
        }
    }
}
