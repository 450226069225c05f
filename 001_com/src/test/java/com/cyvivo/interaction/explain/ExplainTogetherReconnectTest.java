package com.cyvivo.interaction.explain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.explain.doodle.DoodleView;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.interpic.TchrExplainPicListDialog;
import com.cyvivo.interaction.model.ConnectionLost;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.util.DialogUtils;
import com.peldetro.base.utils.WindowUtils;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.ClassServer;
import stubserver.ExplainPeer;

/**
 * Explain together on the teacher's tablet, from the teacher's explain list: across a lost and regained class link
 * the dialog hides and is restored as DialogUtils.restoreHide does; the teacher's undo comes back from the PC; closing
 * ends it on all ends.
 */
public class ExplainTogetherReconnectTest extends AppTest {
    private ExplainPeer mPeer;

    @After
    public void stopPeer() throws Exception {
        if (mPeer != null) {
            mPeer.stop();
        }
    }

    @Test
    public void teacherExplainsAcrossReconnect() throws Exception {
        mPeer = new ExplainPeer(HOST);
        ExplainTogetherTest.picture(fileServer().filesDir(), "p2.jpg");
        ClassServer pc = classServer();
        ExplainTogetherTest.login("teacher1");
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getUserType() == GlobalConfig.UserType.TEACHER, 15000));
        List<FunctionSharePicStu> pics = new ArrayList<>();
        pics.add(new FunctionSharePicStu(28, "student2", "张华", new PictureString(7, "p2.jpg", "p2.jpg"), "all", "", "s2002"));
        TchrExplainPicListDialog list = new TchrExplainPicListDialog(AppHost.service(BackgroundService.class), R.style.Dialog_FS, pics, 94, 94, 0);
        WindowUtils.setDialogFullScreenWindow(list);   // as the picture list opens it
        list.show();
        AppHost.run(500);
        list.findViewById(R.id.together_explain).performClick();
        assertEquals(0, pc.await(30, 5000).get("act").getAsInt());
        assertTrue(AppHost.runUntil(() -> GlobalConfig.mTeacherDoodle != null && mPeer.ends() == 1, 15000));
        TogetherExplainDialog dialog = (TogetherExplainDialog) DialogUtils.getInstance().getShowList().stream()
                .filter(d -> d instanceof TogetherExplainDialog).findFirst().get();

        EventBus.getDefault().post(new ConnectionLost());
        assertTrue(AppHost.runUntil(() -> dialog.isHide() && !dialog.isShowing(), 3000));
        assertTrue(AppHost.runUntil(() -> dialog.isShowing() && !dialog.isHide(), 15000));
        AppHost.run(500);

        DoodleView teacher = GlobalConfig.mTeacherDoodle;
        teacher.getRootView().findViewById(R.id.rb_blue_pen).performClick();
        assertEquals("b", ExplainTogetherTest.next(mPeer, "e").get("pc").getAsString());
        ExplainTogetherTest.touch(teacher, MotionEvent.ACTION_DOWN, teacher.getWidth() / 2f, teacher.getHeight() / 2f);
        ExplainTogetherTest.touch(teacher, MotionEvent.ACTION_UP, teacher.getWidth() / 2f, teacher.getHeight() / 2f);
        assertEquals(0, ExplainTogetherTest.next(mPeer, "p").get("ut").getAsInt());
        dialog.findViewById(R.id.btn_revoke).performClick();
        assertTrue(AppHost.runUntil(() -> teacher.getAllItem().isEmpty(), 3000));

        dialog.findViewById(R.id.btn_close).performClick();
        AppHost.run(300);
        AppHost.windows().stream().map(w -> (View) w.findViewById(R.id.btn_confirm)).filter(v -> v != null).findFirst().get().performClick();
        assertEquals(3, pc.await(30, 5000).get("act").getAsInt());
        assertTrue(AppHost.runUntil(() -> PaintPicSocket.getNowInstance() == null && !dialog.isShowing(), 5000));
    }

}
