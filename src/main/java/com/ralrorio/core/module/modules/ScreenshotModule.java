/*
 * Takes in-game screenshots on a configurable key and reacts to the game's screenshot result
 * message. onTick detects a fresh key press and calls takeScreenshot, which passes the game
 * directory and the result of method_1522 to class_318.method_1659, with announce(client, message)
 * as the callback. When that message carries the expected translation key, the newest matching
 * file in the screenshot folder becomes lastFile, copyToClipboard may run through isOk, and a chat
 * line with clickable parts is queued. Any other message is queued into chat unchanged. lastFile
 * is shared by announce, copyToClipboard, buildPathLink and deleteScreenshot, which read, refill
 * or clear it.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.IntSetting;
import com.ralrorio.core.util.KeyInput;
import com.ralrorio.strings.StringDecoder;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_5250;
import net.minecraft.class_7417;

public final class ScreenshotModule extends Module {
    /**
     * Set by the constructor, so getInstance returns the most recently constructed module, or null
     * before any exists.
     */
    private static ScreenshotModule instance;

    private final BooleanSetting notifyEnabled;
    private final BooleanSetting chatEnabled;
    // Key that takes a screenshot through takeScreenshot (unbound by default: the game's own F2 stays)
    private final IntSetting screenshotKey;
    /**
     * Key state from the previous tick; comparing against it makes a held key call takeScreenshot
     * once per press rather than on every tick.
     */
    private boolean keyWasDown;
    /**
     * Newest screenshot path known to the module; null until a screenshot is found, and cleared
     * when deleteScreenshot removes that same file.
     */
    private Path lastFile;
    // Set while a screenshot is being written
    public static volatile boolean capturing;
    // Encoded string table, decoded when the class loads
    private static final String[] STRINGS = {
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
    };
    /**
     * Upper bound, in seconds, that waitSucceeded waits for an external process before killing it.
     */
    private static final long timeoutSeconds = 0x4647615db32533dbL ^ 0x4647615db32533ddL;

    public ScreenshotModule() {
        super(STRINGS[8], STRINGS[5], ModuleCategory.MISC, true);
        this.notifyEnabled = new BooleanSetting(STRINGS[18], false);
        this.chatEnabled = new BooleanSetting(STRINGS[33], true);
        this.screenshotKey = new IntSetting("Screenshot Key", -1);
        instance = this;
        this.addSettings(this.notifyEnabled, this.chatEnabled, this.screenshotKey);
    }

    @Override
    public void onTick() {
        boolean down = KeyInput.isKeyDownInGame(this.screenshotKey.getValue());
        if (down && !this.keyWasDown) {
            this.takeScreenshot();
        }
        this.keyWasDown = down;
    }

    public static ScreenshotModule getInstance() {
        return instance;
    }

    public void takeScreenshot() {
        class_310 client = class_310.method_1551();
        // Without the object from method_1522 there is nothing to capture, so the method returns
        // before capturing is ever set.
        if (client.method_1522() == null) {
            return;
        }
        // The finally block clears the flag even if method_1659 throws. The flag covers only the
        // synchronous call, because the callback's chat and clipboard work is queued through
        // client.execute and may run afterwards.
        capturing = true;
        try {
            class_318.method_1659(client.field_1697, client.method_1522(), message -> this.announce(client, message));
        } finally {
            capturing = false;
        }
    }

    /**
     * Posts a ScreenshotPreview for lastFile when one is known. If chat output is enabled and
     * field_1705 exists, it then adds a composed chat line.
     */
    private void announce(class_310 client) {
        if (lastFile != null) {
            client.method_1566().method_1999(new ScreenshotPreview(lastFile));
        }
        if (chatEnabled.getValue() && client.field_1705 != null) {
            // A fixed placeholder replaces the name when no file was found, so the suggestion text
            // built below still gets a string.
            String fileName = lastFile == null ? STRINGS[31] : lastFile.getFileName().toString();
            // Chains a prefix, the file name and three clickable parts. The first styled link
            // suggests fixed text, the path link opens lastFile, and the last styled link suggests
            // a fixed prefix followed by the file name.
            class_5250 text = class_2561.method_43470(STRINGS[45]).method_27692(class_124.field_1080)
                    .method_10852(class_2561.method_43470(fileName).method_27692(class_124.field_1068))
                    .method_10852(class_2561.method_43470(STRINGS[12]))
                    .method_10852(buildStyledLink(STRINGS[16], class_124.field_1076, STRINGS[35], STRINGS[21]))
                    .method_10852(class_2561.method_43470(StringDecoder.decode(""))).method_10852(buildPathLink(STRINGS[34]))
                    .method_10852(class_2561.method_43470(StringDecoder.decode("")))
                    .method_10852(buildStyledLink(STRINGS[2], class_124.field_1061, STRINGS[36], STRINGS[1] + fileName));
            client.field_1705.method_1743().method_1812(text);
        }
    }

    /**
     * Returns null on success, or a message when the name is refused, when the file was already
     * missing, or when deletion throws; in that last case the message is the exception's simple
     * class name.
     */
    public String deleteScreenshot(String fileName) {
        Path directory = class_310.method_1551().field_1697.toPath().resolve(STRINGS[17]);
        // normalize collapses segments such as "..", so a name like "../x" resolves outside the
        // folder and the parent check rejects it. A name with a subfolder such as "a/b" also
        // fails, because its parent lies deeper than the folder.
        Path target = directory.resolve(fileName).normalize();
        // Only names that stay directly inside the folder and carry the expected suffix are accepted
        if (!target.getParent().equals(directory.normalize()) || !fileName.endsWith(STRINGS[4])) {
            return STRINGS[7];
        }
        boolean deleted;
        try {
            deleted = Files.deleteIfExists(target);
        } catch (Exception ex) {
            return ex.getClass().getSimpleName();
        }
        if (!deleted) {
            return STRINGS[47];
        }
        // Keeps lastFile from pointing at a removed file; this matches only when lastFile was
        // stored in the same form as the normalized target.
        if (target.equals(lastFile)) {
            lastFile = null;
        }
        return null;
    }

    /**
     * Builds text with a colour, a hover that shows hint, and a class_2558.class_10609 click event
     * carrying suggest.
     */
    private class_5250 buildStyledLink(String label, class_124 color, String hint, String suggest) {
        return class_2561.method_43470(label)
                .method_10862(class_2583.field_24360.method_10977(color)
                .method_10949(new class_2568.class_10613(class_2561.method_43470(hint)))
                .method_10958(new class_2558.class_10609(suggest)));
    }

    /**
     * Unlike buildStyledLink, the click event is added only when lastFile is set. With no file,
     * the label still shows its hover text but has no click action.
     */
    private class_5250 buildPathLink(String label) {
        class_2583 style = class_2583.field_24360.method_10977(class_124.field_1075)
                .method_10949(new class_2568.class_10613(class_2561.method_43470(STRINGS[0])));
        if (lastFile != null) {
            style = style.method_10958(new class_2558.class_10607(lastFile.toFile().getAbsolutePath()));
        }
        return class_2561.method_43470(label).method_10862(style);
    }

    /**
     * Runs copyToClipboard for its side effect and discards the message, reporting only whether
     * the result was null.
     */
    public boolean isOk() {
        return this.copyToClipboard() == null;
    }

    /**
     * Returns null when some route succeeded, otherwise a message. It tries an external command on
     * one platform, then an AWT image copy, then revealFile, and finally puts the path on the
     * clipboard as text.
     */
    public String copyToClipboard() {
        Path file = lastFile;
        // A lastFile that is unset or no longer a regular file is replaced by a fresh scan. The
        // result, even null, is stored back so later calls reuse it.
        if (file == null || !Files.isRegularFile(file)) {
            file = findLatestScreenshot(class_310.method_1551().field_1697.toPath().resolve(STRINGS[37]));
            lastFile = file;
        }
        if (file == null) {
            return STRINGS[39];
        }
        // runOpenCommand is tried only when method_668 reports field_1137; if it fails, the image
        // copy below is still attempted.
        if (class_156.method_668() == class_156.class_158.field_1137 && runOpenCommand(file)) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(file.toFile());
            // ImageIO.read returns null instead of throwing when no reader handles the file, so
            // that case gets its own message naming the file.
            if (image == null) {
                return STRINGS[3] + file.getFileName();
            }
            ImageTransferable transferable = new ImageTransferable(this, image);
            if (Boolean.getBoolean(STRINGS[23]) && class_156.method_668() != class_156.class_158.field_1137) {
                System.setProperty(STRINGS[9], STRINGS[29]);
            }
            // A null owner means no callback is made when another program later replaces the
            // clipboard contents.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
            return null;
        } catch (Throwable ex) {
            // Any failure of the image copy, including errors thrown by AWT, lands here and moves
            // on to the remaining routes.
            Crescent.LOG.warn(STRINGS[38], ex);
            if (revealFile(file)) {
                return null;
            }
            // Fall back to putting the file path on the clipboard as text
            try {
                class_310.method_1551().field_1774.method_1455(file.toAbsolutePath().toString());
            } catch (Throwable ignored) {
                // Reached only when the text fallback also throws. The report uses the original
                // image-copy exception: its simple class name, plus its message when it has one.
                String message = ex.getMessage() == null ? "" : STRINGS[24] + ex.getMessage();
                return ex.getClass().getSimpleName() + message;
            }
            return STRINGS[10];
        }
    }

    /**
     * Returns false at once unless the lowercased system property named by STRINGS[44] contains
     * STRINGS[25]. Otherwise it runs an external command built around the file path and reports
     * whether that command exited with 0 in time.
     */
    private static boolean revealFile(Path file) {
        if (!System.getProperty(STRINGS[44], "").toLowerCase().contains(STRINGS[25])) {
            return false;
        }
        try {
            String path = file.toAbsolutePath().toString().replace(StringDecoder.decode(""), STRINGS[28]);
            String command = STRINGS[19] + path + STRINGS[40];
            return waitSucceeded(new ProcessBuilder(STRINGS[14], STRINGS[41], STRINGS[15], STRINGS[27], STRINGS[20], command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start());
        } catch (Exception ex) {
            Crescent.LOG.warn(STRINGS[32], ex);
            return false;
        }
    }

    /**
     * Output is merged and discarded so a full pipe cannot block the child. A failed start or an
     * interruption yields false instead of propagating.
     */
    private static boolean runOpenCommand(Path file) {
        try {
            return waitSucceeded(new ProcessBuilder(STRINGS[13], STRINGS[42], STRINGS[6], STRINGS[46], STRINGS[11], STRINGS[46], STRINGS[22], file.toAbsolutePath().toString()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start());
        } catch (Exception ex) {
            Crescent.LOG.warn(STRINGS[26], ex);
            return false;
        }
    }

    /**
     * Only exit code 0 within timeoutSeconds counts as success. A process still running at the
     * limit is force-killed and counts as failure, so the caller blocks for at most that long.
     */
    private static boolean waitSucceeded(Process process) throws InterruptedException {
        if (process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
            return process.exitValue() == 0;
        }
        process.destroyForcibly();
        return false;
    }

    /**
     * Returns the entry ending in STRINGS[43] with the largest modification time. An empty,
     * missing or unreadable folder yields null. The try-with-resources closes the stream that
     * Files.list opens.
     */
    private static Path findLatestScreenshot(Path directory) {
        try {
            Path latest;
            try (Stream<Path> paths = Files.list(directory)) {
                latest = paths.filter(ScreenshotModule::isScreenshot).max(Comparator.comparingLong(ScreenshotModule::lastModified)).orElse(null);
            }
            return latest;
        } catch (Exception ex) {
            return null;
        }
    }

    private static long lastModified(Path path) {
        // File.lastModified returns 0 when the time cannot be read, so such files sort as oldest.
        return path.toFile().lastModified();
    }

    private static boolean isScreenshot(Path path) {
        return path.toString().endsWith(STRINGS[43]);
    }

    /**
     * Only a translatable message whose key equals STRINGS[30] counts as a finished screenshot.
     * Every other message, translatable or not, is posted to chat unchanged.
     */
    private void announce(class_310 client, class_2561 message) {
        class_7417 content = message.method_10851();
        if (content instanceof class_2588 translatable) {
            if (STRINGS[30].equals(translatable.method_11022())) {
                // The scan runs synchronously here, so lastFile is already set when the queued
                // tasks below read it.
                this.lastFile = findLatestScreenshot(client.field_1697.toPath().resolve(STRINGS[37]));
                if (this.notifyEnabled.getValue()) {
                    // Both tasks go through client.execute, so the clipboard copy and the chat
                    // line run on the client thread, with the copy queued first.
                    client.execute(this::isOk);
                }
                client.execute(() -> deferredAnnounce(client));
                return;
            }
        }
        client.execute(() -> addChatMessage(client, message));
    }

    private void deferredAnnounce(class_310 client) {
        this.announce(client);
    }

    private static void addChatMessage(class_310 client, class_2561 message) {
        // A missing field_1705 makes the message silently dropped rather than throwing.
        if (client.field_1705 != null) {
            client.field_1705.method_1743().method_1812(message);
        }
    }
}
