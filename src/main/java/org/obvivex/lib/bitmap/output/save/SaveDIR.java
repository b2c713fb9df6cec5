package org.obvivex.lib.bitmap.output.save;

/**
 * Where a picture is saved.
 */
public enum SaveDIR {
    /** DCIM/&lt;folder&gt;, in the gallery. */
    DCIM,
    /** Pictures/&lt;folder&gt;, in the gallery. */
    PICTURES,
    /** The app's own folder &lt;external storage&gt;/&lt;folder&gt;, in the gallery. */
    APPDIR,
    /** The app's private external Pictures folder, not in the gallery. */
    APPPICTURES
}
