/*
 * Stand-in of the app's backend: its plain web pages (about/agreement pages, invitation page,
 * share pages) and the placeholder images, which are solid PNGs made here (one colour per name).
 */
package stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds each HTML page by escaping the title into both the title tag and a heading around a fixed
 * body, and writes PNGs byte by byte to the PNG format: every row is a zero filter byte plus RGB
 * triples, all rows are deflated into one IDAT chunk, and each chunk ends with a CRC32 over its
 * type and data.
 */
final class Pages {
    private Pages() {
    }

    static final String[] ABOUT = {"关于我们", "用户服务协议", "隐私政策", "账号注销须知", "平台经纪人协议"};

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    /** api/basic/about.aspx?type=1..5 */
    static String about(String type) {
        int t;
        try {
            t = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            t = 1;
        }
        if (t < 1 || t > ABOUT.length) t = 1;
        String title = ABOUT[t - 1];
        return page(title, "<p>这是本地测试服务器提供的《" + title + "》示例页面。</p>"
                + "<p>正式文本以平台发布的版本为准。</p>");
    }

    /** A solid-colour PNG of w x h pixels; the colour comes from the name's hash. */
    static byte[] png(String name, int w, int h) {
        int c = name.hashCode();
        byte r = (byte) (64 + ((c >>> 16) & 0x7f)), g = (byte) (64 + ((c >>> 8) & 0x7f)), b = (byte) (64 + (c & 0x7f));
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + 3 * w);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + 3 * x] = r;
                raw[row + 2 + 3 * x] = g;
                raw[row + 3 + 3 * x] = b;
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream dz = new DeflaterOutputStream(z);
            dz.write(raw);
            dz.close();
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
