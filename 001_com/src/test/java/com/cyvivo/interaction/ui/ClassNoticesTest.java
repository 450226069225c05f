package com.cyvivo.interaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.FunctionSwitchResolution;
import com.cyvivo.interaction.ui.suspend.SuspendedView;
import com.cyvivo.interaction.util.JsonUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassServer;

/** The class server's notices: listen carefully (12), a direct grab round (73), the resolution (76). */
public class ClassNoticesTest extends Tools {

    @Test
    public void studentListensAndGrabs() throws Exception {
        ClassServer pc = studentInClass();
        AppHost.run(500);
        // 12: the screen is covered until the teacher lifts it
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":12,\"act\":1}");
        assertTrue(AppHost.runUntil(() -> find(R.id.tv_listen) != null, 5000));
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":12,\"act\":0}");
        assertTrue(AppHost.runUntil(() -> find(R.id.tv_listen) == null, 5000));

        // 73: 0 opens the grab button, 1 lets it be pressed; the press goes to the PC with who pressed
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":73,\"type\":0}");
        assertTrue(AppHost.runUntil(() -> find(R.id.tv_start_grab) != null, 5000));
        assertFalse(find(R.id.tv_start_grab).isEnabled());
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":73,\"type\":1}");
        assertTrue(AppHost.runUntil(() -> find(R.id.tv_start_grab).isEnabled(), 5000));
        click(R.id.tv_start_grab);
        JsonObject grab = await(pc, 73, 5000);
        assertNotNull(grab);
        assertEquals(2, grab.get("type").getAsInt());
        assertEquals("student1", grab.get("user").getAsString());
        assertEquals("李明", grab.get("name").getAsString());
        // 3: someone got it (here another student); 5: the round closes
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":73,\"type\":3,\"name\":\"张华\"}");
        assertTrue(AppHost.runUntil(() -> find(R.id.tv_tip) != null
                && "张华抢到了答题权".equals(((TextView) find(R.id.tv_tip)).getText().toString()), 5000));
        assertFalse(find(R.id.tv_start_grab).isEnabled());
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":73,\"type\":5}");
        assertTrue(AppHost.runUntil(() -> find(R.id.tv_start_grab) == null, 5000));
    }

    @Test
    public void teacherHearsTheClass() throws Exception {
        ClassServer pc = teacher();
        overlay(SuspendedView.class);
        // 12 from the PC: the menu's item offers to cancel listening
        pc.publish("teacher1", "{\"code\":12,\"act\":1}");
        String cancel = RuntimeEnvironment.getApplication().getString(R.string.cancle_listen);
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains(cancel), 5000));
        // 76 (as MqttUtils.sendSwitchResolution words it): broadcasts use the level's height
        pc.publish("teacher1", new JsonUtils<FunctionSwitchResolution>().parse(new FunctionSwitchResolution(3)));
        assertTrue(AppHost.runUntil(() ->
                InteractionApplication.sInstance.getResolutionByLevel().getBroadcast_height() == 1080, 5000));
    }
}
