package com.cyvivo.filepicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvivo.filepicker.R;
import com.cyvivo.filepicker.dialog.AudioRecordDialog;
import com.cyvivo.filepicker.filter.entity.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频选择：列出媒体库中的音频，可现场录音；录好的音频排在最前并默认选中。
 * 结果以 RESULT_OK 返回，Intent 中 RESULT_PICK_AUDIO 为只含所选音频的 ArrayList&lt;BaseFile&gt;。
 */
public class AudioPickActivity extends AppCompatActivity {

    public static final String RESULT_PICK_AUDIO = "ResultPickAudio";
    /**
     * 录音时长上限（秒）
     */
    private static final int RECORD_LIMIT = 60;

    private final List<BaseFile> mAudios = new ArrayList<>();
    private String mLastRecordAudio;
    private ListView mListView;
    private TextView mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filepicker_activity_audio_pick);
        mListView = findViewById(R.id.filepicker_audio_list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener((parent, view, position, id) -> mDone.setEnabled(true));
        mDone = findViewById(R.id.filepicker_done);
        mDone.setOnClickListener(v -> deliver());
        findViewById(R.id.filepicker_back).setOnClickListener(v -> finish());
        findViewById(R.id.filepicker_record).setOnClickListener(v -> new AudioRecordDialog(this, RECORD_LIMIT));
        loadData();
    }

    /**
     * 录音对话框关闭时传入刚录好的文件路径（没有录音为 null）
     */
    public void setLastRecordAudio(String path) {
        mLastRecordAudio = path;
    }

    /**
     * 重新读取音频列表。刚录好的文件可能尚未被媒体库收录，所以单独放在最前面。
     */
    public void loadData() {
        mAudios.clear();
        BaseFile recorded = null;
        if (mLastRecordAudio != null && new File(mLastRecordAudio).exists()) {
            recorded = new BaseFile();
            recorded.setPath(mLastRecordAudio);
            recorded.setName(new File(mLastRecordAudio).getName());
            mAudios.add(recorded);
        }
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || path.equals(mLastRecordAudio) || !new File(path).exists()) {
                    continue;
                }
                BaseFile file = new BaseFile();
                file.setPath(path);
                file.setName(cursor.getString(1));
                mAudios.add(file);
            }
        } catch (SecurityException e) {
            // 没有读取权限时只列出刚录好的音频
        }
        List<String> names = new ArrayList<>();
        for (BaseFile audio : mAudios) {
            names.add(audio.getName());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (recorded != null) {
            mListView.setItemChecked(0, true);
        }
        mDone.setEnabled(recorded != null);
    }

    private void deliver() {
        int position = mListView.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION || position >= mAudios.size()) {
            return;
        }
        ArrayList<BaseFile> result = new ArrayList<>();
        result.add(mAudios.get(position));
        Intent data = new Intent();
        data.putParcelableArrayListExtra(RESULT_PICK_AUDIO, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
