// Stand-in for the native handwriting recognizer that the app would ship, which can't be had here:
// it hands the strokes on to Debian's zinnia (libzinnia0, model from tegaki-zinnia-japanese) through JNA.
package zinnia

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.NativeLong
import com.sun.jna.Pointer

@Suppress("FunctionName")
interface ZinniaLibrary : Library {
    fun zinnia_recognizer_new(): Pointer?
    fun zinnia_recognizer_open(recognizer: Pointer, filename: String): Int
    fun zinnia_recognizer_classify(recognizer: Pointer, character: Pointer, nbest: NativeLong): Pointer?
    fun zinnia_character_new(): Pointer?
    fun zinnia_character_set_width(character: Pointer, width: NativeLong)
    fun zinnia_character_set_height(character: Pointer, height: NativeLong)
    fun zinnia_character_add(character: Pointer, id: NativeLong, x: Int, y: Int): Int
    fun zinnia_character_destroy(character: Pointer)
    fun zinnia_result_size(result: Pointer): NativeLong
    fun zinnia_result_value(result: Pointer, i: NativeLong): String?
    fun zinnia_result_destroy(result: Pointer)
}

/** Recognizes handwritten characters; the model file is the setting zinnia.model. */
object TegakiRecognizer {
    const val DEFAULT_MODEL = "/usr/share/tegaki/models/zinnia/handwriting-ja.model"
    private const val UNUSED: Short = -1

    private val lib: ZinniaLibrary by lazy {
        Native.load("libzinnia.so.0", ZinniaLibrary::class.java, mapOf(Library.OPTION_STRING_ENCODING to "UTF-8"))
    }

    // Opened once: loading the model takes a few hundred milliseconds.
    private val recognizer: Pointer by lazy {
        val path = System.getProperty("zinnia.model", DEFAULT_MODEL)
        val r = checkNotNull(lib.zinnia_recognizer_new()) { "zinnia_recognizer_new failed" }
        check(lib.zinnia_recognizer_open(r, path) == 1) { "cannot open zinnia model $path" }
        r
    }

    /**
     * The count best characters for strokes 0 until strokeCount of inkDat, each row x,y pairs up to
     * the first -1, drawn in a width by height frame.
     */
    @Synchronized
    fun recognize(inkDat: Array<ShortArray>, strokeCount: Int, width: Int, height: Int, count: Int): List<String> {
        val character = checkNotNull(lib.zinnia_character_new()) { "zinnia_character_new failed" }
        try {
            lib.zinnia_character_set_width(character, NativeLong(width.toLong()))
            lib.zinnia_character_set_height(character, NativeLong(height.toLong()))
            for (stroke in 0 until strokeCount) {
                val row = inkDat[stroke]
                var i = 0
                while (i + 1 < row.size && row[i] != UNUSED) {
                    lib.zinnia_character_add(character, NativeLong(stroke.toLong()), row[i].toInt(), row[i + 1].toInt())
                    i += 2
                }
            }
            val result = lib.zinnia_recognizer_classify(recognizer, character, NativeLong(count.toLong()))
                ?: return emptyList()
            try {
                return (0 until lib.zinnia_result_size(result).toLong()).mapNotNull {
                    lib.zinnia_result_value(result, NativeLong(it))
                }
            } finally {
                lib.zinnia_result_destroy(result)
            }
        } finally {
            lib.zinnia_character_destroy(character)
        }
    }
}
