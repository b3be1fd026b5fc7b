package ks.cm.antivirus.scan.result.timeline.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The timeline cards in memory, by content id, so the timeline shows without reading the
 * database again.
 */
public class TimelineCardCache {
    private static final TimelineCardCache sInstance = new TimelineCardCache();

    private final Map<String, TimelineCard> mCards = new HashMap<String, TimelineCard>();

    public static TimelineCardCache getInstance() {
        return sInstance;
    }

    public synchronized void put(TimelineCard card) {
        mCards.put(card.getContentId(), card);
    }

    public synchronized TimelineCard remove(String contentId) {
        return mCards.remove(contentId);
    }
}
