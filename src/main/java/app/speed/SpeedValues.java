package app.speed;

public class SpeedValues {
    /**
     * The speed shown when a speed broadcast lacks its extra.
     */
    public static final double defaultSpeed = 0;
}
