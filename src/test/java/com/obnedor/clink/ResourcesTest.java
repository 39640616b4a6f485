/*
 * Checks that the build holds every resource the program asks for by name, and that the tip file
 * gives a tip in each category. The first test reads resource-names.txt from the test classpath
 * line by line and looks each name up through the class loader of NavMaker. It collects two lists,
 * names that are absent and images that ImageIO cannot decode. Both lists are asserted empty only
 * after the whole file is read, so one failure reports every bad name at once.
 */
package com.obnedor.clink;

import static org.junit.Assert.assertTrue;

import com.obnedor.clink.tips.TipManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Every resource that the code asks for by name (resource-names.txt, read from the callers:
 * ImageCan, the tool and component icons, clip art, sounds, tips and help pages) is in the build,
 * and each image is readable.
 */
public class ResourcesTest {

    @Test
    public void everyResourceTheCodeNamesIsInTheBuild() throws Exception {
        List<String> missing = new ArrayList<String>();
        List<String> unreadable = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ResourcesTest.class.getResourceAsStream("/resource-names.txt"), StandardCharsets.UTF_8))) {
            for (String name = in.readLine(); name != null; name = in.readLine()) {
                // Blank lines, such as a trailing one, are skipped rather than looked up as a
                // resource with an empty name.
                if (name.isEmpty()) {
                    continue;
                }
                URL url = NavMaker.class.getClassLoader().getResource(name);
                // A null URL means the name is absent. Otherwise, only names ending exactly in
                // .gif, .png or .jpg are decoded (lower case, since matches must cover the whole
                // name), and ImageIO.read returning null means no reader could decode the data.
                if (url == null) {
                    missing.add(name);
                } else if (name.matches(".*\\.(gif|png|jpg)") && ImageIO.read(url) == null) {
                    unreadable.add(name);
                }
            }
        }
        assertTrue("missing: " + missing, missing.isEmpty());
        assertTrue("unreadable: " + unreadable, unreadable.isEmpty());
    }

    @Test
    public void tipsFileGivesATipForEachCategory() {
        for (String category : new String[] {TipManager.CATEGORY_GENERAL, TipManager.CATEGORY_WIREFRAME,
                TipManager.CATEGORY_MAP, TipManager.CATEGORY_CLICKTHRU, TipManager.CATEGORY_NOTES}) {
            // Each category is asked once, and a null or empty tip fails with the category as the
            // message.
            String tip = TipManager.getInstance().getNextTip(category);
            assertTrue(category, tip != null && !tip.isEmpty());
        }
    }
}
