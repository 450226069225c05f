package com.cyvivo.interaction.group.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.edit.Board;

import org.junit.Test;

import stubserver.ClassServer;

/** The teacher keeps scores for temporary groups (floating menu); closing after a change tells the PC (83). */
public class TempGroupScoreTest extends Board {

    @Test
    public void scoresGroupsAndTellsThePc() throws Exception {
        ClassServer pc = teacherInClass("student1");
        menu(R.drawable.jony_menu_group);
        RecyclerView groups = find(R.id.rv_temp_group_score);
        assertEquals(6, groups.getChildCount());
        // the second group twice up, once down; at 0 the first cannot go lower
        press(groups.getChildAt(1), R.id.iv_plus);
        press(groups.getChildAt(1), R.id.iv_plus);
        press(groups.getChildAt(1), R.id.iv_minus);
        press(groups.getChildAt(0), R.id.iv_minus);
        assertEquals("1", score(groups, 1));
        assertEquals("0", score(groups, 0));
        // a seventh group: the class has 3 students, so 6 is the most
        click(R.id.iv_plus_group);
        assertEquals(6, groups.getAdapter().getItemCount());
        click(R.id.iv_minus_group);
        assertEquals(5, groups.getAdapter().getItemCount());
        back(groups);
        assertNotNull(await(pc, 83, 5000));

        // opened again: the groups and scores as they were; closed unchanged: nothing to tell
        menu(R.drawable.jony_menu_group);
        groups = find(R.id.rv_temp_group_score);
        assertEquals(5, groups.getChildCount());
        assertEquals("1", score(groups, 1));
        back(groups);
        assertNull(await(pc, 83, 1500));
        // opened again and reset: the PC hears the scores go back to 0
        menu(R.drawable.jony_menu_group);
        click(R.id.iv_reset);
        back(find(R.id.rv_temp_group_score));
        assertNotNull(await(pc, 83, 5000));
    }

    private static void press(View row, int id) {
        row.findViewById(id).performClick();
        AppHost.step();
    }

    private static String score(RecyclerView groups, int k) {
        return ((TextView) groups.getChildAt(k).findViewById(R.id.tv_temp_group_score)).getText().toString();
    }

    private static void back(View v) {
        v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        v.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.step();
    }
}
