/*
 * Keeps an ordered list of glass HUD elements, each with a unique identifier, and draws them all
 * over one shared GlassController backdrop. add checks an element, snapshots its placement,
 * applies the client config and activates it. render sorts by z-index, reads the mouse position
 * and tick delta, configures the backdrop and renders each element. releaseResources frees
 * GPU-side state but keeps the list, while removeAll deactivates and drops every element.
 */
package com.ralrorio.core.glass.hud;

import com.ralrorio.core.glass.LiquidGlassClient;
import com.ralrorio.core.glass.math.GlassController;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudManager {

    private final List<GlassHudElement> elements = new ArrayList<>();
    /**
     * A live read-only view, so callers see additions and the current sort order but cannot change
     * the list.
     */
    private final List<GlassHudElement> elementsView = Collections.unmodifiableList(this.elements);
    private final GlassController backdrop = new GlassController();

    public GlassHudElement add(GlassHudElement element) {
        if (element == null) {
            throw new IllegalArgumentException(errorMessages[1]);
        }
        // A linear scan with equals; a second element with the same identifier throws before any
        // state changes.
        if (find(element.getIdentifier()) != null) {
            throw new IllegalArgumentException(errorMessages[0] + element.getIdentifier());
        }
        // Placement is snapshotted before the config is applied, and activation happens only after
        // the element is in the list.
        element.snapshotPlacement();
        LiquidGlassClient.getConfig().apply(element);
        elements.add(element);
        element.activate();
        return element;
    }

    public GlassHudElement find(class_2960 identifier) {
        for (GlassHudElement element : elements) {
            if (element.getIdentifier().equals(identifier)) return element;
        }
        return null;
    }

    public List<GlassHudElement> elements() {
        return elementsView;
    }

    public GlassController backdrop() {
        return backdrop;
    }

    public void render(class_332 context, class_9779 delta) {
        if (elements.isEmpty()) return;
        // Sorting is skipped for a single element. List.sort is stable, so equal z-indices keep
        // insertion order. Lower z-indices draw first, leaving higher ones on top.
        if (elements.size() > 1) {
            elements.sort(Comparator.comparingInt(GlassHudElement::getZIndex));
        }

        class_310 client = class_310.method_1551();
        int mouseX = (int) Math.round(client.field_1729.method_68879(client.method_22683()));
        int mouseY = (int) Math.round(client.field_1729.method_68883(client.method_22683()));
        float tickDelta = delta.method_60637(false);

        // The backdrop is reconfigured every frame to the context's current dimensions before any
        // element uses it.
        backdrop.configure(false, context.method_51421(), context.method_51443());
        for (GlassHudElement element : elements) {
            element.render(context, backdrop, LiquidGlassClient.getTheme(), mouseX, mouseY, tickDelta);
        }
    }

    public void tick() {
        for (GlassHudElement element : elements) {
            element.update();
        }
    }

    public void releaseResources() {
        backdrop.reset();
        for (GlassHudElement element : elements) {
            element.getComponent().release();
        }
    }

    public void removeAll() {
        for (GlassHudElement element : elements) {
            // Each element is deactivated before the list is cleared, and the backdrop is reset
            // afterwards.
            element.deactivate();
        }
        elements.clear();
        backdrop.reset();
    }

    /**
     * Index 1 is the message for a null element; index 0 is the prefix for a duplicate identifier.
     */
    private static final String[] errorMessages;
    static {
        String[] s = new String[2];
        int idx = 0;
        String tmp;
        int len = (tmp = StringDecoder.decode("")).length();
        char key = '\u0012';
        int i = -1;
        while (true) {
            i++;
            char[] arr = tmp.substring(i, i + key).toCharArray();
            int j = 0;
            for (int k = arr.length; k > j; j++) {
                char ch = arr[j];
                int flags;
                switch (j % 7) {
                    case 0 -> flags = 87;
                    case 1 -> flags = 125;
                    case 2 -> flags = 122;
                    case 3 -> flags = 107;
                    case 4 -> flags = 83;
                    case 5 -> flags = 47;
                    default -> flags = 31;
                }
                arr[j] = (char) (ch ^ flags);
            }
            String decoded = new String(arr).intern();
            s[idx++] = decoded;
            if ((i += key) >= len) {
                errorMessages = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
                break;
            }
            key = tmp.charAt(i);
        }
    }
}
