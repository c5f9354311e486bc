/*
 * A setting whose value is picked from a list of strings and can be stepped through in order.
 */
package com.ralrorio.clickgui.model;

import java.util.List;

public interface ChoiceSetting extends Element {
    String       getChoice();
    void         setChoice(String v);
    List<String> getChoices();

    default void cycleChoice() {
        List<String> vals = getChoices();
        if (vals.isEmpty()) return;
        // indexOf gives -1 for an unknown current value, so the step lands on the first entry;
        // from the last entry it wraps to index 0.
        int i = vals.indexOf(getChoice());
        setChoice(vals.get((i + 1) % vals.size()));
    }
}
