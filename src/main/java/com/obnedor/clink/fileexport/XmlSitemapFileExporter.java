package com.obnedor.clink.fileexport;

import com.obnedor.clink.document.Node;
import com.obnedor.util.XmlEntityEncoder;

import java.io.File;

/**
 * Class that exports DOM to a sitemap XML file (sitemaps.org schema 0.9), one url entry per page
 */
public class XmlSitemapFileExporter extends AbstractFileExporter {
    /**
     * The frequency choice that writes no changefreq element.
     */
    public static final String FREQUENCY_NONE = "None";

    private String lineBreakChar = "\n";
    private String indentChar = "\t";
    private String siteUrl;
    private String changeFrequency;
    private String priority;

    /**
     * url is the site's address that page paths are appended to, for example
     * "http://www.mysite.com". frequency is one of the dialog's choices ("None", "Always",
     * "Hourly", ...) and priority a number such as "0.5".
     */
    public XmlSitemapFileExporter(File f, String url, String frequency, String priority) {
        super(f);
        siteUrl = url;
        changeFrequency = frequency;
        this.priority = priority;
    }

    @Override
    protected void preProcess(StringBuilder sb) {
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append(lineBreakChar);
        sb.append("<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">");
        sb.append(lineBreakChar);
    }

    /**
     * Appends a url entry for a page node; sections and other nodes write nothing
     * @param n a node to process
     * @param sb a StringBuilder object to append to
     * @return boolean True if it was processed successfully, false if it was not
     */
    @Override
    protected boolean appendNode(Node n, StringBuilder sb) {
        if (n.getType() != Node.TYPE_PAGE) {
            return true;
        }
        sb.append(indentChar).append("<url>").append(lineBreakChar);
        sb.append(indentChar).append(indentChar).append("<loc>")
          .append(XmlEntityEncoder.encodeEntities(getPageUrl(n)))
          .append("</loc>").append(lineBreakChar);
        if (changeFrequency != null && !changeFrequency.equalsIgnoreCase(FREQUENCY_NONE)) {
            sb.append(indentChar).append(indentChar).append("<changefreq>")
              .append(changeFrequency.toLowerCase())
              .append("</changefreq>").append(lineBreakChar);
        }
        if (priority != null) {
            sb.append(indentChar).append(indentChar).append("<priority>")
              .append(priority)
              .append("</priority>").append(lineBreakChar);
        }
        sb.append(indentChar).append("</url>").append(lineBreakChar);
        return true;
    }

    @Override
    protected void postProcess(StringBuilder sb) {
        sb.append("</urlset>");
        sb.append(lineBreakChar);
    }

    /**
     * The site URL, a '/', then the page's path from the root with '/' separators. For example
     * "http://www.mysite.com" and page "b" in section "a" give "http://www.mysite.com/a/b".
     */
    private String getPageUrl(Node n) {
        String path = n.getPathFromRoot(true).replace('\\', '/');
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        String url = (siteUrl == null) ? "" : siteUrl.trim();
        if (url.length() > 0 && !url.endsWith("/")) {
            url = url + "/";
        }
        return url + path;
    }
}
