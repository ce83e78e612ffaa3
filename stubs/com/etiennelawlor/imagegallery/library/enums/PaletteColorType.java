// Stand-in for ImageGallery's PaletteColorType (com.etiennelawlor.imagegallery.library), which is
// not served here: the "palette_color_type" extra that callers pass to ImageGalleryActivity.
package com.etiennelawlor.imagegallery.library.enums;

public enum PaletteColorType {
    VIBRANT
}
