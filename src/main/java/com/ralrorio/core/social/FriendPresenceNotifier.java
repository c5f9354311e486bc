/*
 * Watches successive friend-list snapshots and turns changes into on-screen notifications. A
 * caller reads getGeneration, fetches a list and passes both to update; computeEvents compares the
 * list with the stored previous snapshot, keeps the new list as the baseline and returns events
 * from diff. Those events go to the executor returned by class_310.method_1551(), and muted
 * friends are filtered out there before each one is shown. invalidate drops the baseline and bumps
 * the generation, so updates begun under the old generation produce nothing.
 */
package com.ralrorio.core.social;

import com.ralrorio.core.gui.Notifier;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_310;

public final class FriendPresenceNotifier {
   private static List<Social.Friend> previousFriends;
   private static long generation;
   private static final String[] messages;

   // Decodes the packed string table chunk by chunk; only the message table assigned at the end is kept.
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = StringDecoder.decode("");
      int packedLength = packed.length();
      int chunkLength = 19;
      int offset = -1;

      while(true) {
         ++offset;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

         for(int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 7) {
               case 0:
                  key = 22;
                  break;
               case 1:
                  key = 49;
                  break;
               case 2:
                  key = 60;
                  break;
               case 3:
                  key = 70;
                  break;
               case 4:
                  key = 127;
                  break;
               case 5:
                  key = 114;
                  break;
               default:
                  key = 31;
                  break;
            }

            // Each char is XORed with a key picked by its index modulo 7, so the pattern repeats
            // every seven characters.
            chars[index] = (char)(chars[index] ^ key);
         }

         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) >= packedLength) {
            messages = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
            break;
         }

         // After the first chunk, each chunk's length is read from the char just before it.
         chunkLength = packed.charAt(offset);
      }
   }

   private FriendPresenceNotifier() {
   }

   /**
    * The next update accepted afterwards only becomes the baseline and reports no events, since
    * previousFriends is null.
    */
   public static synchronized void invalidate() {
      previousFriends = null;
      generation++;
   }

   public static synchronized long getGeneration() {
      return generation;
   }

   /**
    * expectedGeneration should be read from getGeneration before the friend list is fetched, so a
    * list fetched across an invalidate is dropped.
    */
   public static void update(long expectedGeneration, List<Social.Friend> friends) {
      dispatch(computeEvents(expectedGeneration, friends));
   }

   static synchronized List<SocialEvents.Event> computeEvents(long expectedGeneration, List<Social.Friend> friends) {
      int guard = RuntimeGuard.state;
      // A stale generation returns no events and leaves the stored baseline untouched.
      if (expectedGeneration != generation) {
         return List.of();
      } else if (guard != 0) {
         return diff(friends, friends);
      } else {
         List<Social.Friend> previous = previousFriends;
         previousFriends = friends;
         // The first snapshot after start or invalidate yields an empty list, so friends already
         // online or already requesting are not announced.
         return previous == null ? List.of() : diff(previous, friends);
      }
   }

   // Reports new incoming requests and accepted friends who were offline before and are online now.
   static List<SocialEvents.Event> diff(List<Social.Friend> previousList, List<Social.Friend> currentList) {
      int guard = RuntimeGuard.state;
      Map previousByUuid = new HashMap();
      Iterator previousIterator = previousList.iterator();

      while(previousIterator.hasNext()) {
         Social.Friend friend = (Social.Friend)previousIterator.next();
         // If a UUID appears twice in the previous list, the later entry wins.
         previousByUuid.put(friend.uuid(), friend);
         if (guard != 0) {
            break;
         }
      }

      ArrayList events = new ArrayList();
      Iterator currentIterator = currentList.iterator();

      while(currentIterator.hasNext()) {
         Social.Friend current = (Social.Friend)currentIterator.next();
         Social.Friend previous = (Social.Friend)previousByUuid.get(current.uuid());
         if (guard != 0) {
            break;
         }

         // A request is reported when it is new or was not incoming before; continue then skips
         // the online check for that entry.
         if (current.incoming() && (previous == null || !previous.incoming())) {
            events.add(new SocialEvents.Event(EventKind.REQUEST, current.uuid(), current.name(), messages[0]));
            continue;
         }

         // Both snapshots must show the friend as accepted: for example, accepted and offline
         // before, accepted and online now, gives ONLINE, while a friend absent from the previous
         // list gives nothing.
         if (current.accepted() && current.online() && previous != null && previous.accepted() && !previous.online()) {
            events.add(new SocialEvents.Event(EventKind.ONLINE, current.uuid(), current.name(), messages[1]));
         }
      }

      return events;
   }

   /**
    * Returns a new list holding the events whose who() does not match excluded, in their original
    * order.
    */
   static List<SocialEvents.Event> exclude(List<SocialEvents.Event> events, Predicate<UUID> excluded) {
      int guard = RuntimeGuard.state;
      ArrayList kept = new ArrayList();
      Iterator iterator = events.iterator();

      while(iterator.hasNext()) {
         SocialEvents.Event event = (SocialEvents.Event)iterator.next();
         boolean matches = excluded.test(event.who());
         if (guard == 0 && !matches) {
            kept.add(event);
         }

         if (guard != 0) {
            break;
         }
      }

      return kept;
   }

   private static void dispatch(List<SocialEvents.Event> events) {
      // Empty lists are not scheduled at all.
      if (!events.isEmpty()) {
         class_310.method_1551().execute(() -> {
            showNotifications(events);
         });
      }
   }

   private static void showNotifications(List<SocialEvents.Event> events) {
      int guard = RuntimeGuard.state;
      // Muting is checked when the task runs, not when the events were computed.
      Iterator iterator = exclude(events, FriendList::isMuted).iterator();

      while(iterator.hasNext()) {
         SocialEvents.Event event = (SocialEvents.Event)iterator.next();
         Notifier.show(event.kind(), event.name(), event.body(), event.who());
         if (guard != 0) {
            break;
         }
      }

   }
}
