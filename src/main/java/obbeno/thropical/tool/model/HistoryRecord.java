package obbeno.thropical.tool.model;

/**
 * One saved speed test: when it ran, in milliseconds since the epoch, and the two speeds as they
 * were shown.
 */
public class HistoryRecord {
    private final long time;
    private final String download;
    private final String upload;

    public HistoryRecord(long time, String download, String upload) {
        this.time = time;
        this.download = download;
        this.upload = upload;
    }

    public long getTime() {
        return time;
    }

    public String getDownload() {
        return download;
    }

    public String getUpload() {
        return upload;
    }
}
