/* Stand-in for the QRGenerator library (androidmads QRGenearator, not served by any registry), written
 * from this app's callers: draws a QR code of the given text with zxing's QRCodeWriter. */
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRGEncoder {

    private final String data;
    private final int dimension;
    private int colorBlack = 0xFF000000;

    /**
     * bundle and type are not used: the app passes null and "TEXT_TYPE", so the data is encoded as
     * plain text. A dimension of 0 gives the code's natural size (one pixel per module plus margin).
     */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        this.data = data;
        this.dimension = dimension;
    }

    /** Colour of the dark modules; light ones are white. */
    public void setColorBlack(int color) {
        this.colorBlack = color;
    }

    /** A square ARGB bitmap of the code, or null if the data cannot be encoded. */
    public Bitmap getBitmap() {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pixels[y * w + x] = matrix.get(x, y) ? colorBlack : 0xFFFFFFFF;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
