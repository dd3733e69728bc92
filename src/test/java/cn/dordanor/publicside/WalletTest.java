/*
 * Drives the wallet, bank card and points screens for the seeded WALLET user or for new accounts,
 * checking the views against server data. Each test reaches its screen from the me tab through
 * meTab and next(). A withdrawal works in a fixed order: withdraw() waits for the settings and
 * opens the amount popup, and confirming that popup opens the SMS-code popup. lastPage keeps
 * touching the last row until the count stops growing, which is how the history and points tests
 * reach their final page.
 */
package cn.dordanor.publicside;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import cn.dordanor.publicside.activity.AddBankActivity;
import cn.dordanor.publicside.activity.BalanceRecordActivity;
import cn.dordanor.publicside.activity.BankListActivity;
import cn.dordanor.publicside.activity.MainActivity;
import cn.dordanor.publicside.activity.MyIntegralActivity;
import cn.dordanor.publicside.activity.MyWalletActivity;
import cn.dordanor.publicside.dialog.ConfirmDialog;
import cn.dordanor.publicside.util.Constants;

import static cn.dordanor.publicside.MeTest.comeBack;
import static cn.dordanor.publicside.MeTest.meTab;
import static cn.dordanor.publicside.MeTest.myInfo;
import static cn.dordanor.publicside.MeTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet, the bank card and points. */
public class WalletTest extends AppTest {
    /** Seeded wallet user 10005: balance, bank card, more than a page of wallet and points history. */
    private static final String WALLET = "13800000004";

    @Test
    public void withdrawConfirmedBySmsCodeLowersBalanceAndHistoryShowsIt() throws Exception {
        MainActivity main = meTab(startApp(), WALLET);
        // substring(1) drops the one-character prefix shown on the main screen, leaving the plain
        // number the wallet page shows.
        String before = text(main, R.id.money).substring(1);
        click(main, R.id.my_money);
        final MyWalletActivity<?> wallet = next(main, MyWalletActivity.class);
        assertEquals(before, text(wallet, R.id.money));

        // two withdrawals: the shown balance is decimal, as the backend holds it (no 200.89999999999998)
        for (String money : new String[]{"288.8", "10.3"}) {
            PopupWindow amount = withdraw(wallet);
            // Each amount popup shows the balance with a ¥ prefix, the minimum of 10 and a fee of
            // 10.0%.
            assertEquals("¥" + text(wallet, R.id.money), text(amount, R.id.max_money));
            assertEquals("10", text(amount, R.id.tvTip1));
            assertEquals("10.0%", text(amount, R.id.commission));
            typeIn(amount, R.id.edt_money, money);
            clickIn(amount, R.id.confirm);
            // Confirming the amount opens a second popup that takes the SMS code.
            final PopupWindow confirm = wallet.getMWithdrawPopwindow();
            clickIn(confirm, R.id.get_code);
            waitFor("code sent", () -> text(confirm, R.id.phone).startsWith("已向您"));
            typeIn(confirm, R.id.passView, server.lastSmsCode(WALLET));
            clickIn(confirm, R.id.confirm);
            waitFor("withdrawal", () -> !confirm.isShowing());
            assertEquals("提现申请已提交", lastToast());
        }
        // BigDecimal gives the exact expected balance: 288.8 + 10.3 = 299.1 is subtracted from the
        // starting text. Both the server's walletBalance and the page must match the result
        // character for character.
        String after = new BigDecimal(before).subtract(new BigDecimal("299.1")).toPlainString();
        assertEquals(after, myInfo().get("walletBalance").getAsString());
        assertEquals(after, text(wallet, R.id.money));
        PopupWindow amount = withdraw(wallet);
        // all_money fills in the whole remaining balance.
        clickIn(amount, R.id.all_money);
        assertEquals(after, text(amount, R.id.edt_money));
        amount.dismiss();

        click(wallet, R.id.balance_record);
        BalanceRecordActivity<?> history = next(wallet, BalanceRecordActivity.class);
        waitFor("first page", () -> count(history.recyclerView) == 10);
        View top = row(history.recyclerView, 0);
        // The newest entry is the 10.3 withdrawal; its fee of 1.03 is 10% of that amount.
        assertEquals("提现(手续费1.03元)", text(top, R.id.title));
        assertEquals("-¥10.30", text(top, R.id.item_money));
        // The last row after every page has loaded holds the oldest seeded entry.
        assertEquals("2024-01-15 10:00", text(lastPage(history.recyclerView), R.id.time));
    }

