package app.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 字符串是否为null或空字符串"" 如果为空格 制表符 回车等返回true
     *
     * @param str String
     * @return boolean
     * @example <p>
     * <br><br><b>Examples:</b>
     * isBlank(null)       =   true;
     * isBlank("")         =   true;
     * isBlank("  ")       =   true;
     * isBlank("a")        =   false;
     * isBlank("a ")       =   false;
     * isBlank(" a")       =   false;
     * isBlank("a b")      =   false;
     * </p>
     */
    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

}
