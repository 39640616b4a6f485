/*
 * Holds the GUI's icons as public static Image fields, filled once by the static initializer below
 * when the class is first used. Every image is built by makeImage. makeImage looks the file name
 * up under the img/ resource folder next to NavMaker and passes the resulting URL to the AWT
 * default Toolkit. A shared set of icons is loaded first. Then exactly one of two platform sets is
 * loaded, chosen by GuiStatics.isMacFullLnf, so the other set's fields stay null. The splash image
 * and the welcome arrows are not loaded here: getters load them on demand, and the welcome arrows
 * have null methods that clear them so the next get loads them again.
 */
package com.obnedor.clink.gui;

import com.obnedor.clink.NavMaker;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

// A collection of image icons used by the GUI widgets.

public class ImageCan {

    /**
     * Every field in this first block is assigned in the shared part of the static block, so each
     * is set on every platform unless an earlier load throws. These declarations come before the
     * static block, so their null initializers run first and do not overwrite the block's
     * assignments. The fields are public and not final, so any caller can read or replace them.
     */
    public static Image arrowClosedImage = null;    
    public static Image arrowOpenImage = null;    
    public static Image autoCropCanvasImage = null;
    public static Image bringForwardImage = null;
    public static Image bringToFrontImage = null;
    public static Image blinkImage = null;
    public static Image canvasBgColorImage = null;
    public static Image canvasSizeImage = null;
    public static Image checkImage = null;
    public static Image closeFileImage = null;
    public static Image compositeMenuImage = null;
    /**
     * White and black variants of the dialog toolbar close, minimize and maximize icons are all
     * loaded regardless of platform. Choosing which colour to draw is left to the caller.
     */
    public static Image dialogToolbarCloseWhiteImage = null;
    public static Image dialogToolbarMinimizeWhiteImage = null;
    public static Image dialogToolbarMaximizeWhiteImage = null;
    public static Image dialogToolbarCloseBlackImage = null;
    public static Image dialogToolbarMinimizeBlackImage = null;
    public static Image dialogToolbarMaximizeBlackImage = null;
    public static Image exceptionCbOffImg = null;
    public static Image exceptionCbOnImg = null;
    /**
     * Each of these trios, and the small window trio further down, comes from three files: one
     * with no suffix, one with an _over suffix and one with an _on suffix.
     */
    public static Image minimizeImage = null;
    public static Image minimizeOverImage = null;
    public static Image minimizeOnImage = null;
    public static Image miniPrefsDropdownImage = null;
    public static Image newFileImage = null;
    public static Image oversiteDialogImage = null;
    public static Image removeBorderImage = null;
    public static Image removeFromBorderImage = null;
    public static Image removeFromBorderCursorImage = null;
    public static Image sendBackwardImage = null;
    public static Image sendToBackImage = null;
    public static Image smallWindowImage = null;
    public static Image smallWindowOverImage = null;
    public static Image smallWindowOnImage = null;
    public static Image ungroupImage = null;    
    public static Image versionCbOffImg = null;
    public static Image versionCbOnImg = null;
    public static Image zoomDropdownImage = null;

