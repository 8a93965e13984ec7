package obbeno.thropical.tool.model;

/**
 * One row of the IP Configure list: a title such as "SSID:" and its value.
 */
public class WifiItem {
    private final String title;
    private final String value;

    public WifiItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
