/*
 * Holds the fixed catalogue of bundled SVG clip art in one eagerly created instance, in the order
 * added, with the default item first. Items are found by key through a linear search. An item can
 * be rendered either to a PNG file through Batik's PNG transcoder or onto a Graphics context
 * through an image built by ClipartUtils. Both rendering methods return the looked-up item, or
 * null for an unknown key, in which case nothing is written or drawn.
 */
package com.obnedor.clink.clipart;

import com.obnedor.exception.ExceptionManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.TranscodingHints;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;

public class ClipartLibrary {

	/**
	 * Created when the class loads, so the catalogue is built once.
	 */
	private static ClipartLibrary instance = new ClipartLibrary();
	
	public static ClipartLibrary getInstance() {
		return instance;
	}
	
	private List<Clipart> cliparts = new ArrayList<Clipart>();
	/**
	 * An instance field, but initialised before the constructor body runs, so it exists when the
	 * constructor adds it first; getClipartByKey also returns it for a null key.
	 */
	public final Clipart DEFAULT_CLIPART = new Clipart("unknown.svg", "Unknown");
	
	/**
	 * The key is CLIP_ plus the file name; with duplicate file names only the first entry could be
	 * found by key.
	 */
	private void addClipart(String filename, String label) {
		cliparts.add(new Clipart(filename, label));
	}
	
	/**
	 * Field initialisers for cliparts and DEFAULT_CLIPART have already run here, in that order, so
	 * adding DEFAULT_CLIPART adds a real item.
	 */
	private ClipartLibrary() { 
		// make sure "unknown.svg" is always first
		cliparts.add(DEFAULT_CLIPART);

		// Random different arrows
		addClipart("go_back.svg", "Back Arrow");
		addClipart("go_forward.svg", "Forward Arrow");
		addClipart("right_arrow.svg", "Right Arrow");
		addClipart("left_arrow.svg", "Left Arrow");
		addClipart("up_arrow.svg", "Up Arrow");
		addClipart("down_arrow.svg", "Down Arrow");
		
		// UI navigators
		addClipart("fast_forward.svg", "Fast Forward");
		addClipart("rewind.svg", "Rewind");
		addClipart("to_end.svg", "To End");
		addClipart("to_start.svg", "To Start");
		
		// Audio
		addClipart("audio.svg", "Audio");
		addClipart("mute.svg", "Mute");
		addClipart("music1.svg", "Music 1");
		addClipart("music2.svg", "Music 2");
		addClipart("video.svg", "Video");
		
		// style
		addClipart("text_style.svg", "Text Style");
		addClipart("edit_style.svg", "Edit Style");
		addClipart("para_style.svg", "Para Style");
		addClipart("indent_style.svg", "Indent Style");
		addClipart("color_style.svg", "Color Style");
		
		// feedback
		addClipart("thumbsup.svg", "Thumbs Up");
		addClipart("thumbsdown.svg", "Thumbs Down");
		addClipart("heart.svg", "Favorite");
		addClipart("lightbulb.svg", "Lightbulb");
		
		// usefuls
		addClipart("new.svg", "New");
		addClipart("add.svg", "Add");
		addClipart("delete.svg", "Delete");
		addClipart("close.svg", "Close");
		addClipart("x.svg", "X");
		addClipart("checkmark.svg", "Checkmark");
		addClipart("bell.svg", "Bell");
		addClipart("alert.svg", "Alert");
		addClipart("spinner.svg", "Spinner");
		addClipart("locked.svg", "Locked");
		addClipart("unlocked.svg", "Unlocked");
		addClipart("pencil.svg", "Edit");
		addClipart("refresh.svg", "Refresh");
		addClipart("reload.svg", "Sync");
		addClipart("chat.svg", "Chat");
		addClipart("page.svg", "Page");
		addClipart("folder.svg", "Folder");
		addClipart("question.svg", "Question");
		addClipart("warning.svg", "Warning");
		addClipart("settings.svg", "Settings");
		addClipart("earth.svg", "Earth");
		addClipart("map.svg", "Map");
		addClipart("headshot.svg", "Headshot");
		addClipart("envelope.svg", "Envelope");
		addClipart("mail.svg", "Mail");
		addClipart("shopping.svg", "Shopping Cart");
		addClipart("payment.svg", "Payment");
		addClipart("desktop.svg", "Desktop");
		addClipart("device.svg", "Device");
		addClipart("recycle.svg", "Recycle");
		addClipart("trash.svg", "Trash");
		addClipart("flag_us.svg", "Locale US");
		addClipart("flag_ca.svg", "Locale Canada");
		addClipart("flag_uk.svg", "Locale UK");
		addClipart("flag_fr.svg", "Locale France");
		addClipart("flag_ru.svg", "Locale Russia");
		addClipart("flag_ch.svg", "Locale China");
		addClipart("flag_jp.svg", "Locale Japan");
		addClipart("flag_gm.svg", "Locale Germany");
		addClipart("flag_it.svg", "Locale Italy");
		addClipart("flag_sp.svg", "Locale Spain");
		addClipart("flag_mx.svg", "Locale Mexico");
		addClipart("basic_clock.svg", "Simple Clock");
		addClipart("number_clock.svg", "Number Clock");
		addClipart("day_calendar.svg", "Day Calendar");
		addClipart("small_calendar.svg", "Small Calendar");
		addClipart("big_calendar.svg", "Big Calendar");
		addClipart("pie.svg", "Pie Chart");
		addClipart("pie2.svg", "Pie Chart2");
		addClipart("bar_chart.svg", "Bar Chart");
		addClipart("line_chart.svg", "Line Graph");
		addClipart("line_chart2.svg", "Line Graph2");
		addClipart("search.svg", "Search");
		addClipart("zoom.svg", "Zoom");
		addClipart("home.svg", "Home");
		addClipart("print.svg", "Print");
		addClipart("save.svg", "Save");
		addClipart("sun.svg", "Sun");
		addClipart("sun_cloud.svg", "Partly Cloudy");
		addClipart("rain.svg", "Rain");
		addClipart("lightning.svg", "Lightning");
		addClipart("snow.svg", "Snow");
		addClipart("share.svg", "Share");
		addClipart("fb.svg", "Social Net 1");
		addClipart("twit.svg", "Social Net 2");
		addClipart("rss.svg", "RSS");
	}
	
