package valentine.love.collage.maker;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import valentine.love.collage.maker.utils.ViewCapture;

/**
 * The start command (see README): creates and resumes the launcher and writes its window as a PNG
 * to the path in -Dscreenshot (default target/launcher.png).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenshot {

    @Test
    public void writeScreenshot() throws Exception {
        Bitmap bitmap = ViewCapture.capture(
                Robolectric.setupActivity(ValentineLauncherActivity.class).getWindow().getDecorView());
        File file = new File(System.getProperty("screenshot", "target/launcher.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
