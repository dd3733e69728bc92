package cn.dordanor.publicside.util;

import android.icu.math.BigDecimal;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    /**
     * Created on the first getInstance call and reused after that; jsonToBean, beanToJson and
     * mapToJson never read it.
     */
    private static Gson instance = null;

    private GsonUtils() {

    }

    /**
     * 单例模式，获取Gson对象实例
     * @return Gson实例对象
     */
    public static Gson getInstance() {
        if (instance == null) {
            instance = new Gson();
        }
        return instance;
    }

    /**
     * json转bean
     *
     * @param str  要转换的json字符串
     * @param clazz 要获取的bean的类型
     * @return 对应的javaBean类对象
     */
    public static <T> T jsonToBean(String str, Class<T> clazz) {
        return new Gson().fromJson(str, clazz);
    }


    /**
     * bean转json
     *
     * @param object 传入的javaBean对象
     * @return json字符串
     */
    public static String beanToJson(Object object) {
        return new Gson().toJson(object);
    }

    /**
     * map转json
     *
     * @param map map对象数据
     * @return json字符串对象
     */
    public static <T> String mapToJson(Map<String, T> map) {
        return new Gson().toJson(map);
    }


    /**
     * The keys are fixed: description, giveNum, heading and money. If a put throws JSONException,
     * the trace is printed and the object is still returned, holding only the keys put before the
     * failure.
     */
    public static JSONObject petToJson(String description, int giveNum, String heading, BigDecimal money) {
        JSONObject json = new JSONObject();
        try {
            json.put("description", description);
            json.put("giveNum", giveNum);
            json.put("heading", heading);
            json.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("生成的json串为:", String.valueOf(json));
        return json;
    }


   /**
  * 中文转Unicode
    */
   public static String gbEncoding(final String cn) {
       char[] chars = cn.toCharArray();
       String returnStr = "";
       for (int i = 0; i < chars.length; i++) {
           String str = Integer.toHexString(chars[i]);
           returnStr += "\\u" + ("0000" + str).substring(str.length());
       }
        return returnStr;
   }


   /**
   * Unicode转中文
     */
    public static String decode(String utfString) {
        if (utfString == null){
            return null;
        }

        StringBuffer sb = new StringBuffer();
        int length = utfString.length();

        for (int i = 0; i < length; i++) {
            char c = utfString.charAt(i);
            // Needs six chars from the backslash on (backslash, u or U, four digits); a shorter
            // tail is copied as it is.
            if (c == '\\' && i < length - 5
                    && (utfString.charAt(i + 1) == 'u' || utfString.charAt(i + 1) == 'U')) {
                try{
                    sb.append((char) Integer.parseInt(utfString.substring(i + 2, i + 6), 16));
                    // Skips the u and three digits; the loop's i++ then steps past the fourth.
                    i += 5;
                }catch (NumberFormatException e){
                    // 四位解析失败时尝试三位
                    try{
                        sb.append((char) Integer.parseInt(utfString.substring(i + 2, i + 5), 16));
                        i += 4;
                    }catch (NumberFormatException e1){
                        sb.append(c);
                    }
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
