package cn.dordanor.publicside;

import org.junit.Test;

import cn.dordanor.publicside.activity.MainActivity;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void launcherReachesHomeTab() {
        MainActivity main = startApp();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radio1)).isChecked());
        MainActivity again = logIn(main, MOBILE, PASSWORD);
        assertTrue(main.isFinishing());
        assertTrue(!cn.dordanor.publicside.util.Constants.USER_ID.isEmpty());
    }
}
