/*
 * Round-trips string arrays and list options through DataToTextUtils' pipe-separated encodings,
 * checks that Base64Decoder rejects malformed input with Base64FormatException, and checks that
 * DetailEntry ids sort in natural order.
 */
package com.obnedor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obnedor.clink.gui.notes.DetailEntry;
import com.obnedor.clink.screenbuilder.widgets.util.ListOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The value encodings the document format rests on, and the natural order of notes ids. */
public class DocumentValueEncodingTest {

    @Test
    public void stringArrayWithPipesEmptyElementsAndNonAsciiSurvivesRoundTrip() {
        String[] values = {"a|b|c", "", "Grüße – 東京", "plain"};
        String encoded = DataToTextUtils.toStringArrayString(values);
        // Four elements give exactly three separator pipes, so the two pipes inside "a|b|c" must
        // be carried in another form.
        assertEquals(3, encoded.length() - encoded.replace("|", "").length());
        assertArrayEquals(values, DataToTextUtils.fromStringArrayString(encoded));
    }

    @Test
    public void listOptionLabelWithPipeSurvivesRoundTrip() {
        // The label holds a pipe; 12 and 3 are the node and version ids that must come back
        // unchanged.
        ListOption option = new ListOption("one | two", 12, 3);
        ListOption[] back = DataToTextUtils.fromListOptionArrayString(
                DataToTextUtils.toListOptionArrayString(new ListOption[] {option}));
        assertEquals("one | two", back[0].label);
        assertEquals(12, back[0].nodeIdHref);
        assertEquals(3, back[0].versionIdHref);
    }

    @Test
    public void decoderRejectsTextThatIsNotBase64() {
        try {
            // '*' and '!' lie outside the Base64 alphabet.
            new Base64Decoder("not*base64!").processString();
            fail("no Base64FormatException");
        } catch (Base64FormatException expected) {
            // the caller logs and skips the value
        }
    }

    @Test
    public void notesIdsSortInNaturalOrder() {
        List<DetailEntry> entries = new ArrayList<DetailEntry>();
        // A null id is included; the expected order puts it first.
        for (String id : new String[] {"id10", "id2", null, "id1"}) {
            DetailEntry de = new DetailEntry();
            de.id = id;
            entries.add(de);
        }
        Collections.sort(entries);
        List<String> ids = new ArrayList<String>();
        for (DetailEntry de : entries) {
            ids.add(de.id);
        }
        // Natural order sorts by the number, putting id10 after id2, whereas plain string order
        // would put "id10" before "id2".
        assertEquals(java.util.Arrays.asList(null, "id1", "id2", "id10"), ids);
    }
}
