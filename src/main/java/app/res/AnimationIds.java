/*
 * Declares integer constants, one per animation name, as static fields of an abstract class that
 * cannot be instantiated directly; the values rise in declaration order, with gaps between some
 * neighbours.
 */
package app.res;

public abstract class AnimationIds {
   public static int ai_text_anim_fadin = 2130771980;
   public static int ai_text_anim_fadout = 2130771981;
   public static int dialog_slide_down = 2130771998;
   public static int dialog_slide_up = 2130771999;
   public static int item_animation_from_bottom = 2130772001;
   public static int layout_animation_from_bottom = 2130772002;
   public static int layout_animation_from_bottom_less_dilay = 2130772003;
   public static int paywall_slide_down = 2130772021;
   public static int paywall_slide_up = 2130772022;
   public static int rate_shake = 2130772023;
   public static int rate_shake_cycle = 2130772024;
   public static int slide_down = 2130772025;
   public static int slide_in_left = 2130772026;
   public static int slide_out_bottom = 2130772027;
   public static int slide_out_right = 2130772028;
   public static int slide_up = 2130772029;
}
