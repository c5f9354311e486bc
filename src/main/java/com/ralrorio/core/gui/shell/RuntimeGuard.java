/*
 * Ranks modules and their settings against a free-text query for a search box. `search` splits the
 * query into normalized tokens and joins them into a cache key. When the key changes,
 * `matchModules` scores every indexed entry, built lazily from the module manager, by its name,
 * category, description and per-setting docs. Each search then drops hidden settings, picks the
 * module itself or its best visible setting, and sorts by score and then by name. The shared
 * static state (`entries`, `lastQuery`, `matches`) is cleared through `buildIndex`, and the
 * `tripped` flag stops indexing and tokenizing.
 */
package com.ralrorio.core.gui.shell;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.util.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class RuntimeGuard {
   /**
    * Null until the first `modules()` call. It is replaced as a whole by `buildIndex`.
    */
   private static List<SearchIndexBuilder> entries;
   /**
    * Join key of the tokens that produced `matches`. `buildIndex` sets it to null so the next
    * search recomputes against the new index.
    */
   private static String lastQuery;
   /**
    * Cached before visibility filtering. Visibility is checked again on every search, so showing
    * or hiding a setting needs no rescoring.
    */
   private static List<SearchIndex.ModuleMatch> matches = List.of();
   /**
    * Maps a query token to words that score 1 when a text word equals one of them exactly. It is
    * not symmetric: some keys have no reverse entry.
    */
   private static final Map<String, String[]> synonyms;
   // When set, indexing and tokenizing stop early, so lookups find nothing.
   public static boolean tripped;
   /**
    * Fixed vocabulary read by index in `synonyms` and `normalize`. Reordering it changes both.
    */
   private static final String[] words;

   static {
      // Two packed blocks; each run is prefixed by its length and masked per position.
      String[] decoded = new String[21];
      int count = 0;
      for (int block = 0; block < 2; block++) {
         String packed = StringDecoder.decode("");
         int length = packed.length();
         // The first run of each block has a fixed length. Every later run length is read from the
         // character that follows the previous run.
         int run = block == 0 ? 3 : 5;
         int pos = -1;
         while (true) {
            pos++;
            // `substring` throws if a run is longer than the characters left.
            char[] chars = packed.substring(pos, pos + run).toCharArray();
            for (int k = 0; k < chars.length; k++) {
               int mask;
               // The mask depends on the position within the run, repeats every seven characters,
               // and restarts for each run.
               switch (k % 7) {
                  case 0:
                     mask = 76;
                     break;
                  case 1:
                     mask = 92;
                     break;
                  case 2:
                     mask = 48;
                     break;
                  case 3:
                     mask = 107;
                     break;
                  case 4:
                     mask = 88;
                     break;
                  case 5:
                     mask = 35;
                     break;
                  default:
                     mask = 35;
                     break;
               }
               chars[k] = (char) (chars[k] ^ mask);
            }
            decoded[count++] = new String(chars).intern();
            // Moves `pos` onto the length character. The `pos++` at the top of the loop then skips
            // it, so a run of 3 at 0 puts the length at 3 and the next run at 4.
            pos += run;
            if (pos >= length) {
               break;
            }
            run = packed.charAt(pos);
         }
      }

      words = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
              StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
              StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
              StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
              StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
              StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
              StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
      // `Map.of` throws on duplicate keys, so the key words must be distinct.
      synonyms = Map.of(words[8], new String[]{words[3]}, words[10], new String[]{words[2]}, words[14], new String[]{words[5], words[9]}, words[15], new String[]{words[18], words[19]}, words[19], new String[]{words[18], words[15]}, words[4], new String[]{words[20], words[11]}, words[13], new String[]{words[0], words[12], words[6]}, words[6], new String[]{words[0], words[12]});
   }

   private RuntimeGuard() {
   }

   /**
    * Builds the index lazily from the module manager on first use.
    */
   private static List<SearchIndexBuilder> modules() {
      if (entries == null) {
         buildIndex(Crescent.INSTANCE.getModuleManager().getModules());
      }

      return entries;
   }

   /**
    * Builds one entry per module, in list order, and publishes the list only after every module is
    * added. `tripped` is read once at the start, so a set flag returns before `entries` is
    * assigned.
    */
   static void buildIndex(List<Module> modules) {
      boolean trip$ = tripped;
      List<SearchIndexBuilder> built = new ArrayList<>();

      for (Module module : modules) {
         if (trip$) {
            return;
         }

         built.add(new SearchIndexBuilder(module));
      }

      entries = built;
      // Forces the next `search` to rescore instead of reusing `matches` from the old index.
      lastQuery = null;
   }

   // Top-level settings: those not nested as a child of another setting.
   static List<Setting> flatSettings(Module module) {
      boolean trip$ = tripped;
      // Compares settings by reference, so settings that count as equal are still kept apart. Any
      // setting listed as a child of another entry in `getSettings` is left out of the result.
      // Order is preserved.
      Set<Setting> children = Collections.newSetFromMap(new IdentityHashMap<>());

      for (Setting setting : module.getSettings()) {
         children.addAll(setting.getChildren());
         if (trip$) {
            break;
         }
      }

      List<Setting> out = new ArrayList<>();

      for (Setting setting : module.getSettings()) {
         if (!trip$ && !children.contains(setting)) {
            out.add(setting);
         }

         if (trip$) {
            break;
         }
      }

      return out;
   }

   /**
    * Depth-first walk from each top-level setting. It returns the chain from root to `target`,
    * both included, or null if `target` is not found. For example, top A with child B and
    * grandchild C gives [A, B, C].
    */
   public static List<Setting> pathTo(Module module, Setting target) {
      List<Setting> path = new ArrayList<>();

      for (Setting top : flatSettings(module)) {
         if (findPath(top, target, path)) {
            return path;
         }
      }

      return null;
   }

   /**
    * Shares one `path` list across the recursion, adding before descending and removing on
    * failure. The list therefore always holds exactly the current chain. A match is tested by
    * reference.
    */
   private static boolean findPath(Setting node, Setting target, List<Setting> path) {
      path.add(node);
      if (node == target) {
         return true;
      }

      for (Setting child : node.getChildren()) {
         if (findPath(child, target, path)) {
            return true;
         }
      }

      // Without this backtrack, dead branches would stay in the returned path.
      path.remove(path.size() - 1);
      return false;
   }

   public static List<SearchIndex.Result> search(String query) {
      String[] tokens = tokenize(query);
      // A query with no letters or digits, such as "  --", gives no results.
      if (tokens.length == 0) {
         return List.of();
      }

      String q = String.join(StringDecoder.decode(""), tokens);
      // Rescoring runs only when the normalized tokens change. Typing that changes only case or
      // punctuation reuses the cached matches.
      if (!q.equals(lastQuery)) {
         matches = matchModules(tokens, q);
         lastQuery = q;
      }

      List<SearchIndex.Result> results = new ArrayList<>();

      for (SearchIndex.ModuleMatch mm : matches) {
         // docs are sorted by score, so the first visible one is the best; the rest are counted
         SearchIndex.DocMatch modDoc = null;
         int extra = 0;

         for (SearchIndex.DocMatch d : mm.docs()) {
            if (!docVisible(d.doc())) {
               continue;
            }

            if (modDoc == null) {
               modDoc = d;
            } else {
               extra++;
            }
         }

         Module module = mm.entry().module;
         // The module row wins when no setting is visible or when its own score ties or beats the
         // best visible setting. A module that is listed only through now-hidden settings has
         // score 0 and is dropped.
         if (modDoc == null || mm.score() >= modDoc.score()) {
            if (mm.score() > 0) {
               results.add(new SearchIndex.Result(module, mm.score(), null, mm.why().isEmpty() ? List.of() : List.of(mm.why()), 0));
            }
         } else {
            // The setting row carries the best setting's highlight rows and the number of other
            // visible matching settings in the same module.
            results.add(new SearchIndex.Result(module, modDoc.score(), modDoc.doc().setting(), modDoc.why(), extra));
         }
      }

      // Highest score first. Ties are ordered by lowercase module name, so the order does not
      // depend on locale.
      results.sort(Comparator.comparingInt(SearchIndex.Result::score).reversed().thenComparing(RuntimeGuard::moduleName));
      return results;
   }

   /**
    * Module tiers: exact joined name 1000, name prefix 900, every token prefixing a name word 800,
    * weakest token a synonym or near miss 560, category 250, description 200 or 120. Only the
    * description tier records highlight spans. A module is kept when it scores or when any of its
    * settings match.
    */
   private static List<SearchIndex.ModuleMatch> matchModules(String[] tokens, String q) {
      List<SearchIndex.ModuleMatch> out = new ArrayList<>();

      for (SearchIndexBuilder entry : modules()) {
         int score = 0;
         List<SearchIndex.Span> why = List.of();
         if (entry.joinedName.equals(q)) {
            score = 1000;
         } else if (entry.joinedName.startsWith(q)) {
            score = 900;
         } else {
            int nameScore = matchScore(tokens, entry.nameTokens);
            if (nameScore == 2) {
               score = 800;
            } else if (nameScore == 1) {
               score = 560;
            } else if (matchScore(tokens, entry.categoryTokens) == 2) {
               score = 250;
            } else {
               int dscore = matchScore(tokens, entry.descriptionTokens);
               if (dscore > 0) {
                  score = dscore == 2 ? 200 : 120;
                  why = spans(entry.module.getDescription(), tokens);
               }
            }
         }

         List<SearchIndex.DocMatch> docMatches = new ArrayList<>();

         for (SearchIndex.Doc doc : entry.docs) {
            SearchIndex.DocMatch m = matchDoc(entry, doc, tokens, q);
            if (m != null) {
               docMatches.add(m);
            }
         }

         // Best setting first. Because the sort is stable, tied settings keep their index order.
         docMatches.sort(Comparator.comparingInt(SearchIndex.DocMatch::score).reversed());
         if (score > 0 || !docMatches.isEmpty()) {
            out.add(new SearchIndex.ModuleMatch(entry, score, why, docMatches));
         }
      }

      return out;
   }

   /**
    * Setting tiers: exact phrase 700, phrase prefix 650, every token prefixing one of its own
    * words 600. Below that, `scoreAround` is used and then a choice-value fallback. It returns
    * null if nothing matches.
    */
   private static SearchIndex.DocMatch matchDoc(SearchIndexBuilder entry, SearchIndex.Doc doc, String[] tokens, String q) {
      int s;
      if (doc.ownPhrase().equals(q)) {
         s = 700;
      } else if (doc.ownPhrase().startsWith(q)) {
         s = 650;
      } else if (matchScore(tokens, doc.own()) == 2) {
         s = 600;
      } else {
         s = scoreAround(tokens, doc.own(), doc.around());
      }

      if (s > 0) {
         return new SearchIndex.DocMatch(doc, s, spansFor(entry, doc, null, tokens));
      }

      // fall back to the setting's choices: every token must hit, at least one in the choice itself
      for (int i = 0; i < doc.choices().size(); ++i) {
         String[] cw = doc.choiceWords().get(i);
         int contentHits = 0;
         int flavour = 2;
         boolean all = true;

         for (String t : tokens) {
            int content = bestScoreFor(t, cw);
            if (content > 0) {
               ++contentHits;
            }

            content = Math.max(content, Math.max(bestScoreFor(t, doc.own()), bestScoreFor(t, doc.around())));
            if (content == 0) {
               all = false;
               break;
            }

            flavour = Math.min(flavour, content);
         }

         // Example: tokens "mode" and "fas" on a setting whose own words prefix "mode" and whose
         // choice prefixes "fas" give one choice hit and flavour 2, so the score is 380. The first
         // choice that qualifies wins.
         if (all && contentHits > 0) {
            return new SearchIndex.DocMatch(doc, flavour == 2 ? 380 : 300, spansFor(entry, doc, doc.choices().get(i), tokens));
         }
      }

      return null;
   }

   /**
    * Each token must hit the setting's own words or the surrounding words, and at least one must
    * hit its own words. Weights are own prefix 10, own near 7, around prefix 5, around near 3.
    * With two tokens weighted 10 and 5 the score is 400 + 190*15/20 = 542. The maximum is 590, so
    * this always ranks below the 600 tier.
    */
   private static int scoreAround(String[] tokens, String[] own, String[] around) {
      int contentScore = 0;
      boolean any = false;

      for (String t : tokens) {
         int ownScore = bestScoreFor(t, own);
         int aroundScore = bestScoreFor(t, around);
         if (ownScore == 0 && aroundScore == 0) {
            return 0;
         }

         if (ownScore > 0) {
            any = true;
         }

         int weight;
         if (ownScore == 2) {
            weight = 10;
         } else if (ownScore == 1) {
            weight = 7;
         } else {
            weight = aroundScore == 2 ? 5 : 3;
         }

         contentScore += weight;
      }

      if (any) {
         return 400 + 190 * contentScore / (10 * tokens.length);
      }

      return 0;
   }

   /**
    * A setting is visible only if it and every ancestor in `above` are visible.
    */
   private static boolean docVisible(SearchIndex.Doc d) {
      if (!d.setting().isVisible()) {
         return false;
      }

      for (Setting parent : d.above()) {
         if (!parent.isVisible()) {
            return false;
         }
      }

      return true;
   }

   /**
    * Builds the highlight rows shown under a result. They are the tab, if the module has several
    * tabs, then the parent names, then the setting name, or the setting name followed by the
    * highlighted choice when `flavour` is given.
    */
   private static List<List<SearchIndex.Span>> spansFor(SearchIndexBuilder entry, SearchIndex.Doc doc, String flavour, String[] tokens) {
      List<List<SearchIndex.Span>> rows = new ArrayList<>();
      List<String> labels = new ArrayList<>();
      if (entry.multiTab && doc.tab() != null) {
         labels.add(doc.tab());
      }

      for (Setting parent : doc.above()) {
         labels.add(parent.getName());
      }

      // consecutive labels that differ only in case are shown once
      String last = null;

      for (String label : labels) {
         if (!label.equalsIgnoreCase(last)) {
            rows.add(List.of(new SearchIndex.Span(label, false)));
         }

         last = label;
      }

      if (flavour != null) {
         rows.add(List.of(new SearchIndex.Span(doc.setting().getName(), false)));
         rows.add(spans(flavour, tokens));
         return rows;
      }

      // If the setting name repeats the last label, the last row is rehighlighted instead of
      // adding a duplicate. It keeps the label's own casing. When there are no labels, `last` is
      // null and the row is added.
      if (!doc.setting().getName().equalsIgnoreCase(last)) {
         rows.add(spans(doc.setting().getName(), tokens));
      } else {
         rows.set(rows.size() - 1, spans(last, tokens));
      }

      return rows;
   }

   /**
    * Splits text into alternating runs of letters or digits and of other characters, so joining
    * the chunks gives the text back. "Auto Jump" becomes [Auto][ ][Jump]. Only word runs can be
    * hits; each is lowercased and normalized the same way as the query tokens.
    */
   private static List<SearchIndex.Span> spans(String text, String[] tokens) {
      List<SearchIndex.Span> out = new ArrayList<>();
      int i = 0;
      int n = text.length();

      while (i < n) {
         boolean word = Character.isLetterOrDigit(text.charAt(i));

         int j = i;
         while (j < n && Character.isLetterOrDigit(text.charAt(j)) == word) {
            ++j;
         }

         String chunk = text.substring(i, j);
         boolean hit = false;
         if (word) {
            String normalized = normalize(chunk.toLowerCase(Locale.ROOT));

            for (String t : tokens) {
               if (matchScore(t, normalized) > 0) {
                  hit = true;
                  break;
               }
            }
         }

         out.add(new SearchIndex.Span(chunk, hit));
         i = j;
      }

      return out;
   }

   /**
    * Lowercases the text, splits it on every non-letter and non-digit, and normalizes each piece,
    * so "Fly-Speed 2" gives fly, speed, 2. Tokens are never empty. When `tripped` is set, the loop
    * stops at the first character, so every query yields no tokens.
    */
   static String[] tokenize(String text) {
      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      boolean trip$ = tripped;

      for (int i = 0; i < text.length(); ++i) {
         char c = Character.toLowerCase(text.charAt(i));
         if (trip$) {
            break;
         }

         if (Character.isLetterOrDigit(c)) {
            cur.append(c);
         } else {
            if (cur.length() > 0) {
               out.add(normalize(cur.toString()));
            }

            cur.setLength(0);
         }
      }

      if (!trip$ && cur.length() > 0) {
         out.add(normalize(cur.toString()));
      }

      return out.toArray(RuntimeGuard::newStringArray);
   }

   /**
    * Rewrites a token that starts with `words[17]` by putting `words[7]` in place of its first six
    * characters. It maps the exact word `words[16]` to `words[1]`. Any other token is returned
    * unchanged.
    */
   private static String normalize(String t) {
      if (t.startsWith(words[17])) {
         String rest = t.substring(6);
         return words[7] + rest;
      }

      if (t.equals(words[16])) {
         return words[1];
      }

      return t;
   }

   // Weakest per-token strength over the text; 0 as soon as one token misses.
   private static int matchScore(String[] tokens, String[] text) {
      int strength = 2;

      for (String t : tokens) {
         int tokStrength = bestScoreFor(t, text);
         if (tokStrength == 0) {
            return 0;
         }

         strength = Math.min(strength, tokStrength);
      }

      return strength;
   }

   /**
    * Stops early at 2, the highest possible score. An empty word list gives 0.
    */
   private static int bestScoreFor(String token, String[] words) {
      int best = 0;

      for (String word : words) {
         best = Math.max(best, matchScore(token, word));
         if (best == 2) {
            break;
         }
      }

      return best;
   }

   // 2 = prefix match, 1 = synonym or near miss, 0 = no match.
   private static int matchScore(String token, String name) {
      // Prefix is tested first, so a token that prefixes the word never falls to a synonym or
      // fuzzy score.
      if (name.startsWith(token)) {
         return 2;
      }

      String[] synonymList = synonyms.get(token);
      if (synonymList != null) {
         for (String s : synonymList) {
            if (name.equals(s)) {
               return 1;
            }
         }
      }

      // Tokens shorter than five characters get no fuzzy matching, because near misses on short
      // tokens would match too many words.
      if (token.length() < 5) {
         return 0;
      }

      return fuzzyMatch(token, name) ? 1 : 0;
   }

   /**
    * The first character must agree. The token is then compared with the word's prefixes of length
    * one less than, equal to, and one more than its own, up to the word length, allowing one edit.
    * For example, "tracrs" against "tracers" matches at length 7 with one insertion, and
    * "veloctiy" matches "velocity" by one transposition.
    */
   private static boolean fuzzyMatch(String t, String word) {
      if (word.isEmpty()) {
         return false;
      }

      if (word.charAt(0) != t.charAt(0)) {
         return false;
      }

      for (int len = t.length() - 1; len <= t.length() + 1; ++len) {
         if (len < 1 || len > word.length()) {
            continue;
         }

         if (editDistance(t, word, len) <= 1) {
            return true;
         }
      }

      return false;
   }

   // Edit distance with adjacent transpositions between token and the first limit chars of word.
   private static int editDistance(String token, String word, int limit) {
      int n = token.length();
      int[][] dp = new int[n + 1][limit + 1];

      for (int i = 0; i <= n; ++i) {
         dp[i][0] = i;
      }

      for (int j = 0; j <= limit; ++j) {
         dp[0][j] = j;
      }

      for (int i = 1; i <= n; ++i) {
         for (int j = 1; j <= limit; ++j) {
            int cost = token.charAt(i - 1) == word.charAt(j - 1) ? 0 : 1;
            int val = Math.min(Math.min(dp[i - 1][j] + 1, dp[i][j - 1] + 1), dp[i - 1][j - 1] + cost);
            if (i > 1 && j > 1 && token.charAt(i - 1) == word.charAt(j - 2) && token.charAt(i - 2) == word.charAt(j - 1)) {
               val = Math.min(val, dp[i - 2][j - 2] + 1);
            }

            dp[i][j] = val;
         }
      }

      return dp[n][limit];
   }

   /**
    * Array factory for `toArray`, so the result is a `String[]` of the list's size.
    */
   private static String[] newStringArray(int size) {
      return new String[size];
   }

   /**
    * The `Locale.ROOT` lowercasing keeps the tie-break order the same on every system locale.
    */
   private static String moduleName(SearchIndex.Result r) {
      return r.module().getName().toLowerCase(Locale.ROOT);
   }
}