    /**
     * From here the fields mix the shared set with both platform sets. Names containing Mac are
     * filled only when GuiStatics.isMacFullLnf is true, except versionCollapseImageMac, which the
     * shared part loads. copyImage, copyVersionImage, cutImage, formImage, lockImage,
     * multipageImage, pasteImage, printImage, rapidStructureImage, redoImage, saveAsImage,
     * saveImage, undoImage and worldImage are filled only when it is false.
     */
    public static Image addImage = null;
    public static Image addMacImage = null;
    public static Image addToBorderImage = null;
    public static Image addToBorderCursorImage = null;
    public static Image alignHorizBottom = null;
    public static Image alignHorizCenter = null;
    public static Image alignHorizTop = null;
    public static Image alignVertCenter = null;
    public static Image alignVertLeft = null;
    public static Image alignVertRight = null;
    public static Image backImage = null;
    public static Image bgClrEntirePageImage = null;
    public static Image bgClrOnlyCanvasImage = null;
    public static Image compositeImage = null;
    public static Image contentRegionImage = null;
    public static Image copyImage = null;
    /**
     * copyImage and copyImageMac, like the other standard and Mac pairs, are assigned in mutually
     * exclusive branches. Code that reads one of them has to test the same flag the static block
     * tested, or it may get null.
     */
    public static Image copyImageMac = null;
    public static Image copyImageImage = null;
    public static Image copyPageImage = null;
    public static Image copyPageMacImage = null;
    public static Image copyPageMacImageDark = null;
    public static Image copyVersionImage = null;
    public static Image copyVersionImageMac = null;
    public static Image cutImage = null;
    public static Image cutImageMac = null;
    public static Image defaultImageSizeImage = null;
    public static Image deleteImage = null;
    public static Image deselectedImage = null;
    public static Image distributeHorizImage = null;
    public static Image distributeVertImage = null;
    public static Image downImage = null;
    public static Image editImage = null;  
    public static Image editImageMac = null;
    public static Image editImageMacDark = null;
    public static Image editCompositeImage = null;
    public static Image emptyImage = null;
    public static Image exportTextImg = null;
    public static Image exportToDocImg = null;
    public static Image exportToInventoryImg = null;
    public static Image exportToWebImg = null;
    public static Image formImage = null; 
    public static Image formImageMac = null; 
    public static Image forwardImage = null;
    public static Image fullScreenImage = null;
    public static Image greenLightImage = null;
    public static Image groupImage = null;
    /**
     * borderImage is read from grouping.gif, and the addToBorder and removeFromBorder fields come
     * from files named with "grouping". Search by file name as well as by field name when tracing
     * an icon.
     */
    public static Image borderImage = null;
    public static Image groupToCompositeImage = null;
    public static Image helpImage = null;
    public static Image helpImageMac = null;
    public static Image hgapImage = null;
    public static Image hideBlankImage = null;
    public static Image homeSectionImage = null;
    public static Image importFromWebImage = null;
    public static Image importTextImg = null;
    public static Image indentImage = null;
    public static Image landscapeImage = null;
    public static Image leftImage = null;
    public static Image lilDeleteImage = null;
    public static Image lilDeleteImageMac = null;
    public static Image lilDeleteImageMacDark = null;
    public static Image lockedImage = null;
    public static Image lockImage = null;
    public static Image lockImageMac = null;
    public static Image lockImageSectionMac = null;
    public static Image lockedOffImage = null;
    public static Image magicTextImage = null;
    public static Image mapStyleImage = null;
    public static Image multipageImage = null;
    public static Image multipageImageMac = null;
    public static Image notesHorizImage = null;
    public static Image notesVertImage = null;
    public static Image newVersionImage = null;
    public static Image newVersionMacImage = null;
    public static Image newVersionMacImageDark = null;
    public static Image newPageImage = null;
    public static Image newSectionImage = null;
    public static Image newPageImageMac = null;
    public static Image newSectionImageMac = null;
    public static Image newPageWidgetImageMac = null;
    public static Image newSectionWidgetImageMac = null;
    public static Image newPageWidgetImageMacDark = null;
    public static Image newSectionWidgetImageMacDark = null;
    public static Image newRscWidgetImageMac = null;
    public static Image newRscWidgetImageMacDark = null;
    public static Image nonFullScreenImage = null;
    public static Image openFileImage = null;  
    public static Image overiconImage = null;
    public static Image pageGlassImage = null;
    public static Image pageImage = null;
    public static Image pageImageMac = null;
    public static Image pageNoshadeImage = null;
    public static Image pageMatteImage = null;
    public static Image pageShinyImage = null;
    public static Image pdfImage = null;
    public static Image pasteImage = null; 
    public static Image pasteImageMac = null; 
    public static Image pointerImage = null;
    public static Image portraitImage = null; 
    public static Image printImage = null;
    public static Image printImageMac = null;
    public static Image propertiesImage = null;
    public static Image rapidStructureImage = null;
    public static Image rapidStructureImageMac = null; 
    public static Image redoImage = null; 
    public static Image redoImageMac = null; 
    public static Image resizeHImage = null;
    public static Image resizeVImage = null;
    public static Image rightImage = null;
    public static Image rootNodeMac = null;
    public static Image sampleButtonImage  = null;
    public static Image sampleImageImage  = null;
    public static Image saveAsImage = null;  
    public static Image saveAsImageMac = null;
    public static Image saveImage = null;
    public static Image saveImageMac = null;
    public static Image sectionClosedImage = null;
    public static Image sectionClosedImageMac = null;
    public static Image sectionImage = null;
    public static Image sectionImageMac = null;
    public static Image sectionImageMacStd = null;
    public static Image sectionClosedGlassImage = null;
    public static Image sectionClosedMatteImage = null;
    public static Image sectionClosedNoshadeImage = null;
    public static Image sectionClosedShinyImage = null;
    public static Image selectedImage = null;
    public static Image selectAllImage = null;
    public static Image selectNoneImage = null;
    public static Image skewImage = null;
    public static Image textAlignLeftImage = null;
    public static Image textAlignCenterImage = null;
    public static Image textAlignRightImage = null;
    public static Image toggleVersionOpenImage = null;
    public static Image toggleVersionClosedImage = null;
    public static Image toggleVersionOpenMacImage = null;
    public static Image toggleVersionClosedMacImage = null;
    public static Image toggleVersionOpenMacImageDark = null;
    public static Image toggleVersionClosedMacImageDark = null;
    public static Image tinyDeleteMacImage = null;
    public static Image tipImage = null;
    public static Image undoImage = null; 
    public static Image undoImageMac = null; 
    public static Image upImage = null;
    public static Image vgapImage = null;
    public static Image versionImage = null; 
    public static Image versionImageMac = null; 
    /**
     * Despite its suffix, versionCollapseImageMac is assigned in the shared part of the static
     * block from version_collapse_mac.png, so it is set whichever look and feel is active.
     */
    public static Image versionCollapseImage = null; 
    public static Image versionCollapseImageMac = null; 
    public static Image viewComponentsImage = null; 
    public static Image viewExceptionsImage = null; 
    public static Image viewVersionImage = null; 
    public static Image worldImage = null; 
    public static Image worldImageMac = null; 