    @Test
    public void withdrawRefusalsShowTheirMessages() throws Exception {
        MainActivity main = meTab(startApp(), WALLET);
        click(main, R.id.my_money);
        MyWalletActivity<?> wallet = next(main, MyWalletActivity.class);
        String balance = text(wallet, R.id.money);
        PopupWindow amount = withdraw(wallet);
        // An empty amount, one below 10, one above the balance and a lone dot are each refused
        // with a toast before the code popup can open.
        clickIn(amount, R.id.confirm);
        assertEquals("请输入提现金额", lastToast());
        typeIn(amount, R.id.edt_money, "9.99");
        clickIn(amount, R.id.confirm);
        assertEquals("最低提现额度10", lastToast());
        typeIn(amount, R.id.edt_money, "100000");
        clickIn(amount, R.id.confirm);
        assertEquals("可提现金额不足", lastToast());
        typeIn(amount, R.id.edt_money, ".");
        clickIn(amount, R.id.confirm);
        assertEquals("请输入提现金额", lastToast());
        // all_money then supplies a valid amount, so the code popup opens.
        clickIn(amount, R.id.all_money);
        clickIn(amount, R.id.confirm);
        final PopupWindow confirm = wallet.getMWithdrawPopwindow();
        clickIn(confirm, R.id.confirm);
        assertEquals("请输入验证码", lastToast());
        clickIn(confirm, R.id.get_code);
        waitFor("code sent", () -> text(confirm, R.id.phone).startsWith("已向您"));
        // no second code while the countdown runs
        assertFalse(confirm.getContentView().findViewById(R.id.get_code).isEnabled());
        // The wrong code is the sent code plus one, kept within six digits and zero-padded: 999999
        // becomes 000000 and 012345 becomes 012346.
        String wrong = String.format("%06d", (Integer.parseInt(server.lastSmsCode(WALLET)) + 1) % 1000000);
        typeIn(confirm, R.id.passView, wrong);
        clickIn(confirm, R.id.confirm);
        waitFor("refusal", () -> "验证码错误".equals(lastToast()));
        // The refused withdrawal leaves the shown balance unchanged.
        assertEquals(balance, text(wallet, R.id.money));
    }

