package ks.cm.antivirus.scan.result.timeline.data;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The content ids the timeline lists, newest last.
 */
public class TimelineCardIndex {
    private static final TimelineCardIndex sInstance = new TimelineCardIndex();

    private final Set<String> mIds = new LinkedHashSet<String>();

    public static TimelineCardIndex getInstance() {
        return sInstance;
    }

    public synchronized void add(String contentId) {
        mIds.add(contentId);
    }

    public synchronized boolean remove(String contentId) {
        return mIds.remove(contentId);
    }
}
