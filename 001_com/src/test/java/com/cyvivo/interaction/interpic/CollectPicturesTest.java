package com.cyvivo.interaction.interpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ui.photo.PhotoView;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.ClassServer;

/** The teacher collects pictures from the class: the notice goes out, the students' pictures fill the board. */
public class CollectPicturesTest extends Pictures {

    @Test
    public void teacherCollectsFromGroups() throws Exception {
        ClassServer pc = teacherInClass("student1", "student3");
        menu(R.drawable.jony_menu_collect);
        click(R.id.tv_collect_group);
        RecyclerView groups = find(R.id.rv_group_send);
        groups.getChildAt(0).performClick();
        groups.getChildAt(1).performClick();
        click(R.id.all_send);
        JsonObject notice = await(pc, 35, 5000);
        assertNotNull(notice);
        assertEquals(28, notice.get("opr_state").getAsInt());
        assertEquals("[\"g1\",\"g2\"]", notice.get("sendGroupList").toString());

        picture("a.jpg");
        picture("Thumb_a.jpg");
        pc.publish(ClassServer.GET_TOPIC, shared("student1", "李明", 1, "a.jpg"));
        assertTrue(AppHost.runUntil(() -> find(R.id.select_picture) != null
                && ((ImageView) find(R.id.select_picture)).getDrawable() != null, 10000));
        assertEquals("李明", ((TextView) find(R.id.from_stu)).getText().toString());
        assertEquals("已作答：1人", ((TextView) find(R.id.tv_ansred)).getText().toString());

        // unanswered, per group: 张华 in the first, 赵雪 in the second
        click(R.id.show_unanswered);
        RecyclerView unanswered = find(R.id.rv_unanswered);
        assertNotNull(unanswered);
        assertEquals(2, unanswered.getAdapter().getItemCount());
        assertEquals("张华", ((TextView) unanswered.getChildAt(0).findViewById(R.id.tv_stu_name)).getText().toString());
        assertEquals("赵雪", ((TextView) unanswered.getChildAt(1).findViewById(R.id.tv_stu_name)).getText().toString());
        unanswered.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        unanswered.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // 赵雪 sends 18 pictures at once: 19 are more than can be explained
        StringBuilder many = new StringBuilder();
        for (int k = 1; k <= 18; k++) {
            many.append(k > 1 ? "," : "").append("{\"picture_id\":").append(k).append(",\"bitmapString\":\"Thumb_a.jpg\",\"picName\":\"a.jpg\"}");
        }
        pc.publish(ClassServer.GET_TOPIC, "{\"code\":28,\"user\":\"student3\",\"name\":\"赵雪\",\"multiPic\":true,\"pictureList\":[" + many + "]}");
        assertTrue(AppHost.runUntil(() -> "已作答：2人".equals(((TextView) find(R.id.tv_ansred)).getText().toString()), 10000));
        click(R.id.selectAll);
        assertEquals("已选择19张图片", ((TextView) find(R.id.selectNum)).getText().toString());
        click(R.id.explain);
        assertTrue(AppHost.screen().contains("最多只能选择18张图片进行讲评"));

        // full screen: 李明's picture from the class PC; unchecked there, it leaves the choice
        AppHost.run(1000);
        click(R.id.select_picture);
        PhotoView full = find(R.id.photo_view);
        assertNotNull(full);
        assertTrue(AppHost.runUntil(() -> full.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) full.getDrawable()).getBitmap().getPixel(10, 10) == 0xFF80C0FF, 10000));
        click(R.id.check_box);
        assertEquals("已选择18张图片", ((TextView) find(R.id.selectNum)).getText().toString());
        full.performClick();
        AppHost.run(1000);
        click(R.id.explain);
        JsonObject explain = await(pc, 37, 5000);
        assertEquals(18, explain.getAsJsonArray("functionSharePicStus").size());
        assertNotNull(find(R.id.explainPictureList));
    }
}