    // load all images once, when the class is initialized
    static {
        // One try block wraps every load. If any makeImage call throws, every assignment after it
        // is skipped and those fields stay null. The exception is reported through NavMaker.error
        // rather than escaping, so class initialization still completes and ImageCan stays usable
        // with a partial set.
        try {
            
            //////////////////////////////
            // icons common to all look and feels
            addImage = makeImage("add.gif");
            addToBorderImage = makeImage("add_to_grouping.gif");
            addToBorderCursorImage = makeImage("add_to_grouping_cursor.gif");
            alignHorizBottom = makeImage("align_h_bottom.gif");
            alignHorizCenter = makeImage("align_h_center.gif");
            alignHorizTop = makeImage("align_h_top.gif");
            alignVertCenter = makeImage("align_v_center.gif");
            alignVertLeft = makeImage("align_v_left.gif");
            alignVertRight = makeImage("align_v_right.gif");
            arrowClosedImage = makeImage("arrow_closed.gif");
            arrowOpenImage = makeImage("arrow_open.gif");
            autoCropCanvasImage = makeImage("autocrop_canvas.gif");
            backImage = makeImage("back.gif");
            bgClrEntirePageImage = makeImage("bg_clr_entire_page.gif");
            bgClrOnlyCanvasImage = makeImage("bg_clr_only_canvas.gif");
            blinkImage = makeImage("blink.gif");
            bringForwardImage = makeImage("bring_forward.gif");
            bringToFrontImage = makeImage("bring_to_front.gif");
            closeFileImage = makeImage("closefile.gif");
    
            canvasBgColorImage = makeImage("canvas_bg.gif");
            canvasSizeImage = makeImage("canvas_size.gif");
            // The shared icons are a mix of .gif and .png files. makeImage uses each name exactly
            // as written, so the extension here must match the file in the img folder.
            checkImage = makeImage("check.png");
            compositeImage = makeImage("composite.gif");
            compositeMenuImage = makeImage("composite_menu.gif");
            contentRegionImage = makeImage("content_region.gif");
            copyImageImage = makeImage("copy_image.gif");
            copyPageImage = makeImage("page_copy.gif");
            defaultImageSizeImage = makeImage("default_img_size.gif");
            deleteImage = makeImage("delete.gif");
            deselectedImage = makeImage("deselected.png");
            dialogToolbarCloseWhiteImage = makeImage("dialog_tb_close.png");
            dialogToolbarMinimizeWhiteImage = makeImage("dialog_tb_minimize.png");
            dialogToolbarMaximizeWhiteImage = makeImage("dialog_tb_maximize.png");
            dialogToolbarCloseBlackImage = makeImage("dialog_tb_close_black.png");
            dialogToolbarMinimizeBlackImage = makeImage("dialog_tb_minimize_black.png");
            dialogToolbarMaximizeBlackImage = makeImage("dialog_tb_maximize_black.png");
            distributeHorizImage = makeImage("distribute_horiz.gif");
            distributeVertImage = makeImage("distribute_vert.gif");
            downImage = makeImage("down.gif");
            editCompositeImage = makeImage("edit_composite.gif");
            // Here too the field and file names differ: editImage reads edit3.gif, and
            // lockedOffImage below reads unlocked.png.
            editImage = makeImage("edit3.gif");
            emptyImage = makeImage("empty.gif");
            exceptionCbOffImg = makeImage("exception_cb_off.gif");
            exceptionCbOnImg = makeImage("exception_cb_on.gif");
            exportTextImg = makeImage("export_text.png");
            exportToDocImg = makeImage("export_to_doc.gif");
            exportToInventoryImg = makeImage("export_to_inventory.gif");
            exportToWebImg = makeImage("export_to_web.gif");
            forwardImage = makeImage("forward.gif");
            fullScreenImage = makeImage("fullscreen.gif");
            greenLightImage = makeImage("green_light.png");
            groupImage = makeImage("group.gif");
            borderImage = makeImage("grouping.gif");
            groupToCompositeImage = makeImage("group_to_composite.gif");
            helpImage = makeImage("help.gif");
            hgapImage = makeImage("hgap.gif");
            hideBlankImage = makeImage("hide_blank.png");
            homeSectionImage = makeImage("home_section.gif");
            importFromWebImage = makeImage("import_from_web.gif");
            importTextImg = makeImage("import_text.png");
            indentImage = makeImage("indent.gif");
            landscapeImage = makeImage("landscape.gif");        
            leftImage = makeImage("left.gif");        
            lilDeleteImage = makeImage("lil_delete.gif");
            lockedImage = makeImage("locked.png");
            lockedOffImage = makeImage("unlocked.png");
            magicTextImage = makeImage("magic_text.gif");
            mapStyleImage = makeImage("map_style.gif");
            miniPrefsDropdownImage = makeImage("mini_prefs_dropdown.png");
            minimizeImage = makeImage("minimize.png");
            minimizeOverImage = makeImage("minimize_over.png");
            minimizeOnImage = makeImage("minimize_on.png");
            newFileImage = makeImage("newfile.gif");
            newVersionImage = makeImage("new_version.gif");        
            nonFullScreenImage = makeImage("nonfullscreen.gif");
            notesHorizImage = makeImage("notes_horiz.gif");        
            notesVertImage = makeImage("notes_vert.gif");        
            openFileImage = makeImage("openfile.gif");
            // overiconImage is loaded from overview.gif, while oversiteDialogImage on the next
            // line comes from oversite_dialog.png. They are separate files.
            overiconImage = makeImage("overview.gif");
            oversiteDialogImage = makeImage("oversite_dialog.png");
            pageImage = makeImage("page.gif");
            pdfImage = makeImage("pdf.gif");
            pageMatteImage = makeImage("page_matte.gif");
            pageNoshadeImage = makeImage("page_noshade.gif");
            pageGlassImage = makeImage("page_glass.gif");
            pageShinyImage = makeImage("page_shiny.gif");
            pointerImage = makeImage("pointer.gif");
            portraitImage = makeImage("portrait.gif");        
            propertiesImage = makeImage("properties.gif");
            newPageImage = makeImage("new_page.gif");
            newSectionImage = makeImage("new_section.gif");
            removeBorderImage = makeImage("remove_grouping.gif");
            removeFromBorderImage = makeImage("remove_from_grouping.gif");
            removeFromBorderCursorImage = makeImage("remove_from_grouping_cursor.gif");
            resizeHImage = makeImage("resize_h.gif");
            resizeVImage = makeImage("resize_v.gif");
            rightImage = makeImage("right.gif");        
            sampleButtonImage = makeImage("sample_button.gif");
            sampleImageImage = makeImage("sample_image.gif");
            sectionImage = makeImage("section.gif");      
            sectionClosedImage = makeImage("section_closed.gif");      
            sectionClosedGlassImage = makeImage("section_closed_glass.gif");
            sectionClosedMatteImage = makeImage("section_closed_matte.gif");
            sectionClosedNoshadeImage = makeImage("section_closed_noshade.gif");
            sectionClosedShinyImage = makeImage("section_closed_shiny.gif");
            selectedImage = makeImage("selected.png");
            selectAllImage = makeImage("select_all.gif");
            selectNoneImage = makeImage("select_none.gif");
            sendBackwardImage = makeImage("send_backward.gif");
            sendToBackImage = makeImage("send_to_back.gif");
            skewImage = makeImage("skew.gif");
            smallWindowImage = makeImage("small_window.png");
            smallWindowOverImage = makeImage("small_window_over.png");
            smallWindowOnImage = makeImage("small_window_on.png");
            tipImage = makeImage("tip.png");
            textAlignLeftImage = makeImage("text_align_left.png");
            textAlignCenterImage = makeImage("text_align_center.png");
            textAlignRightImage = makeImage("text_align_right.png");
            toggleVersionOpenImage = makeImage("toggle_version_open.gif");
            toggleVersionClosedImage = makeImage("toggle_version_closed.gif");
            ungroupImage = makeImage("ungroup.gif");
            upImage = makeImage("up.gif");
            vgapImage = makeImage("vgap.gif");
            versionCbOffImg = makeImage("version_cb_off.gif");
            versionCbOnImg = makeImage("version_cb_on.gif");
            versionCollapseImage = makeImage("version_collapse.gif");
            versionCollapseImageMac = makeImage("version_collapse_mac.png");
            versionImage = makeImage("version.gif");
            viewComponentsImage = makeImage("viewcomponents.gif");
            viewExceptionsImage = makeImage("viewexceptions.gif");
            viewVersionImage = makeImage("viewversion.gif");
            zoomDropdownImage = makeImage("zoom_dropdown.gif");
    
            //////////////////////////////
            // load either the Mac specific icons or the standard ones
            // depending on the LnF/GUI target
            if (GuiStatics.isMacFullLnf) {
                // GuiStatics.isMacFullLnf is read only once, while this class initializes. It must
                // hold its final value before anything first touches ImageCan, because changing it
                // later does not reload or swap these icons.
                addMacImage = makeImage("mac_add.gif");
                copyImageMac = makeImage("mac_copy.png");
                copyPageMacImage = makeImage("page_copy_mac.gif");
                // Several Mac icons are loaded in a light and a Dark variant side by side, such as
                // copy page, edit, lil delete, new version and the page, section and resource
                // widgets. Moving between the two only means reading the other field; nothing is
                // reloaded.
                copyPageMacImageDark = makeImage("page_copy_mac_dark.png");
                copyVersionImageMac = makeImage("version_copy_mac.gif");
                cutImageMac = makeImage("mac_cut.png");
                editImageMac = makeImage("edit3_mac.png");
                editImageMacDark = makeImage("edit3_mac_dark.png");
                formImageMac = makeImage("form_mac.png");
                helpImageMac = makeImage("mac_help.png");
                lilDeleteImageMac = makeImage("lil_delete_mac.png");
                lilDeleteImageMacDark = makeImage("lil_delete_mac_dark.png");
                lockImageMac = makeImage("lock_mac.png");
                lockImageSectionMac = makeImage("lock_mac_section.png");
                multipageImageMac = makeImage("multipage_mac.png");
                newVersionMacImage = makeImage("new_version_mac.png");        
                newVersionMacImageDark = makeImage("new_version_mac_dark.png");        
    
                newPageImageMac = makeImage("mac_new_page.png");
                newSectionImageMac = makeImage("mac_new_section.png");
                newPageWidgetImageMac = makeImage("new_page_widget_mac.png");      
                newSectionWidgetImageMac = makeImage("new_section_widget_mac.png");       
                newPageWidgetImageMacDark = makeImage("new_page_widget_mac_dark.png");      
                newSectionWidgetImageMacDark = makeImage("new_section_widget_mac_dark.png");       
                newRscWidgetImageMac = makeImage("new_rsc_widget_mac.png");      
                newRscWidgetImageMacDark = makeImage("new_rsc_widget_mac_dark.png");      
                pageImageMac = makeImage("mac_page.gif");
                pasteImageMac = makeImage("mac_paste.png");
                printImageMac = makeImage("mac_print.gif");
                rapidStructureImageMac = makeImage("mac_new_rapid_structure.png");
                redoImageMac = makeImage("mac_redo.png");
                rootNodeMac = makeImage("root_node_mac.png");
                saveImageMac = makeImage("mac_savefile.gif");
                saveAsImageMac = makeImage("mac_saveasfile.gif");
                sectionImageMac = makeImage("mac_section.png");
                sectionImageMacStd = makeImage("mac_section_std.png");
                sectionClosedImageMac = makeImage("mac_section_closed.png");
                tinyDeleteMacImage = makeImage("tiny_delete_mac.png");
                toggleVersionOpenMacImage = makeImage("toggle_version_open_mac.png");
                toggleVersionClosedMacImage = makeImage("toggle_version_closed_mac.png");
                // The dark toggle version icons come from files ending in _macdk rather than
                // _mac_dark, unlike the other dark variants in this branch.
                toggleVersionOpenMacImageDark = makeImage("toggle_version_open_macdk.png");
                toggleVersionClosedMacImageDark = makeImage("toggle_version_closed_macdk.png");
                undoImageMac = makeImage("mac_undo.png");
                versionImageMac = makeImage("version_mac.png");        
                worldImageMac = makeImage("world_mac.png");        
    
                
            }
            else {
                // On any other look and feel only these standard counterparts are loaded. Fields
                // filled only by the Mac branch, such as addMacImage, rootNodeMac and
                // tinyDeleteMacImage, stay null. Shared fields such as helpImage, lilDeleteImage,
                // editImage and pageImage are set on both paths.
                copyImage = makeImage("copy.gif");
                copyVersionImage = makeImage("version_copy.gif");
                cutImage = makeImage("cut.gif");
                formImage = makeImage("form.gif");
                lockImage = makeImage("lock.gif");
                multipageImage = makeImage("multipage.gif");
                pasteImage = makeImage("paste.gif");
                printImage = makeImage("print.gif");
                rapidStructureImage = makeImage("new_rapid_structure.gif");
                redoImage = makeImage("redo.gif");
                saveAsImage = makeImage("saveasfile.gif");  
                saveImage = makeImage("savefile.gif");
                undoImage = makeImage("undo.gif");
                worldImage = makeImage("world.gif");
            }
        } 
        catch(Exception e) { NavMaker.error("Error loading images", e); }
    }

