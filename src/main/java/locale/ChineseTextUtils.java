package locale;

import java.util.Locale;

/**
 * Tells from the default Locale whether the device reads traditional or simplified Chinese.
 */
public class ChineseTextUtils {

    //繁体：Hant 文字，或台湾、香港、澳门地区的中文
    public static boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage()) && ("Hant".equals(locale.getScript())
                || "TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    //简体：其余的中文
    public static boolean isSimplifiedChinese() {
        return "zh".equals(Locale.getDefault().getLanguage()) && !isTraditionalChinese();
    }
}
