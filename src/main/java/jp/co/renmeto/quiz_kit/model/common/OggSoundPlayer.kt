/*
 * Caches the SoundPool id for each raw resource, so every sound loads only once. A play requested
 * before loading finishes is remembered in pending and carried out by the load listener.
 */
package jp.co.renmeto.quiz_kit.model.common

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/** Plays raw sounds: each is loaded once, and played as soon as it has loaded. */
class OggSoundPlayer(private val context: Context) {
    internal val soundPool = SoundPool.Builder()
        .setMaxStreams(4)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
        .build()
    private val soundIds = HashMap<Int, Int>()
    private val loaded = HashSet<Int>()
    private val pending = HashSet<Int>()

    init {
        soundPool.setOnLoadCompleteListener { pool, soundId, status ->
            if (status == 0) {
                loaded.add(soundId)
                if (pending.remove(soundId)) {
                    pool.play(soundId, 1f, 1f, 0, 0, 1f)
                }
            }
        }
    }

    fun play(resId: Int) {
        // The first call for a resId starts the load. For example, two quick plays before it
        // completes add the same id to pending only once, so the sound plays once.
        val soundId = soundIds.getOrPut(resId) { soundPool.load(context, resId, 1) }
        if (soundId in loaded) {
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f)
        } else {
            pending.add(soundId)
        }
    }
}
