/*
 * Reads and writes a PathTypes.Entry stored on an implementing object.
 */
package com.ralrorio.core.duck;

import com.ralrorio.core.perf.PathTypes;

public interface PathTyped {
    PathTypes.Entry crescent$pathType();
    void crescent$pathType(PathTypes.Entry pathType);
}
