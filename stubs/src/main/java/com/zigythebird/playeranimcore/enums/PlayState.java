// Stand-in for PlayerAnimationLib's PlayState, written from the project's callers.
package com.zigythebird.playeranimcore.enums;

public enum PlayState {
    STOP
}
