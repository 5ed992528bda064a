/*
 * Re-exposes attribute, style, layout and view ids as public int constants, grouped by kind in
 * nested classes, so other code reads them through this class rather than directly from R.
 */
package com.brinotia.base;

/**
 * 基础库资源 id
 */
public final class AttrIds {

    public static final class Font {
        public static final int fontPath = R.attr.fontPath;
    }

    /**
     * Nested class names follow the resource kinds, so call sites read like
     * AttrIds.style.textsize_def.
     */
    public static final class style {
        public static final int textsize_minus_2 = R.style.textsize_minus_2;
        public static final int textsize_def = R.style.textsize_def;
        public static final int textsize_add_2 = R.style.textsize_add_2;
        public static final int textsize_add_4 = R.style.textsize_add_4;
        public static final int textsize_add_6 = R.style.textsize_add_6;
        public static final int baseMydialog = R.style.baseMydialog;
    }

    public static final class layout {
        public static final int base_dialog_loading = R.layout.base_dialog_loading;
    }

    public static final class id {
        public static final int loadingView = R.id.loadingView;
    }
}
