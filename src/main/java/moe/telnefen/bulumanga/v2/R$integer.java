/*
 * Seven int constants, 0x7f0c0000 through 0x7f0c0006 (decimal 2131492864 to 2131492870), which the
 * compiler inlines into every reader, just like the identifiers in R$id.
 */
package moe.telnefen.bulumanga.v2;

public final class R$integer {
  public static final int abc_config_activityDefaultDur=0x7f0c0002;
  public static final int abc_config_activityShortDur=0x7f0c0003;
  public static final int abc_max_action_buttons=0x7f0c0000;
  public static final int design_snackbar_text_max_lines=0x7f0c0001;
  public static final int bottom_sheet_slide_duration=0x7f0c0004;
  public static final int cancel_button_image_alpha=0x7f0c0005;
  public static final int status_bar_notification_info_maxnum=0x7f0c0006;
}
