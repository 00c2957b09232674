package unnamed;

import javax.microedition.lcdui.Image;

final class ImageScaler {
    /**
     * Returns a new image of the given size, nearest-neighbour from the source pixels, with the
     * alpha channel kept.
     */
    static Image scale(Image src, int width, int height) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] row = new int[srcWidth];
        int[] scaled = new int[width * height];

        for (int y = 0; y < height; y++) {
            src.getRGB(row, 0, srcWidth, 0, y * srcHeight / height, srcWidth, 1);

            for (int x = 0; x < width; x++) {
                scaled[y * width + x] = row[x * srcWidth / width];
            }
        }

        return Image.createRGBImage(scaled, width, height, true);
    }
}
