/*
 * Maps raw resource names to integer IDs that other code passes to resource-loading calls to open
 * audio or data files. All members are static final int constants, so their values are inlined
 * where they are used. Each value has to match its entry in the packaged resource table, or a
 * lookup would load a different file or fail.
 */
package jp.co.renmeto.quiz_kit.style.ninja;

public final class R$raw {
    /**
     * The IDs are not contiguous (0x7f120002 is skipped after this one), so code must not step
     * through them by incrementing a value.
     */
    public static final int kanji2_u = 0x7f120001;

    public static final int kanji_u = 0x7f120003;

    public static final int qk_app_button = 0x7f120005;

    public static final int qk_arcade_challenge_bgm = 0x7f120006;

    public static final int qk_award_certificate = 0x7f120007;

    public static final int qk_award_certificate_failed = 0x7f120008;

    public static final int qk_challenge_button_input = 0x7f120009;

    public static final int qk_challenge_game_over = 0x7f12000a;

    public static final int qk_challenge_hint = 0x7f12000b;

    public static final int qk_challenge_input = 0x7f12000c;

    public static final int qk_challenge_level_up = 0x7f12000d;

    public static final int qk_challenge_question = 0x7f12000e;

    public static final int qk_challenge_question_answer_batsu = 0x7f12000f;

    public static final int qk_challenge_question_answer_maru = 0x7f120010;

    /**
     * Another gap: the previous entry is 0x7f120010, and this one jumps to 0x7f120015.
     */
    public static final int qk_challenge_question_level2 = 0x7f120015;

    public static final int qk_challenge_question_user_input_answer_maru = 0x7f120016;

    public static final int qk_challenge_result_image_move = 0x7f120017;

    public static final int qk_challenge_result_level_0 = 0x7f120018;

    public static final int qk_challenge_result_level_1 = 0x7f120019;

    public static final int qk_challenge_result_level_2 = 0x7f12001a;

    public static final int qk_challenge_result_level_3 = 0x7f12001b;

    public static final int qk_challenge_result_level_4 = 0x7f12001c;

    public static final int qk_challenge_result_level_5 = 0x7f12001d;

    public static final int qk_challenge_show_answer = 0x7f12001e;

    public static final int qk_challenge_tegaki_user_clear = 0x7f12001f;

    public static final int qk_challenge_tick = 0x7f120020;

    public static final int qk_challenge_undo = 0x7f120021;

    /**
     * Differs from the entry above only by its trailing underscore, yet it is a separate resource
     * with its own ID.
     */
    public static final int qk_challenge_undo_ = 0x7f120022;

    public static final int qk_challenge_user_io_button_batsu = 0x7f120023;

    public static final int qk_challenge_user_io_button_cancel = 0x7f120024;

    public static final int qk_challenge_user_io_button_input = 0x7f120025;

    public static final int qk_challenge_user_io_button_input_result_batsu = 0x7f120026;

    public static final int qk_sample_sound = 0x7f120027;

    public static final int qk_shooter_wind = 0x7f120028;

    public static final int qk_study_bgm = 0x7f120029;

    public static final int qk_survival_challenge_bgm = 0x7f12002a;

    public static final int qk_survival_challenge_final_bgm = 0x7f12002b;

    /**
     * Private, so the class cannot be instantiated from outside; it is used only through its
     * static fields.
     */
    private R$raw() {}
}
