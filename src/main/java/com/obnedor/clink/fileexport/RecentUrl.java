package com.obnedor.clink.fileexport;

/**
 * Represents a recent URL that was opened; is comparable by time last opened (descending)
 */
public class RecentUrl implements Comparable<RecentUrl> {
    private String url = null;
    private long lastUsed;

    public RecentUrl(String url, long time) {
        this.url = url;
        lastUsed = time;
    }

    public String getUrl() {
        return url;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    /**
     * Compares two urls based on time last used
     * @param that another RecentUrl
     * @return a value less than zero if this url was used more recently than the other url, or greater than zero if before
     */
    public int compareTo(RecentUrl that) {
        // The same URL compares as 0 whatever its time, to stay consistent with equals.
        if (this.equals(that)) {
            return 0;
        }

        // Descending by time, so newer entries sort first.
        if (this.lastUsed > that.lastUsed) {
            return -1;
        }

        if (this.lastUsed < that.lastUsed) {
            return 1;
        }

        //they are the same
        return 0;
    }

    @Override
    public String toString() {
        // lastUsed 42 with url "u" gives "42 u".
        return getLastUsed() + " " + url;
    }

    /**
     * Override of Object.equals(Object obj).
     * Two objects are equal if the type is the same and they have the same url
     * @param o the other object
     * @return boolean True if equals, false if not
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RecentUrl) {
            RecentUrl that = (RecentUrl)o;
            // url must be non-null for equals and hashCode.
            return this.url.equals(that.url);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    public static RecentUrl fromString(String s) {
        int spaceLoc = s.indexOf(" ");
        // Rejects a missing space and also a leading space, since the time part would be empty.
        // Only the first space splits, so the URL may contain spaces.
        if (spaceLoc <= 0) { //not found
            throw new IllegalArgumentException("Input string must be date, space, url: "+s);
        }

        String timeStr = s.substring(0, spaceLoc);
        String urlStr = s.substring(spaceLoc+1);
        try {
            long time = Long.parseLong(timeStr);
            return new RecentUrl(urlStr, time);
        }
        catch (Exception e) {
            // A bad number is reported the same way as a missing space.
            throw new IllegalArgumentException("Input string must be date, space, url: "+s);
        }
    }

}
