package com.obnedor.clink.fileexport;

import com.obnedor.clink.prefs.Prefs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class manages the list of recently opened sitemap URLs
 */
public class RecentSitemapUrlManager {
    private int maxRecentUrls = 10;
    /**
     * Entries are keyed by URL only, and membership follows equals and hashCode.
     */
    private Set<RecentUrl> recentSitemapUrls = new HashSet<RecentUrl>();

    //Singleton pattern - returns single instance of this class
    private static RecentSitemapUrlManager instance = new RecentSitemapUrlManager();

    public static RecentSitemapUrlManager getInstance() {
        return instance;
    }

    /**
     * Runs during static initialisation. A malformed stored entry is skipped. Each add also
     * saves, so n stored entries are saved n times.
     */
    private RecentSitemapUrlManager() {
        String[] recentSitemapUrlStrs = Prefs.getInstance().getRecentSitemapUrls();
        int len = recentSitemapUrlStrs.length;
        for (int i = 0; i < len; i++) {
            String rfStr = recentSitemapUrlStrs[i];
            try {
                addRecentSitemapUrl(RecentUrl.fromString(rfStr));
            } catch (RuntimeException e) {
                // skip an entry that cannot be read
            }
        }
    }

    /**
     * Adds a recently opened url to the list of recent ones, maxing at maxRecentUrls urls
     * Will replace an earlier entry if it is already in the list, causing maximum weirdness if the hashcode is implemented wrong
     * @param ru a RecentUrl to add
     */
    public synchronized void addRecentSitemapUrl(RecentUrl ru) {
        // Removing first makes a re-added URL carry its new timestamp. add alone would keep the
        // old element.
        if (recentSitemapUrls.contains(ru)) {
            recentSitemapUrls.remove(ru);
        }
        recentSitemapUrls.add(ru);
        // For example, an 11th entry trims the set to the 10 most recent.
        if (recentSitemapUrls.size() > maxRecentUrls) {
            trimToSize(maxRecentUrls);
        }
        saveRecentSitemapUrls();
    }

    /**
     * Removes a specific recently opened url from the list
     * @param ru a RecentUrl to remove from the set
     */
    public synchronized void removeRecentSitemapUrl(RecentUrl ru) {
        if (recentSitemapUrls.contains(ru)) {
            recentSitemapUrls.remove(ru);
        }
        saveRecentSitemapUrls();
    }

    /**
     * Returns a sorted set of current urls
     * @return Set a sorted copy of the current recent urls
     */
    public synchronized Set<RecentUrl> getRecentSitemapUrls() {
        // Sorted most recent first. Entries with equal lastUsed are all kept.
        RecentUrl[] sorted = recentSitemapUrls.toArray(new RecentUrl[0]);
        Arrays.sort(sorted);
        Set<RecentUrl> ts = new LinkedHashSet<RecentUrl>(Arrays.asList(sorted));
        return ts; //should return unmodifiable?
    }

    /**
     * Order follows the iteration order of the backing set.
     */
    public synchronized String[] getRecentSitemapUrlArray() {
        int len = recentSitemapUrls.size();
        if (len == 0) {
            return new String[0];
        }
        String[] retVal = new String[len];
        Iterator<RecentUrl> iter = recentSitemapUrls.iterator();
        int count = 0;
        while (iter.hasNext()) {
            retVal[count++] = iter.next().getUrl();
        }

        return retVal;
    }

    /**
     * Clear out any items in the list
     */
    public synchronized void clearRecentSitemapUrls() {
        // Replaces the set with an empty HashSet.
        recentSitemapUrls = new HashSet<RecentUrl>();
        saveRecentSitemapUrls();
    }

    /**
     * This method trims the size of the set down to size entries (the top entries in the sort order)
     * @param size an int containing the maximum number of elements you wish to maintain
     */
    private synchronized void trimToSize(int size) {
        Set<RecentUrl> tempSet = new LinkedHashSet<RecentUrl>();
        RecentUrl[] sorted = recentSitemapUrls.toArray(new RecentUrl[0]);
        Arrays.sort(sorted);
        Iterator<RecentUrl> iter = Arrays.asList(sorted).iterator();
        int count = 1;
        // The post-increment keeps exactly size entries. With size 10, the first 10 in sort order
        // (the most recent) are kept.
        while (iter.hasNext() && (count++) <= size) {
            tempSet.add(iter.next());
        }
        recentSitemapUrls = tempSet;
    }

    /**
     * Each entry is stored as "time url", which fromString reads back.
     */
    private synchronized void saveRecentSitemapUrls() {
        int len = recentSitemapUrls.size();
        String[] ss = new String[len];
        Iterator<RecentUrl> iter = recentSitemapUrls.iterator();
        int i = 0;
        while (iter.hasNext()) {
            RecentUrl recUrl = iter.next();
            ss[i++] = recUrl.toString();
        }
        Prefs.getInstance().setRecentSitemapUrls(ss);
    }
}
