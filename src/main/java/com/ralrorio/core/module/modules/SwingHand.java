/*
 * Plain three-value enum; its constants carry no data or behaviour.
 */
package com.ralrorio.core.module.modules;

public enum SwingHand {
    Both,
    Attack,
    Use
}
