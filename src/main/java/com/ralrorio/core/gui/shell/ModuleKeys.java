/*
 * Derives a lookup key from a module's display name, so "Auto Sprint" becomes "auto_sprint", using
 * the root locale so lower-casing does not depend on the system language.
 */
package com.ralrorio.core.gui.shell;

import com.ralrorio.core.module.Module;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ModuleKeys {

  private ModuleKeys() {
  }

  private static final Map<String, Boolean> cache = new HashMap<>();

  /** Lower-cased module name with spaces replaced by underscores. */
  public static String toKey(Module module) {
    return module.getName().toLowerCase(Locale.ROOT).replace(' ', '_');
  }

}
