/*
 * A plain stand-in for the ID-card OCR behind the app's backend (api/broker/IdCardOCR.aspx): no OCR
 * service can be had here, so it reads nothing from the image and answers fixed-format fields
 * derived from the uploaded file's name and the uploading user.
 */
package stub.backend;

import java.util.Map;

final class IdCardOcr {
    private IdCardOcr() {
    }

    /** username, cardNo, sex, address, birthday for an uploaded file. */
    static Map<String, Object> read(String fileName, String username, String mobile) {
        int seed = (fileName + "|" + mobile).hashCode() & 0x7fffffff;
        int year = 1970 + seed % 30, month = 1 + (seed / 30) % 12, day = 1 + (seed / 360) % 28, seq = seed % 1000;
        String body = "330106" + String.format("%04d%02d%02d%03d", year, month, day, seq);
        String name = !username.isEmpty() ? username
                : mobile.length() >= 4 ? "用户" + mobile.substring(mobile.length() - 4) : "测试用户";
        return Catalog.m("username", name, "cardNo", body + checkDigit(body), "sex", seq % 2 == 1 ? "男" : "女",
                "address", "浙江省杭州市西湖区文三路" + (1 + seed % 200) + "号",
                "birthday", String.format("%04d-%02d-%02d", year, month, day));
    }

    private static char checkDigit(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (first17.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11);
    }
}
