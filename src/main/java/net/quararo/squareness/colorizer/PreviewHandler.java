package net.quararo.squareness.colorizer;

import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Holds a preview image whose pixel colors can be replaced and reset.
 */

public class PreviewHandler {
    private ImageIcon _image;
    private int _width, _height;
    private int _pixels[];
    private int _originalPixels[];
    private MemoryImageSource _source;


    /**
     * Grabs the pixels as packed ARGB ints. grabPixels blocks and throws InterruptedException if
     * the thread is interrupted.
     */
    public PreviewHandler(URL url) throws InterruptedException {
        ImageIcon icon = new ImageIcon(url);
        _width = icon.getIconWidth();
        _height = icon.getIconHeight();
        _originalPixels = new int[_width * _height];
        PixelGrabber pixelGrabber = new PixelGrabber(icon.getImage(), 0, 0, _width, _height, _originalPixels, 0, _width);
        pixelGrabber.grabPixels();
        ColorModel cm = pixelGrabber.getColorModel();

        // Working copy; the originals are kept for resetImage.
        _pixels = new int[_width * _height];
        System.arraycopy(_originalPixels, 0, _pixels, 0, _width * _height);
        // The source reads _pixels directly, so edits show only after recreateImage builds a new
        // image.
        _source = new MemoryImageSource(_width, _height, cm, _pixels, 0, _width);
        _image = new ImageIcon(Toolkit.getDefaultToolkit().createImage(_source));
    }

    public ImageIcon getImage() {
        return _image;
    }

    public void recreateImage() {
        _image.setImage(Toolkit.getDefaultToolkit().createImage(_source));
    }

    public void resetImage() {
        // Call recreateImage afterwards to show the restored pixels.
        System.arraycopy(_originalPixels, 0, _pixels, 0, _width * _height);
    }

    /**
     * Matches the whole int including alpha (opaque red is 0xFFFF0000) against the original
     * pixels, so calls do not chain: after A to B and then B to C, the former A pixels stay B.
     */
    public void changeColor(int oldRGB, int newRGB) {
        for (int i = 0; i < _pixels.length; i++) {
            if (_originalPixels[i] == oldRGB) {
                _pixels[i] = newRGB;
            }
        }
    }
}
