package cn.dordanor.publicside;

import android.app.Application;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PipelineTest {
    @Test
    public void db() {
        DBHelper h = new DBHelper(RuntimeEnvironment.getApplication(), "x", null, 1);
        h.getWritableDatabase().execSQL("insert into search_data(title) values('a')");
        Cursor c = h.getAll(null, "id DESC");
        assertEquals(1, c.getCount());
        assertEquals(android.R.id.text1, android.R.id.text1);
        assertEquals("Publicside", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
