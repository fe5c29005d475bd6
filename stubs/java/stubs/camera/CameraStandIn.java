package stubs.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the phone's camera in the tests (a device, which Robolectric's ShadowCamera plays):
 * that shadow hands takePicture's JPEG callback an empty byte array, so this one encodes a real
 * small JPEG of a frame instead, a plain image of FRAME_WIDTH x FRAME_HEIGHT pixels. Used with
 * {@code @Config(shadows = CameraStandIn.class)}; everything else stays ShadowCamera's.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    public static final int FRAME_WIDTH = 160;
    public static final int FRAME_HEIGHT = 120;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(frame(), camera);
    }

    private static byte[] frame() {
        BufferedImage image = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x2B7095));
        graphics.fillRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
        graphics.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return jpeg.toByteArray();
    }
}