	// load the image specified in the file
	public static Image makeImage (String filename) {
		// The file name is appended to this prefix as given, with no change of case or extension.
		// For example, "mac_add.gif" becomes "img/mac_add.gif" before the lookup below.
		String RESOURCE_PREFIX = "img/";
		// The name has no leading slash, so it resolves against NavMaker's package, not this
		// class's. For example, "add.gif" becomes com/obnedor/clink/img/add.gif on the classpath.
		// getResource returns null when no such resource exists.
		URL url = NavMaker.class.getResource(RESOURCE_PREFIX+filename);
		// The default Toolkit's getImage returns an Image without waiting for the pixel data. A
		// file that cannot be decoded therefore raises nothing here and shows up only when the
		// image is drawn or measured. The Toolkit may also hand back an image it already holds for
		// the same URL.
		Toolkit tk = Toolkit.getDefaultToolkit();
		return tk.getImage(url);
	}
    	
    public static void nullSplashImage() { }    
    /**
     * splashImage is declared after the static block, so its null initializer runs after the
     * block. That order is harmless only because the block never assigns this field; assigning it
     * there would be overwritten by this initializer.
     */
    private static Image splashImage = null;    
    /**
     * Loads the splash image on the first call instead of in the static block, so it is requested
     * from the Toolkit only if something asks for it. Every later call returns the same cached
     * object.
     */
    public static Image getSplashImage() {
        if (splashImage == null)
            splashImage = makeImage("os_splash_reflect_skew.png");
        return splashImage;
    }

