/*
 * A test with no assertions: it passes unless setup, drawing or writing the image throws.
 */
package jp.co.renmeto.quiz_kit

import android.graphics.Bitmap
import android.graphics.Canvas
import jp.co.renmeto.quiz_kit.view.study.StudyActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Starts the app in Robolectric and writes what its launcher screen shows to target/screen.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val decor = Robolectric.buildActivity(StudyActivity::class.java).setup().get().window.decorView
        // The decor must be laid out: a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The relative path resolves against the working directory; if target is missing, opening
        // the stream throws FileNotFoundException.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
