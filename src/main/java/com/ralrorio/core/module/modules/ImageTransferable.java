/*
 * Holds one BufferedImage as clipboard content and offers only the image flavor. getTransferData
 * returns that same image and throws UnsupportedFlavorException for any other flavor.
 */
package com.ralrorio.core.module.modules;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/** An image on the system clipboard (ScreenshotModule.copyToClipboard). */
final class ImageTransferable implements Transferable {

    private final ScreenshotModule module;
    private final BufferedImage image;

    ImageTransferable(ScreenshotModule module, BufferedImage image) {
        this.module = module;
        this.image = image;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array on each call, so a caller cannot change the flavors offered.
        return new DataFlavor[]{DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor.equals returns false for null, so a null flavor is simply unsupported.
        return DataFlavor.imageFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this.image;
    }
}
