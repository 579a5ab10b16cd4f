/*
 * Declares integer constants, one per array name, as static fields; the values run consecutively
 * in declaration order.
 */
package app.res;

public abstract class ArrayIds {
   public static int ad_test_device_ids_array = 2130903040;
   public static int aspect_preset = 2130903041;
   public static int dpi_options = 2130903042;
   public static int material_colors = 2130903043;
   public static int onb_gradient_colors = 2130903044;
   public static int paywall_features = 2130903045;
   public static int print_presets = 2130903046;
   public static int proFeaturesTextArray = 2130903047;
   public static int reminder_date_options = 2130903048;
}
