/*
 * setFileTypeAndCreator has an empty body, so it never changes the file or throws.
 */
package com.apple.mrj;

import java.io.File;
import java.io.IOException;

public class MRJFileUtils {
    public static void setFileTypeAndCreator( File file, MRJOSType fileType, MRJOSType creatorType ) throws IOException { }
}