	public List<Clipart> getClipart() {
		// Read-only view of the live list; callers cannot add or remove items.
		return Collections.unmodifiableList(cliparts);
	}
	
	/**
	 * A null key maps to the default item, but a key with no match returns null, so callers must
	 * handle both. Example: CLIP_heart.svg finds the Favorite entry.
	 */
	public Clipart getClipartByKey(String key) {
		if(key == null) {
			return DEFAULT_CLIPART;
		}
		Clipart c = null;
		// Scans in catalogue order; the first equal key wins.
		for(Clipart ca : cliparts) {
			if(ca.getKey().equals(key)) {
				c = ca;
				break;
			}
		}
		return c;
		
	}
	
	/**
	 * Exports the clipart matching the selected key to the given file name
	 * @param key Selected clipart key
	 * @param file File to save image to
	 * @param dim Desired image size
	 * @throws Exception If any error occurs
	 */
	public Clipart exportClipartAsImage(String key, File file, Dimension dim) throws Exception {
		// For an unknown key nothing is opened or written and null is returned.
		Clipart ca = getClipartByKey(key);
		if(ca != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				PNGTranscoder t = new PNGTranscoder();
				TranscodingHints hints = new TranscodingHints();
				// Width and height hints, as floats, set the PNG's output size to dim.
				hints.put(ImageTranscoder.KEY_WIDTH, (float)dim.width);
				hints.put(ImageTranscoder.KEY_HEIGHT, (float)dim.height);
				t.setTranscodingHints(hints);
				// The SVG document comes from ClipartUtils rather than being read from the item's
				// URL here.
				TranscoderInput input = new TranscoderInput(ClipartUtils.getDocument(ca));
				TranscoderOutput output =  new TranscoderOutput(fos);
				t.transcode(input, output);
			} catch(Exception e) {
				// Failures in opening the file or transcoding are logged and then rethrown to the
				// caller.
				ExceptionManager.writeToLogFile("Error exporting clipart " + key, e);
				throw e;
			} finally {
				// Close errors are ignored, so they cannot replace an exception already being
				// thrown.
				try {
					fos.close();
				} catch(Exception ignore) { }
			}
		}
		return ca;
	}
	
	/**
	 * Draws a clipart image to the given graphics context
	 * @param key Selected clipart key
	 * @param x X position
	 * @param y Y position
	 * @param dim Desired image size
	 * @param g Graphics context
	 * @return The clipart looked up by the given key
	 */
	public Clipart drawClipartToGraphics(String key, int x, int y, Dimension dim, Graphics g) {
		// Unlike export, drawing failures are logged and swallowed, so painting code does not see
		// an exception from here.
		Clipart ca = getClipartByKey(key);
		if(ca != null) {
			try {
				Image img = ClipartUtils.makeImage(ca, dim);
				// drawImage scales to dim whatever size the built image has; with a null observer
				// nothing is repainted later if the image is still loading.
				g.drawImage(img, x, y, dim.width, dim.height, null);
			} catch(Exception e) {
				ExceptionManager.writeToLogFile("Error drawing clipart " + key, e);
			}
		}
		return ca;
	}
	
}
