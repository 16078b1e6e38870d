package constants;

public class Constants {

    /** The alarm that AlarmService rings: the battery-full alarm. */
    public static final String CURRENT_ALARM = "battery_full";
}
