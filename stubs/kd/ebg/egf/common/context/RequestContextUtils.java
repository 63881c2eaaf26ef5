// Stand-in for the receipt platform: the current request's bank login and bank version charset.
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    private static volatile String bankLoginId;
    private static volatile String charset;

    public static String getBankLoginId() {
        return bankLoginId;
    }

    public static void setBankLoginId(String id) {
        bankLoginId = id;
    }

    public static String getCharset() {
        return charset;
    }

    public static void setCharset(String name) {
        charset = name;
    }
}
