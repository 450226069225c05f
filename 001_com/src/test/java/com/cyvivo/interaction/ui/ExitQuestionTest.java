package com.cyvivo.interaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.service.Classroom;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.ClassServer;

/** Leaving a running question (back on the teacher's question screen) asks first, then ends it everywhere (33). */
public class ExitQuestionTest extends Classroom {

    @Test
    public void leavingAQuestionAsksThenEndsIt() throws Exception {
        ClassServer pc = teacherInClass();
        send(pc, "teacher1", "{\"code\":16,\"function\":1,\"subject\":1,\"way\":1,\"type\":3,\"num\":2}", R.id.rv_tidy_options);
        back(R.id.rv_tidy_options);
        assertEquals("确定结束本次提问吗？", text(R.id.tv_alert));
        click(R.id.btn_cancel);
        assertNotNull(find(R.id.rv_tidy_options));
        back(R.id.rv_tidy_options);
        click(R.id.btn_confirm);
        JsonObject end = await(pc, 33, 5000);
        assertNotNull(end);
        assertEquals(1, end.get("function").getAsInt());
        assertTrue(AppHost.runUntil(() -> find(R.id.rv_tidy_options) == null, 3000));
    }
}
