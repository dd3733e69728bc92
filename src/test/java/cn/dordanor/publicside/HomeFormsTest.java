/*
 * Drives the three forms opened from home tiles (recommend a client, help me find a home,
 * financial service) through their refusal messages and then a successful submit. Each test logs
 * in a fresh account and waits for the home of city 330100 before tapping a tile. Picker screens
 * are opened, answered and their result handed back by hand through pick. A sent report is then
 * read back from the server's business-process list, where the fresh account's only report is
 * element 0.
 */
package cn.dordanor.publicside;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.dordanor.publicside.activity.DistrictActivity;
import cn.dordanor.publicside.activity.FinancialServiceActivity;
import cn.dordanor.publicside.activity.HelpMiLookHouseActivity;
import cn.dordanor.publicside.activity.HouseTypeActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.PropertyTypeActivity;
import cn.dordanor.publicside.activity.RecommendActivity;
import cn.dordanor.publicside.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forms the home tiles open. */
public class HomeFormsTest extends AppTest {

    @Test
    public void recommendedClientShowsInMyRecommendations() {
        MainActivity main = home(newAccount(PASSWORD, ""));
        click(main, R.id.recommend);
        RecommendActivity form = next(main, RecommendActivity.class);
        String client = freshMobile();
        type(form, R.id.user_name, "王女士");
        type(form, R.id.user_phone, client);
        // After the countdown starts, a second tap on the button must leave the server's last SMS
        // code for this number unchanged.
        countdown(form, R.id.get_code);
        String first = server.lastSmsCode(client);
        touch(form, R.id.get_code);
        assertEquals("a tap during the countdown sends no second code", first, server.lastSmsCode(client));
        // A wrong code goes in first; the server's refusal must keep the form open, and the real
        // code is then typed over it.
        type(form, R.id.user_code, "000000");
        pick(form, R.id.user_area, DistrictActivity.class, "滨江区");
        type(form, R.id.content, "改善型");
        pick(form, R.id.wy_type, PropertyTypeActivity.class, "住宅", "公寓");
        pick(form, R.id.house_type, HouseTypeActivity.class, "三室");
        type(form, R.id.buy_ys, "300万");
        type(form, R.id.build_db, "西湖云庐");
        ((RadioButton) form.findViewById(R.id.purpose2)).setChecked(true);
        click(form, R.id.submit);
        waitFor("refusal", () -> "验证码错误".equals(lastToast()));
        assertFalse(form.isFinishing());

        type(form, R.id.user_code, server.lastSmsCode(client));
        click(form, R.id.submit);
        waitFor("sent", form::isFinishing);
        assertEquals("提交成功", lastToast());
        JsonObject report = myReports().get(0).getAsJsonObject();
        assertEquals("王女士", report.get("username").getAsString());
        assertEquals(client, report.get("mobile").getAsString());
        // realEstateName carries the chosen district for a recommendation; in the help-me form
        // below it carries the city name instead.
        assertEquals("滨江区", report.get("realEstateName").getAsString());
    }

    @Test
    public void recommendFormRefusesEmptyFieldsAndAWrongPhoneInItsOwnWords() {
        MainActivity main = home(newAccount(PASSWORD, ""));
        click(main, R.id.recommend);
        RecommendActivity form = next(main, RecommendActivity.class);
        click(form, R.id.get_code);
        assertEquals("请输入手机号", lastToast());
        // A seven-digit number gets past the screen's own check but is refused by the server, and
        // the button must return to its idle label, so no countdown runs.
        type(form, R.id.user_phone, "1380000");
        click(form, R.id.get_code);
        waitFor("server refusal", () -> "请输入正确的手机号".equals(lastToast()));
        assertEquals("获取验证码", text(form, R.id.get_code));
        type(form, R.id.user_phone, "");
        // Each submit stops at the first empty field, and that field is filled after its message.
        // Trace: i=0 name, i=1 phone (filled with a fresh number), i=2 code, i=3 area, where the
        // fill is skipped because 3 equals fill.length.
        String[] said = {"请输入客户姓名", "请输入手机号", "请输入验证码", "请选择意向区域"};
        int[] fill = {R.id.user_name, R.id.user_phone, R.id.user_code};
        for (int i = 0; i < said.length; i++) {
            click(form, R.id.submit);
            assertEquals(said[i], lastToast());
            if (i < fill.length) type(form, fill[i], i == 1 ? freshMobile() : "1");
        }
        assertFalse(form.isFinishing());
    }

