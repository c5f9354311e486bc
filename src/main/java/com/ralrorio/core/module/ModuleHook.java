/*
 * Declares an empty interface with no methods in the module package.
 */
package com.ralrorio.core.module;

public interface ModuleHook {
}
