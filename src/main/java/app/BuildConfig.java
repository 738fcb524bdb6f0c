package app;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.gerg.radio.Uganda";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "radioUgandaUi15";
    public static final String FLAVOR_FIRST = "radioUganda";
    public static final String FLAVOR_LAST = "ui15";
    public static final int VERSION_CODE = 10;
    public static final String VERSION_NAME = "1.1.3";

    public static final String TAG = "RUY_6651F30A_10";

    public static final boolean IS_WORLD_RADIO = false;

    public static final boolean FOR_TAKING_SCREENSHOTS = false;
}