    /**
     * Clears only this class's reference, so the next getWelcomeArrow1 call runs makeImage again.
     * The Toolkit may still return an image it shares for that URL.
     */
    public static void nullWelcomeArrow1() { welcomeArrow1 = null; }
    /**
     * Uses the same lazy pattern as getSplashImage: null means the image is not loaded yet or has
     * been cleared. For example, the first call loads just_1.png and a second call returns that
     * same object. After nullWelcomeArrow1, the next call builds a fresh one.
     */
    public static Image getWelcomeArrow1() {
        if (welcomeArrow1 == null)
            welcomeArrow1 = makeImage("just_1.png");
        return welcomeArrow1;
    }

    /**
     * Drops the cached second arrow. The next getWelcomeArrow2 call loads just_2.png again through
     * makeImage.
     */
    public static void nullWelcomeArrow2() {  welcomeArrow2 = null; }
    /**
     * Returns the cached second arrow, loading just_2.png first when the field is null.
     */
    public static Image getWelcomeArrow2() {
        if (welcomeArrow2 == null)
            welcomeArrow2 = makeImage("just_2.png");
        return welcomeArrow2;
    }

    /**
     * Drops the cached third arrow. The next getWelcomeArrow3 call reloads it from just_3.png.
     */
    public static void nullWelcomeArrow3() {  welcomeArrow3 = null; }
    /**
     * Returns the cached third arrow, loading just_3.png first when the field is null.
     */
    public static Image getWelcomeArrow3() {
        if (welcomeArrow3 == null)
            welcomeArrow3 = makeImage("just_3.png");
        return welcomeArrow3;
    }

