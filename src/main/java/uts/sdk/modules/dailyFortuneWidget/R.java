package uts.sdk.modules.dailyFortuneWidget;

public final class R {
  private R() {}

  public static final class drawable {
    public static int daily_fortune_widget_card_bg = 2131165274;

    private drawable() {}
  }

  public static final class id {
    public static int widget_app_icon = 2131231164;

    public static int widget_date = 2131231166;

    public static int widget_gauge = 2131231170;

    public static int widget_gauge_box = 2131231171;

    public static int widget_lucky_color = 2131231173;

    public static int widget_more = 2131231175;

    public static int widget_root = 2131231176;

    public static int widget_score = 2131231177;

    public static int widget_score_label = 2131231178;

    public static int widget_title = 2131231180;

    private id() {}
  }

  public static final class layout {
    public static int daily_fortune_widget = 2131427359;

    public static int daily_fortune_widget_large = 2131427360;

    public static int daily_fortune_widget_small = 2131427361;

    private layout() {}
  }

  public static final class xml {
    public static int daily_fortune_widget_info = 2131820544;

    private xml() {}
  }
}
