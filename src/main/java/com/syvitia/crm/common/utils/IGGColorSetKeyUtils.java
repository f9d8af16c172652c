/*
 * Colors every occurrence of comma-separated keywords in a text by attaching foreground color
 * spans to a SpannableString built over it. The characters of the text are left unchanged.
 */
package com.syvitia.crm.common.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * <p/>
 * 根据关键字设置字体颜色
 * <p/>
 */
public class IGGColorSetKeyUtils {
    /**
     * @param keys   以逗号分隔的关键字
     * @param target 目标文本
     * @param color  关键字颜色
     */
    public static SpannableString settext(String keys, String target, int color) {
        int start = 0;
        SpannableString s = new SpannableString(target);
        if (keys.length() > 0) {
            String[] arry = keys.split(",");
            for (int i = 0; i < arry.length; i++) {
                String r = arry[i];
                // 跳过空关键字
                if (r.length() == 0) {
                    continue;
                }
                // Each keyword is searched again from the end of its previous match, so matches of
                // one keyword never overlap. For example, key "ab" in "abab" gets spans 0-2 and
                // 2-4. Resetting start to 0 afterwards lets the next keyword scan from the
                // beginning.
                while (target.indexOf(r, start) != -1) {
                    start = target.indexOf(r, start);
                    int end = start + r.length();
                    s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    start = end;
                }
                start = 0;
            }
        }

        return s;
    }
}
