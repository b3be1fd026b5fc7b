package ks.cm.antivirus.scan.result.timeline.data;

/**
 * A pushed message kept for the timeline: its push id, content id and status (0 = received,
 * 1 = shown, 2 = recalled).
 */
public class TimelineCard {
    private long id = -1;
    private int pushId;
    private String contentId;
    private long status;

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
