// Stand-in for the receipt platform: string helpers.
package kd.ebg.egf.common.utils.string;

import java.util.regex.Pattern;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    // 按分隔符原样切分，保留中间的空字段，使字段位置不变
    public static String[] split(String text, String sep) {
        return text.split(Pattern.quote(sep));
    }
}
