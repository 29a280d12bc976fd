package valentine.love.collage.maker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): creates and resumes the launcher and writes its window as a PNG
 * to the path in -Dscreenshot (default target/launcher.png).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreenshot {

    @Test
    public void writeScreenshot() throws Exception {
        View decor = Robolectric.setupActivity(ValentineLauncherActivity.class).getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/launcher.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
