/*
 * Keeps named crosshair presets as FrameSequence grids in static maps, plus a copy of each taken
 * at registration that is used to reset it and to detect edits. The editing methods change frame
 * grids in place, and each passes a changed grid to IconRenderer.release. toJson writes only
 * presets that differ from their defaults, storing each frame as a bit string, adding hex color
 * cells for values other than 0 and 1, and recording speed, scale and size. fromJson loops over
 * registered names only, so presets must be added before loading. JSON keys come from the table
 * built in the static initializer.
 */
package com.ralrorio.core.crosshair;

import com.ralrorio.core.gui.IconRenderer;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CrosshairStore
{
  /**
   * Live, editable presets in registration order, so toJson output and getUnlockedNames follow the
   * order in which presets were added.
   */
  private static final Map<String, FrameSequence> presets = new LinkedHashMap<>();
  /**
   * Holds the copy() taken at registration rather than the live sequence, so isDefault and reset
   * compare against and restore the registered state.
   */
  private static final Map<String, FrameSequence> defaultPresets = new LinkedHashMap<>();
  
  /**
   * Names left out of getUnlockedNames; they are still saved, loaded and reset like any other
   * preset.
   */
  private static final Set<String> lockedPresets = new HashSet<>();
  /**
   * Filled once in the static initializer; toJson and fromJson read it by fixed positions 0 to 13.
   */
  private static final String[] keys;
  public static final int SIZE = 15;
  /** Opaque flag of the code, always false. */
  public static boolean reversed;
  
  /**
   * Registering an existing name again replaces both the live preset and its default. Speed is set
   * before copy() so the default keeps it too.
   */
  public static void addPreset(String name, int width, int height, int speed, int[][]... frames)
  {
    FrameSequence sequence = new FrameSequence(width, height, frames);
    sequence.setSpeed(speed);
    presets.put(name, sequence);
    defaultPresets.put(name, sequence.copy());
  }
  
  public static void addLockedPreset(String name, int width, int height, int speed, int[][]... frames)
  {
    addPreset(name, width, height, speed, frames);
    lockedPresets.add(name);
  }
  
  public static FrameSequence get(String name)
  {
    return presets.get(name);
  }
  
  /**
   * Builds a fresh list on each call, so callers may change it without touching the store.
   */
  public static Iterable<String> getUnlockedNames()
  {
    List<String> names = new ArrayList<>();
    for (String name : presets.keySet())
    {
      if (!lockedPresets.contains(name)) {
        names.add(name);
      }
    }
    return names;
  }
  
  /**
   * Returns false for an unknown name because both lookups must succeed.
   */
  public static boolean isDefault(String name)
  {
    FrameSequence sequence = presets.get(name);
    FrameSequence defaultSequence = defaultPresets.get(name);
    return (sequence != null) && (defaultSequence != null) && (sequence.sameAs(defaultSequence));
  }
  
  /**
   * Silently ignores an unknown preset, a missing frame or out-of-range coordinates. The grid is
   * indexed row first, so setCell(n, 0, 3, 2, 1) writes grid[2][3]. Writing the value already
   * present returns before IconRenderer.release is called.
   */
  public static void setCell(String name, int frame, int column, int row, int state)
  {
    FrameSequence sequence = presets.get(name);
    if (sequence == null) {
      return;
    }
    int[][] grid = sequence.getFrame(frame);
    if (grid == null) {
      return;
    }
    if ((row < 0) || (row >= grid.length)) {
      return;
    }
    if ((column < 0) || (column >= grid[row].length)) {
      return;
    }
    if (grid[row][column] == state) {
      return;
    }
    grid[row][column] = state;
    IconRenderer.release(grid);
  }
  
  /**
   * Keeps the target's dimensions. Cells outside the source, including those past a short row,
   * become 0. A 10x10 source copied onto a 15x15 frame zeroes rows and columns 10 to 14.
   */
  public static void setGridData(String name, int frame, int[][] source)
  {
    FrameSequence sequence = presets.get(name);
    if (sequence == null) {
      return;
    }
    if (source == null) {
      return;
    }
    int[][] target = sequence.getFrame(frame);
    if (target == null) {
      return;
    }
    for (int y = 0; y < target.length; y++) {
      for (int x = 0; x < target[y].length; x++) {
        target[y][x] = ((y < source.length) && (x < source[y].length) ? source[y][x] : 0);
      }
    }
    IconRenderer.release(target);
  }
  
  public static void clearGrid(String name, int frame)
  {
    FrameSequence sequence = presets.get(name);
    if (sequence == null) {
      return;
    }
    int[][] grid = sequence.getFrame(frame);
    if (grid == null) {
      return;
    }
    for (int[] row : grid)
    {
      Arrays.fill(row, 0);
    }
    IconRenderer.release(grid);
  }
  
  /**
   * assignFrom restores the existing object in place, so references obtained from get() see the
   * reset values.
   */
  public static void reset(String name)
  {
    FrameSequence sequence = presets.get(name);
    FrameSequence defaults = defaultPresets.get(name);
    if ((sequence == null) || (defaults == null)) {
      return;
    }
    sequence.assignFrom(defaults);
  }
  
  public static void toJson(JsonObject root)
  {
    JsonObject map = new JsonObject();
    for (Map.Entry<String, FrameSequence> entry : presets.entrySet())
    {
      String name = entry.getKey();
      // Presets equal to their defaults are skipped, so saved data holds only edits.
      if (!isDefault(name))
      {
        FrameSequence sequence = entry.getValue();
        JsonArray frames = new JsonArray();
        JsonArray cells = new JsonArray();
        boolean hasCells = false;
        for (int frameIndex = 0; frameIndex < sequence.getFrameCount(); frameIndex++)
        {
          // Each frame is written twice: the bit string records which cells are set, and the cells
          // array keeps values other than 0 and 1.
          frames.add(toBitString(sequence.getFrame(frameIndex)));
          JsonArray frameCells = toJsonCells(sequence.getFrame(frameIndex));
          hasCells |= !frameCells.isEmpty();
          cells.add(frameCells);
        }
        JsonObject object = new JsonObject();
        object.add(keys[11], frames);
        // The cells array is written only when at least one frame has such a value.
        if (hasCells) {
          object.add(keys[6], cells);
        }
        object.addProperty(keys[13], Integer.valueOf(sequence.getSpeed()));
        object.addProperty(keys[9], Float.valueOf(sequence.getScale()));
        object.addProperty(keys[7], Integer.valueOf(sequence.getWidth()));
        object.addProperty(keys[0], Integer.valueOf(sequence.getHeight()));
        
        map.add(entry.getKey(), object);
      }
    }
    // Nothing is added to root when every preset is at its default.
    if (!map.isEmpty()) {
      root.add(keys[3], map);
    }
  }
  
  public static void fromJson(JsonObject root)
  {
    // With no saved map, every preset below falls into the reset branch.
    JsonObject map = root.has(keys[4]) ? root.getAsJsonObject(keys[3]) : new JsonObject();
    for (String name : presets.keySet())
    {
      // Names absent from the saved map return to their defaults, which also discards any unsaved
      // edits.
      if (!map.has(name))
      {
        reset(name);
      }
      else
      {
        FrameSequence sequence = presets.get(name);
        
        JsonElement element = map.get(name);
        // A bare string is read as a single-frame grid of the sequence's frame size.
        if (element.isJsonPrimitive())
        {
          int[][] grid = parseBits(element.getAsString(), sequence.getFrameSize());
          if (grid != null) {
            replaceGrid(sequence, new int[][][] { grid });
          }
          continue;
        }
        if (!element.isJsonObject()) {
          continue;
        }
        JsonObject object = element.getAsJsonObject();
        if ((object.has(keys[2])) && (object.get(keys[11]).isJsonArray()))
        {
          JsonArray frames = object.getAsJsonArray(keys[11]);
          int[][][] grids = new int[frames.size()][][];
          // An empty array counts as invalid. One unparseable frame abandons the whole set and
          // keeps the current frames.
          boolean valid = frames.size() > 0;
          for (int frameIndex = 0; frameIndex < frames.size(); frameIndex++)
          {
            int[][] grid = parseBits(frames.get(frameIndex).getAsString(), sequence.getFrameSize());
            if (grid == null) {
              valid = false;
              break;
            }
            grids[frameIndex] = grid;
          }
          if (valid) {
            replaceGrid(sequence, grids);
          }
        }
        // Colors are applied after the frames are replaced, so they land on the new grids.
        if ((object.has(keys[8])) && (object.get(keys[6]).isJsonArray()))
        {
          JsonArray cells = object.getAsJsonArray(keys[6]);
          // Bounded by both lengths, so extra color entries beyond the frame count are ignored.
          for (int frameIndex = 0; (frameIndex < cells.size()) && (frameIndex < sequence.getFrameCount()); frameIndex++) {
            if (cells.get(frameIndex).isJsonArray()) {
              fromJsonCells(sequence.getFrame(frameIndex), cells.get(frameIndex).getAsJsonArray());
            }
          }
        }
        if (object.has(keys[10])) {
          sequence.setSpeed(object.get(keys[13]).getAsInt());
        }
        if (object.has(keys[5])) {
          sequence.setScale(object.get(keys[9]).getAsFloat());
        }
        if (object.has(keys[12])) {
          if (object.has(keys[1])) {
            sequence.setSize(object.get(keys[7]).getAsInt(), object.get(keys[0]).getAsInt());
          }
        }
      }
    }
  }
  
  private static void replaceGrid(FrameSequence target, int[][][] frames)
  {
    // The replacement takes its size, speed and scale from the target, and assignFrom copies it
    // into the existing object.
    FrameSequence replacement = new FrameSequence(target.getWidth(), target.getHeight(), frames);
    replacement.setSpeed(target.getSpeed());
    replacement.setScale(target.getScale());
    target.assignFrom(replacement);
  }
  
  /**
   * Values 0 and 1 are already captured by the bit string. Other values are stored as x, y and the
   * value in hex. Integer.toHexString treats negatives as unsigned, so -1 becomes "ffffffff".
   */
  private static JsonArray toJsonCells(int[][] grid)
  {
    JsonArray cells = new JsonArray();
    for (int y = 0; y < grid.length; y++) {
      for (int x = 0; x < grid[y].length; x++)
      {
        int value = grid[y][x];
        if ((value != 0) && (value != 1)) {
          cells.add(x + "" + y + "" + Integer.toHexString(value));
        }
      }
    }
    return cells;
  }
  
  private static void fromJsonCells(int[][] grid, JsonArray cells)
  {
    if (grid == null) {
      return;
    }
    // Each entry is handled on its own. An entry with the wrong part count, out-of-range
    // coordinates or a parse error is skipped without stopping the rest.
    Iterator<JsonElement> iterator = cells.iterator();
    while (iterator.hasNext())
    {
      JsonElement cell = iterator.next();
      try
      {
        String[] parts = cell.getAsString().split(StringDecoder.decode(""));
        if (parts.length != 3) {
          continue;
        }
        int x = Integer.parseInt(parts[0]);
        int y = Integer.parseInt(parts[1]);
        if ((y < 0) || (y >= grid.length) || (x < 0) || (x >= grid[y].length)) {
          continue;
        }
        // only cells that are already set receive a color
        if (grid[y][x] != 0) {
          // The value is parsed as a long and then cast, so "ffffffff" comes back as -1, matching
          // toJsonCells.
          grid[y][x] = ((int)Long.parseLong(parts[2], 16));
        }
      }
      catch (Exception ignored) {}
    }
  }
  
  /**
   * Rows are joined with '/', and any nonzero value becomes '1'. For example, [[0,2,0],[1,0,0]]
   * gives "010/100".
   */
  private static String toBitString(int[][] grid)
  {
    StringBuilder builder = new StringBuilder();
    for (int[] row : grid)
    {
      if (builder.length() > 0) {
        builder.append('/');
      }
      for (int value : row) {
        builder.append(value == 0 ? '0' : '1');
      }
    }
    return builder.toString();
  }
  
  /**
   * Requires exactly size rows, each exactly size characters long. Any character other than '1'
   * reads as 0. A null return tells callers to keep their existing frames.
   */
  private static int[][] parseBits(String raw, int size)
  {
    if (raw == null) {
      return null;
    }
    String[] rows = raw.split(StringDecoder.decode(""));
    if (rows.length != size) {
      return null;
    }
    int[][] grid = new int[size][size];
    for (int y = 0; y < size; y++)
    {
      if (rows[y].length() != size) {
        return null;
      }
      for (int x = 0; x < size; x++) {
        grid[y][x] = (rows[y].charAt(x) == '1' ? 1 : 0);
      }
    }
    return grid;
  }
  
  // Decodes length-prefixed chunks of the source into the target table, returns the next free index
  private static int decodeInto(String source, String[] target, int count)
  {
    int length = source.length();
    int chunkLength = 7;
    // Starting at -1 makes the first increment land on 0, so the first chunk has the fixed length
    // 7.
    int position = -1;
    while (true)
    {
      position++;
      char[] chars = source.substring(position, position + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
        int mask;
        // Each character is XORed with a key that repeats every 7 positions within the chunk.
        switch (index % 7)
        {
          case 0:
            mask = 97;
            break;
          case 1:
            mask = 77;
            break;
          case 2:
            mask = 114;
            break;
          case 3:
            mask = 70;
            break;
          case 4:
            mask = 44;
            break;
          case 5:
            mask = 36;
            break;
          default:
            mask = 50;
            break;
        }
        chars[index] = ((char)(chars[index] ^ mask));
      }
      target[count++] = new String(chars).intern();
      position += chunkLength;
      if (position >= length) {
        return count;
      }
      // The character after a chunk gives the next chunk's length. The increment at the top of the
      // loop then steps past it. The source must end on a complete chunk, or substring throws.
      chunkLength = source.charAt(position);
    }
  }
  
  /**
   * The private constructor prevents instances; all state and methods are static.
   */
  private CrosshairStore() {}
  
  static
  {
    // the decoded table is not used further
    String[] decoded = new String[14];
    // The second call continues from the index the first one returns, so both sources fill a
    // single array.
    int count = decodeInto(StringDecoder.decode(""), decoded, 0);
    decodeInto(StringDecoder.decode(""), decoded, count);
    // Fourteen entries, matching the highest index, 13, used by toJson and fromJson.
    keys = new String[] { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
  }
}