    @Test
    public void withdrawWithoutCardLeadsToAddingOneFromBankListThenEditingIt() throws Exception {
        // A new account has no bank card, so tapping withdraw asks to add one instead of opening
        // the amount popup.
        MainActivity main = meTab(startApp(), newAccount(PASSWORD, ""));
        click(main, R.id.my_money);
        MyWalletActivity<?> wallet = next(main, MyWalletActivity.class);
        click(wallet, R.id.destoon_finance);
        waitFor("no card dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("当前未添加银行卡，是否去添加？", text(dialog, R.id.tv_tips));
        dialog.findViewById(R.id.tv_confirm).performClick();
        final AddBankActivity<?> add = next(wallet, AddBankActivity.class);
        assertEquals("添加银行卡", add.titleContent.getText().toString());
        // Each submit reports the first missing field: card number, then bank name, then branch
        // name.
        click(add, R.id.submit);
        assertEquals("请输入银行卡号", lastToast());
        type(add, R.id.bank_code, "6222000011112222");
        click(add, R.id.submit);
        assertEquals("请选择银行名称", lastToast());

        click(add, R.id.bank_name);
        BankListActivity<?> banks = next(add, BankListActivity.class);
        waitFor("bank list", () -> count(banks.recyclerView) > 1);
        // Picking row 1 closes the bank list; returnResult passes its result back to the add page,
        // which then shows the chosen bank.
        row(banks.recyclerView, 1).findViewById(R.id.item_name).performClick();
        assertTrue(banks.isFinishing());
        returnResult(add, banks);
        assertEquals("中国建设银行", text(add, R.id.bank_name));
        type(add, R.id.user_name, "测试");
        click(add, R.id.submit);
        assertEquals("请输入开户行名称", lastToast());
        type(add, R.id.bank_name02, "西湖支行");
        click(add, R.id.submit);
        waitFor("card saved", add::isFinishing);
        assertEquals("保存成功", lastToast());
        // Once back on the main screen, the me tab marks the card as added after it refreshes.
        comeBack(main);
        waitFor("me tab", () -> text(main, R.id.male_household_info).equals("已添加"));

        // bank_l reopens the same page in edit mode, filled in with the saved card.
        click(main, R.id.bank_l);
        final AddBankActivity<?> edit = next(main, AddBankActivity.class);
        assertEquals("修改银行卡", edit.titleContent.getText().toString());
        waitFor("card loaded", () -> text(edit, R.id.bank_name).equals("中国建设银行"));
        assertEquals("6222000011112222", text(edit, R.id.bank_code));
        type(edit, R.id.bank_name02, "文三路支行");
        click(edit, R.id.submit);
        waitFor("card edited", edit::isFinishing);
        // The edited branch is read back from the server to show the change was saved.
        assertEquals("文三路支行", post("api/people/MyBankInfo.aspx", "uid", Constants.USER_ID)
                .getAsJsonObject("data").get("bankName").getAsString());
    }

    @Test
    public void pointsHistoryPagesToItsEnd() throws Exception {
        MainActivity main = meTab(startApp(), WALLET);
        click(main, R.id.my_integral);
        MyIntegralActivity<?> points = next(main, MyIntegralActivity.class);
        // The points page shows the same total as the me tab.
        assertEquals(text(main, R.id.integral), text(points, R.id.integral));
        waitFor("first page", () -> count(points.recyclerView) == 10);
        View top = row(points.recyclerView, 0);
        assertEquals("每日签到", text(top, R.id.item_name));
        assertEquals("+10", text(top, R.id.integral_num));
        // a next page that failed to come is asked for again
        offline(true);
        // Touching row 9 requests the next page while offline, and that request fails with a
        // toast.
        row(points.recyclerView, 9);
        waitFor("page failed", () -> "当前没有网络".equals(lastToast()));
        offline(false);
        // Forty small upward scrolls move the list away from its end, so that lastPage's touch of
        // the last row requests the failed page again.
        for (int i = 0; i < 40; i++) points.recyclerView.scrollBy(0, -40); // back up by finger, then down again
        View last = lastPage(points.recyclerView);
        assertEquals("2024-01-01 08:00", text(last, R.id.item_time));
        // Twelve entries in all: ten from page one and two from the retried page.
        assertEquals(12, count(points.recyclerView));
    }

    // ---- helpers ----

    /** Taps "withdraw" and returns the amount popup, once the withdrawal settings have arrived. */
    private static PopupWindow withdraw(final MyWalletActivity<?> wallet) {
        // A limit of "10" shows that the settings reply has arrived.
        waitFor("settings", () -> wallet.getUserWithdrawalLimit().equals("10"));
        click(wallet, R.id.destoon_finance);
        // The popup may still be null right after the click, so the wait checks for it before
        // checking isShowing.
        waitFor("amount popup", () -> wallet.getMWithdrawPopwindow01() != null && wallet.getMWithdrawPopwindow01().isShowing());
        return wallet.getMWithdrawPopwindow01();
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls to the end until no further page comes; returns the last row. */
    private static View lastPage(final RecyclerView list) {
        // Each pass touches the last row to request more, then polls up to 20 times with 25 ms
        // settles (500 ms in all) for the count to change. A pass with no growth ends the loop,
        // and the last row is returned.
        int seen;
        do {
            seen = count(list);
            row(list, seen - 1);
            for (int i = 0; i < 20 && count(list) == seen; i++) settle(25);
        } while (count(list) != seen);
        return row(list, seen - 1);
    }
}
