/*
 * A process-wide holder, built by init from the application context so that it outlives
 * activities; calling instance() before init throws.
 */
package jp.co.renmeto.quiz_kit.model.common

import android.content.Context

/** App-wide objects, set up once when the application starts. */
class GR private constructor(context: Context) {
    val oggSoundPlayer = OggSoundPlayer(context)

    companion object {
        private lateinit var gr: GR

        fun init(context: Context) {
            gr = GR(context.applicationContext)
        }

        fun instance(): GR = gr
    }
}
