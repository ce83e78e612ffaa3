// Stand-in for MaterialStyledDialogs' Style (com.github.javiersantos.materialstyleddialogs), which
// is not served here: where the dialog's title goes.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    /** The title is written on the coloured header. */
    HEADER_WITH_TITLE
}