    @Test
    public void helpMeFindAHomeIsSent() {
        MainActivity main = home(newAccount(PASSWORD, ""));
        click(main, R.id.looking_room);
        HelpMiLookHouseActivity form = next(main, HelpMiLookHouseActivity.class);
        String me = freshMobile();
        type(form, R.id.user_name, "赵先生");
        type(form, R.id.user_phone, me);
        countdown(form, R.id.get_code);
        String first = server.lastSmsCode(me);
        touch(form, R.id.get_code);
        assertEquals("a tap during the countdown sends no second code", first, server.lastSmsCode(me));
        type(form, R.id.user_code, server.lastSmsCode(me));
        type(form, R.id.content, "学区房");
        click(form, R.id.submit);
        // With property type unset, the submit is refused by the form before anything is sent.
        assertEquals("请输入物业类型", lastToast());
        pick(form, R.id.wy_type, PropertyTypeActivity.class, "别墅");
        pick(form, R.id.house_type, HouseTypeActivity.class, "四室");
        type(form, R.id.buy_ys, "800万");
        type(form, R.id.build_db, "西溪湿地别墅");
        click(form, R.id.submit);
        waitFor("sent", form::isFinishing);
        assertEquals("提交成功", lastToast());
        JsonObject report = myReports().get(0).getAsJsonObject();
        assertEquals("赵先生", report.get("username").getAsString());
        assertEquals("杭州市", report.get("realEstateName").getAsString());
    }

    @Test
    public void financialServiceFormIsSentFromTheHomeTile() {
        MainActivity main = home(newAccount(PASSWORD, ""));
        click(main, R.id.financial);
        FinancialServiceActivity form = next(main, FinancialServiceActivity.class);
        click(form, R.id.submit);
        assertEquals("请输入贷款用途", lastToast());
        type(form, R.id.use_proceeds, "购房");
        click(form, R.id.submit);
        assertEquals("请输入贷款金额", lastToast());
        type(form, R.id.loan_amount, "200");
        click(form, R.id.submit);
        assertEquals("请选择贷款期限", lastToast());
        // The term is chosen from a PopupWindow; its content is laid out first so its rows can be
        // tapped, and picking "12年" must leave just 12 in the field.
        click(form, R.id.length_maturity);
        PopupWindow years = shadowOf(app()).getLatestPopupWindow();
        assertTrue(years.isShowing());
        layout(form, years.getContentView());
        tap(years.getContentView(), "12年");
        assertFalse(years.isShowing());
        assertEquals("12", text(form, R.id.length_maturity));
        ((RadioButton) form.findViewById(R.id.radio01)).setChecked(true);
        click(form, R.id.submit);
        waitFor("sent", form::isFinishing);
        assertEquals("提交成功", lastToast());
    }

    // ---- helpers ----

    /** The home tab of a logged-in broker, loaded for the located city. */
    private MainActivity home(String mobile) {
        // Waits for both Constants.CityId to be 330100 and at least one home row, so tiles tapped
        // afterwards act on a loaded home.
        MainActivity main = logIn(startApp(), mobile, PASSWORD);
        waitFor("home", () -> "330100".equals(Constants.CityId) && texts(main, R.id.tv_name).size() > 0);
        return main;
    }

    /** Opens a picker from the form, taps the named rows and brings the choice back. */
    private static void pick(Activity form, int field, Class<? extends Activity> type, String... rows) {
        click(form, field);
        Activity picker = next(form, type);
        waitFor("rows", () -> find(picker, rows[0]) != null);
        for (String row : rows) find(picker, row).performClick();
        // PropertyTypeActivity allows several choices and finishes only through its title confirm
        // button; the other pickers must already be finishing after the tap.
        if (picker instanceof PropertyTypeActivity) click(picker, R.id.titleRight);
        assertTrue(picker.isFinishing());
        returnResult(form, picker);
        // The field must show the rows joined by commas, e.g. "住宅,公寓" for the two property types.
        assertEquals(String.join(",", rows), text(form, field));
    }

    private static JsonArray myReports() {
        // Empty state and key send no filter; only page 1 is fetched.
        return post("api/people/BusinessProcessList.aspx", "uid", Constants.USER_ID, "state", "", "key", "", "page", 1)
                .getAsJsonArray("data");
    }
}
