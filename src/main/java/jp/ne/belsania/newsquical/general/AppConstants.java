/*
 * Holds the app's fixed option tables as package-private static final arrays whose entries are
 * picked by position, so order and length matter wherever arrays are used in parallel.
 * telopBaseIds, lineLayoutIds and the three telop color arrays each list 14 entries in one color
 * order, and telopLayouts, telopLayoutsArab and telopMaxLines each have 5. Time values are
 * milliseconds, with a long factor so products stay out of int overflow: 1000*60*60*24 is
 * 86,400,000, still an int, and times 365L gives 31,536,000,000 as a long. intervalMillis is
 * refreshIntervals plus that 365-day step.
 */
package jp.ne.belsania.newsquical.general;

/** 共通で使う定数を定義 */
public final class AppConstants {

    //タイトルバー背景
    static final int[] titleBackgroundIds = new int[]{
            R.drawable.back_title_black,
            R.drawable.back_title_white,
            R.drawable.back_title_blue,
            R.drawable.back_title_green,
            R.drawable.back_title_pink,
            R.drawable.back_title_yellow
    };

    //時間間隔の配列
    static final long[] intervalMillis = new long[]{
            1000 * 60 * 10L,        //10分
            1000 * 60 * 30L,        //30分
            1000 * 60 * 60L,        //1時間
            1000 * 60 * 60 * 3L,    //3時間
            1000 * 60 * 60 * 6L,    //6時間
            1000 * 60 * 60 * 12L,   //12時間
            1000 * 60 * 60 * 24L,   //24時間
            1000 * 60 * 60 * 24 * 365L   //365日
    };

    /**
     * Index 0 is true and index 1 is false; enabledFlagsD holds the same two values in the same
     * order.
     */
    static final boolean[] enabledFlagsC = {true, false};
    static final boolean[] enabledFlagsD = {true, false};

    /**
     * Four sizes per text part, lined up by position across the three arrays; for example, index 2
     * gives header 12, title 18 and description 15.
     */
    static final float[] headerFontSizes = {8.0f, 10.0f, 12.0f, 14.0f};
    static final float[] titleFontSizes = {12.0f, 15.0f, 18.0f, 20.0f};
    static final float[] descrFontSizes = {10.0f, 12.0f, 15.0f, 18.0f};

    /** 間隔（10分/30分/1時間/3時間/6時間/12時間/24時間） */
    static final long[] refreshIntervals = new long[]{
            1000 * 60 * 10L,
            1000 * 60 * 30L,
            1000 * 60 * 60L,
            1000 * 60 * 60 * 3L,
            1000 * 60 * 60 * 6L,
            1000 * 60 * 60 * 12L,
            1000 * 60 * 60 * 24L
    };

    /** 遅延時間（5秒/10秒/15秒/20秒） */
    static final long[] delayMillis = new long[]{
            1000 * 5L,
            1000 * 10L,
            1000 * 15L,
            1000 * 20L
    };

    /**
     * Five entries, the same length as telopLayouts and telopLayoutsArab; only the last position
     * allows 5 lines, and all the others allow 1.
     */
    static final int[] telopMaxLines = {1, 1, 1, 1, 5};

    // 表示する値はラベル（日本語）の配列のインデックス
    static final String[] visibilityLabels = { "表示する", "表示しない" };
    /**
     * Parallel to visibilityLabels: position 0 pairs 表示する with true, and position 1 pairs 表示しない
     * with false.
     */
    static final boolean[] visibilityDefaults = { true, false };

    static final String[] visibilityOptions = { "表示する", "表示しない" };
    static final boolean[] visibilityFlags = { true, false };

    // ニュース表示件数の選択肢
    static final int[] newsNumOptions = { 5, 10, 15, 20, 25, 30 };
    /**
     * Same six values as newsNumOptions, so a valid index is 0 to 5.
     */
    static final int[] widgetNewsNumOptions = { 5, 10, 15, 20, 25, 30 };

    /**
     * 14 view ids: six colors, each in a plain and a _clear variant, then clear_black and
     * clear_white; lineLayoutIds and the telop color arrays follow this order.
     */
    static final int[] telopBaseIds = {
            R.id.linear_telop_base_black, R.id.linear_telop_base_black_clear,
            R.id.linear_telop_base_white, R.id.linear_telop_base_white_clear,
            R.id.linear_telop_base_blue, R.id.linear_telop_base_blue_clear,
            R.id.linear_telop_base_green, R.id.linear_telop_base_green_clear,
            R.id.linear_telop_base_pink, R.id.linear_telop_base_pink_clear,
            R.id.linear_telop_base_yellow, R.id.linear_telop_base_yellow_clear,
            R.id.linear_telop_base_clear_black, R.id.linear_telop_base_clear_white
    };
    static final int[] telopLayouts = {
            R.layout.textview_telop_title_fast, R.layout.textview_telop_title_normal,
            R.layout.textview_telop_title_slow, R.layout.textview_telop_title_stop,
            R.layout.textview_telop_title_stop
    };
    /**
     * Same five positions as telopLayouts; the first three use _arab variants, while both stop
     * positions reuse the non-Arab stop layout.
     */
    static final int[] telopLayoutsArab = {
            R.layout.textview_telop_title_fast_arab, R.layout.textview_telop_title_normal_arab,
            R.layout.textview_telop_title_slow_arab, R.layout.textview_telop_title_stop,
            R.layout.textview_telop_title_stop
    };
    static final int[] telopTextColors = {
            0xFFFFFFFF, 0xFFFFFFFF, 0xDD000000, 0xDD000000,
            0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
            0xFFB56921, 0xFFB56921, 0xFFB56121, 0xFFB56121, 0xFF000000, 0xFFFFFFFF
    };
    static final int[] telopDescrColors = {
            0xFFFFFFFF, 0xFFFFFFFF, 0xDD000000, 0xDD000000,
            0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
            0xFFB56921, 0xFFB56921, 0xFFB56121, 0xFFB56121, 0xFF000000, 0xFFFFFFFF
    };
    /**
     * Also 14 entries in telopBaseIds order; at every position the lower three bytes equal
     * telopTextColors, and only the leading byte differs, except at positions 10 and 11, where the
     * whole value matches.
     */
    static final int[] telopAlphaColors = {
            0xBBFFFFFF, 0xBBFFFFFF, 0xBB000000, 0xBB000000,
            0xBBFFFFFF, 0xBBFFFFFF, 0xBBFFFFFF, 0xBBFFFFFF,
            0xBBB56921, 0xBBB56921, 0xFFB56121, 0xFFB56121, 0xBB000000, 0xBBFFFFFF
    };

    // 行レイアウトのID
    static final int[] lineLayoutIds = {
            R.id.linear_layout_line_black, R.id.linear_layout_line_black_clear,
            R.id.linear_layout_line_white, R.id.linear_layout_line_white_clear,
            R.id.linear_layout_line_blue, R.id.linear_layout_line_blue_clear,
            R.id.linear_layout_line_green, R.id.linear_layout_line_green_clear,
            R.id.linear_layout_line_pink, R.id.linear_layout_line_pink_clear,
            R.id.linear_layout_line_yellow, R.id.linear_layout_line_yellow_clear,
            R.id.linear_layout_line_clear_black, R.id.linear_layout_line_clear_white
    };

}
