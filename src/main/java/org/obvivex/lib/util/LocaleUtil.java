package org.obvivex.lib.util;

import java.util.Locale;

/**
 * Questions about the device language.
 */
public class LocaleUtil {

    /**
     * True when the default locale's language is Chinese, whatever the region or script.
     */
    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
