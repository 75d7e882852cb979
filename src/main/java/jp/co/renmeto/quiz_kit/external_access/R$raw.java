/*
 * Holds int constants that identify the app's raw resources, one field per resource, so code can
 * refer to each one by a named identifier. Nothing is computed here: every field is a compile-time
 * constant, and the class cannot be instantiated.
 */
package jp.co.renmeto.quiz_kit.external_access;

public final class R$raw {
   /**
    * Because these are static final ints, callers inline the numbers at compile time, so a changed
    * value only takes effect once those callers are rebuilt.
    */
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
    * The values rise by one from field to field except here, where the sequence jumps from
    * 0x7f120010 to 0x7f120015, so any renumbering must keep each value distinct.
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
    * qk_challenge_undo_ differs from qk_challenge_undo only by its trailing underscore and holds a
    * separate value, so the two names are not interchangeable.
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
    * The private constructor blocks instances, leaving the class only as a holder for its static
    * fields.
    */
   private R$raw() {
   }
}
