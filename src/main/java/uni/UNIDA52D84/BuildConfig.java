package uni.UNIDA52D84;

public final class BuildConfig {
  public static final String OAK = "YOUR_OAK";

  public static final String UTSVersion = "45454241424446";

  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "uni.UNIDA52D84";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 208;

  public static final String VERSION_NAME = "1.7.5";
}
