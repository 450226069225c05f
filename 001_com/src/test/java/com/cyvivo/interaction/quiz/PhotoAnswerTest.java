package com.cyvivo.interaction.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.lee.MainActivity;
import com.cyvivo.interaction.R;

import net.sourceforge.opencamera.OpenCameraMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubserver.PlatformServer;

/**
 * A student answers the subjective question with a photo: the quiz's photo screen opens the camera, the picture
 * taken is compressed, uploaded to the user's resource store and bound, and the quiz comes back answered.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAnswerTest extends AppTest {

    @Test
    public void studentPhotographsSubjectiveAnswer() throws Exception {
        PlatformServer store = platform();
        fileServer();
        TextView answer = SubjectAnswerTest.openSubjectiveQuestion(classServer());
        SubjectAnswerTest.dialog(SubjectAnswerDialog.class).findViewById(R.id.dv_takephoto).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof OpenCameraMainActivity, 5000));
        assertEquals(QuizMultiTakePhotoActivity.class, AppHost.activities.get(AppHost.activities.size() - 2).get().getClass());

        shutter((ViewGroup) AppHost.top().getWindow().getDecorView()).performClick();
        assertTrue(AppHost.runUntil(() -> "重新作答".equals(answer.getText().toString()) && answer.isShown(), 15000));
        assertTrue(AppHost.top() instanceof MainActivity);
        assertTrue(AppHost.runUntil(() -> store.filesDir().listFiles((dir, name) -> name.endsWith(".jpg")).length == 1, 5000));
    }

    private static View shutter(ViewGroup group) {
        for (int k = 0; k < group.getChildCount(); k++) {
            View v = group.getChildAt(k);
            if (v instanceof Button && "拍照".contentEquals(((Button) v).getText())) {
                return v;
            }
            View found = v instanceof ViewGroup ? shutter((ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