    /**
     * Drops the cached left-pointing first arrow, so the next getWelcomeArrow1Left call loads
     * left_1.png again.
     */
    public static void nullWelcomeArrow1Left() { welcomeArrow1Left = null; }
    /**
     * Returns the cached left_1.png image, calling makeImage only when the field is null.
     */
    public static Image getWelcomeArrow1Left() {
        if (welcomeArrow1Left == null)
            welcomeArrow1Left = makeImage("left_1.png");
        return welcomeArrow1Left;
    }

    /**
     * Drops the cached upward second arrow, so the next getWelcomeArrow2Up call loads up_2.png
     * again.
     */
    public static void nullWelcomeArrow2Up() {  welcomeArrow2Up = null; }
    /**
     * Returns the cached up_2.png image, calling makeImage only when the field is null.
     */
    public static Image getWelcomeArrow2Up() {
        if (welcomeArrow2Up == null)
            welcomeArrow2Up = makeImage("up_2.png");
        return welcomeArrow2Up;
    }

    /**
     * These fields are declared after the methods that use them, which Java allows because the
     * methods read them at run time. Their null initializers run during class initialization after
     * the static block, so the block must not assign them or its values would be lost.
     */
    private static Image welcomeArrow1 = null;    
    private static Image welcomeArrow2 = null;    
    private static Image welcomeArrow3 = null;    
    private static Image welcomeArrow1Left = null;    
    private static Image welcomeArrow2Up = null;    
}
