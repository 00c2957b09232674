package unnamed;

/**
 * Lines shown on the About screen.
 */
final class AppInfo {
    static String title = "Bowling";
    static String subtitle = "Version 1.0";
    static String developer = "The Bowling Developers";
}
