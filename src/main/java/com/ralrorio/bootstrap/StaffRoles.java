/*
 * Decides which Entitlement a player UUID holds, for the local player and for others. Roles come
 * from several sources: a local role set by applyEntitlements, per-UUID roles from putRole, the
 * role Cosmetics reports, a UUID set seeded from built-in values and a config file, and a set of
 * staff names matched against the local player's name. getRole consults these in a fixed order
 * where the first match wins, and the hasRole and isStaff helpers build on it. State lives in
 * concurrent collections and volatile fields.
 */
package com.ralrorio.bootstrap;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.roles.Entitlement;
import com.ralrorio.roles.StaffSyncLoop;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_320;

public final class StaffRoles {

   private static final Set<UUID> staffIds = ConcurrentHashMap.newKeySet();
   /**
    * Holds per-UUID roles from putRole and applyEntitlements; an entry here beats Cosmetics and
    * the staff lists in getRole.
    */
   private static final ConcurrentHashMap<UUID, Entitlement> rolesByUuid = new ConcurrentHashMap<>();
   /**
    * Stays false until applyEntitlements runs, and while it is false the local player's role falls
    * through to the other sources.
    */
   private static volatile boolean localRoleResolved = false;
   private static volatile Entitlement localRole = Entitlement.NONE;
   /**
    * Initialized before the static block below, which reads it through loadStaffFile.
    */
   public static final Path configFile = FabricLoader.getInstance()
      .getConfigDir()
      .resolve(StringDecoder.decode(""));
   /**
    * Assigned in the static block. isStaffName lower-cases its input, so entries must be lower
    * case to ever match.
    */
   private static final Set<String> staffNames;

   private StaffRoles() {
   }

   public static void addStaffId(UUID uuid) {
      if (uuid != null) {
         staffIds.add(uuid);
      }
   }

   public static void addStaffIdFromText(String text) {
      UUID uuid = parseUuid(text);
      if (uuid != null) {
         staffIds.add(uuid);
      }
   }

   public static Set<UUID> getStaffIds() {
      // Returns an immutable snapshot, so the caller does not see later additions.
      return Set.copyOf(staffIds);
   }

   public static void loadStaffFile() {
      try {
         if (!Files.isRegularFile(configFile)) {
            return;
         }
         // The whole file is read before parsing. Blank lines and lines starting with the decoded
         // prefix are skipped, and lines that are not UUIDs are dropped by parseUuid.
         for (String rawLine : Files.readAllLines(configFile)) {
            String line = rawLine.strip();
            if (!line.isEmpty() && !line.startsWith(StringDecoder.decode(""))) {
               addStaffIdFromText(line);
            }
         }
      } catch (Exception ignored) {
      }
   }

   public static boolean isStaffName(String name) {
      if (name == null || name.isBlank()) {
         return false;
      }
      return staffNames.contains(name.toLowerCase(Locale.ROOT).trim());
   }

   public static void applyEntitlements(Iterable<String> flags, String role) {
      Entitlement fromFlags = Entitlement.fromFlags(flags);
      Entitlement fromRole = Entitlement.parse(role);
      // The higher level wins, and on a tie the entitlement from the flags is kept.
      Entitlement merged = fromRole.level() > fromFlags.level() ? fromRole : fromFlags;
      // localRole is written before the volatile localRoleResolved flag, so a thread that sees the
      // flag set also sees this role.
      localRole = merged;
      localRoleResolved = true;
      UUID local = getLocalUuid();
      if (local != null) {
         rolesByUuid.put(local, merged);
      }
      StaffSyncLoop.enforceLocalEntitlements();
   }

   public static void putRole(UUID uuid, String role) {
      if (uuid == null) {
         return;
      }
      rolesByUuid.put(uuid, Entitlement.parse(role));
   }

   public static boolean isLocalRoleResolved() {
      return localRoleResolved;
   }

   /**
    * A null UUID stands for the local player here and reports whether its role is resolved.
    */
   public static boolean hasRoleOverride(UUID uuid) {
      if (uuid == null) {
         return localRoleResolved;
      }
      UUID local = getLocalUuid();
      if (local != null && local.equals(uuid) && localRoleResolved) {
         return true;
      }
      return rolesByUuid.containsKey(uuid);
   }

