package uts.sdk.modules.huangliDesktopWidget;

public final class R {
  private R() {}

  public static final class drawable {
    public static int huangli_desktop_widget_card_bg = 2131165380;

    public static int huangli_desktop_widget_chip_bg = 2131165381;

    public static int huangli_desktop_widget_ji_badge_bg = 2131165382;

    public static int huangli_desktop_widget_panel_bg = 2131165383;

    public static int huangli_desktop_widget_summary_bg = 2131165384;

    public static int huangli_desktop_widget_yi_badge_bg = 2131165385;

    public static int huangli_widget_log = 2131165386;

    private drawable() {}
  }

  public static final class id {
    public static int widget_app_icon = 2131231164;

    public static int widget_chong_sha = 2131231165;

    public static int widget_festival = 2131231167;

    public static int widget_footer = 2131231168;

    public static int widget_ganzhi = 2131231169;

    public static int widget_ji_text = 2131231172;

    public static int widget_lunar_date = 2131231174;

    public static int widget_more = 2131231175;

    public static int widget_root = 2131231176;

    public static int widget_solar_detail = 2131231179;

    public static int widget_title = 2131231180;

    public static int widget_yi_text = 2131231181;

    private id() {}
  }

  public static final class layout {
    public static int huangli_desktop_widget = 2131427408;

    private layout() {}
  }

  public static final class xml {
    public static int huangli_desktop_widget_info = 2131820547;

    private xml() {}
  }
}