   /**
    * Resolution order, where the first match wins: the resolved local role for null or the local
    * UUID, then putRole entries, then a non-NONE role from Cosmetics, then the staff-name check
    * for null, then the staff UUID set, then the local player's name, matched via getLocalUuid or
    * via field_1724. Otherwise the result is NONE. A null UUID never reaches the UUID-based
    * checks.
    */
   public static Entitlement getRole(UUID uuid) {
      UUID local = getLocalUuid();
      if ((uuid == null || uuid.equals(local)) && localRoleResolved) {
         return localRole;
      }
      if (uuid != null) {
         Entitlement override = rolesByUuid.get(uuid);
         if (override != null) {
            return override;
         }
         try {
            // Errors from Cosmetics are swallowed, and the lookup continues with the staff lists.
            Entitlement fromCosmetics = Entitlement.parse(Cosmetics.roleOf(uuid));
            if (fromCosmetics != Entitlement.NONE) {
               return fromCosmetics;
            }
         } catch (Throwable ignored) {
         }
      }
      if (uuid == null) {
         return isLocalNameStaff() ? Entitlement.STAFF : Entitlement.NONE;
      }
      if (staffIds.contains(uuid)) {
         return Entitlement.STAFF;
      }
      if (local != null && local.equals(uuid) && isLocalNameStaff()) {
         return Entitlement.STAFF;
      }
      try {
         class_310 mc = class_310.method_1551();
         if (mc != null && mc.field_1724 != null && uuid.equals(mc.field_1724.method_5667())
            && isLocalNameStaff()) {
            return Entitlement.STAFF;
         }
      } catch (Throwable ignored) {
      }
      return Entitlement.NONE;
   }

   public static boolean hasRole(UUID uuid, Entitlement required) {
      return getRole(uuid).atLeast(required);
   }

   public static boolean localHasRole(Entitlement required) {
      return getRole(getLocalUuid()).atLeast(required);
   }

   public static boolean isStaff(UUID uuid) {
      return hasRole(uuid, Entitlement.STAFF);
   }

   public static boolean isLocalStaff() {
      return localHasRole(Entitlement.STAFF);
   }

   private static boolean isLocalNameStaff() {
      try {
         class_310 mc = class_310.method_1551();
         return mc != null && mc.field_1724 != null
            && isStaffName(mc.field_1724.method_5477().getString());
      } catch (Throwable ignored) {
         return false;
      }
   }

   /**
    * Prefers the UUID from method_1548() and falls back to field_1724.method_5667(). Returns null
    * when neither is available or a lookup throws.
    */
   public static UUID getLocalUuid() {
      try {
         class_310 mc = class_310.method_1551();
         if (mc == null) {
            return null;
         }
         class_320 user = mc.method_1548();
         if (user != null && user.method_44717() != null) {
            return user.method_44717();
         }
         if (mc.field_1724 == null) {
            return null;
         }
         return mc.field_1724.method_5667();
      } catch (Throwable ignored) {
         return null;
      }
   }

   /**
    * Strips and lower-cases the text before UUID.fromString; null input, or text that
    * UUID.fromString rejects, gives null.
    */
   static UUID parseUuid(String text) {
      if (text == null) {
         return null;
      }
      String trimmed = text.strip().toLowerCase(Locale.ROOT);
      if (trimmed.length() == 32 && trimmed.indexOf('-') < 0) {
         trimmed = trimmed.substring(0, 8) + "" + trimmed.substring(8, 12) + ""
            + trimmed.substring(12, 16) + "" + trimmed.substring(16, 20) + ""
            + trimmed.substring(20);
      }
      try {
         return UUID.fromString(trimmed);
      } catch (IllegalArgumentException ignored) {
         return null;
      }
   }

   static {
      // Built-in staff UUIDs go in first, then the config file adds more. Set.of rejects
      // duplicates, so the four names must differ or class initialization fails, and the name set
      // cannot change afterwards.
      addStaffIdFromText(StringDecoder.decode(""));
      addStaffIdFromText(StringDecoder.decode(""));
      addStaffIdFromText(StringDecoder.decode(""));
      addStaffIdFromText(StringDecoder.decode(""));
      loadStaffFile();
      staffNames = Set.of(StringDecoder.decode(""), StringDecoder.decode(""),
         StringDecoder.decode(""), StringDecoder.decode(""));
   }
}
