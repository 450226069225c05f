package com.cyvivo.filepicker.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvivo.filepicker.FilePickerApi;
import com.cyvivo.filepicker.R;
import com.cyvivo.filepicker.filter.callback.FilterResultCallback;
import com.cyvivo.filepicker.filter.entity.Directory;
import com.cyvivo.filepicker.filter.entity.ImageFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片选择：按相册分组显示设备中的图片，多选（有上限）或单选，
 * 结果以 FilePickerApi.RESULT_PICK_IMAGE 返回 ArrayList&lt;ImageFile&gt;。
 */
public class ImagePickActivity extends AppCompatActivity implements FilterResultCallback<ImageFile> {

    public static final String MAX_SELECT_NUM = "MaxSelectNum";
    public static final String MODE = "Mode";
    public static final String ENABLE_PREVIEW = "EnablePreview";
    public static final String SHOW_CHECKBOX = "ShowCheckbox";
    public static final String SHOW_COUNT = "ShowCount";
    public static final String AUTO_SELECT = "AutoSelect";

    private static WeakReference<ImagePickActivity> sRunning;

    private int mMaxSelect;
    private boolean mMulti;
    private boolean mPreview;
    private boolean mShowCheckbox;
    private boolean mShowCount;
    private boolean mAuto;

    private final List<Directory<ImageFile>> mDirectories = new ArrayList<>();
    private final List<ImageFile> mShown = new ArrayList<>();
    private final ArrayList<ImageFile> mSelected = new ArrayList<>();
    private ImageAdapter mAdapter;
    private TextView mDone;
    private Spinner mFolder;

    public static void finishRunning() {
        ImagePickActivity activity = sRunning == null ? null : sRunning.get();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filepicker_activity_image_pick);
        Intent intent = getIntent();
        mMaxSelect = intent.getIntExtra(MAX_SELECT_NUM, 9);
        mMulti = intent.getIntExtra(MODE, 1) == 1;
        mPreview = intent.getBooleanExtra(ENABLE_PREVIEW, false);
        mShowCheckbox = intent.getBooleanExtra(SHOW_CHECKBOX, true);
        mShowCount = intent.getBooleanExtra(SHOW_COUNT, true);
        mAuto = intent.getBooleanExtra(AUTO_SELECT, false);
        sRunning = new WeakReference<>(this);

        mFolder = findViewById(R.id.filepicker_folder);
        mDone = findViewById(R.id.filepicker_done);
        RecyclerView grid = findViewById(R.id.filepicker_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        findViewById(R.id.filepicker_back).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        mDone.setOnClickListener(v -> deliver());
        mDone.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        updateDone();

        final Context context = getApplicationContext();
        new Thread(() -> {
            final List<Directory<ImageFile>> directories = queryImages(context);
            runOnUiThread(() -> onResult(directories));
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sRunning != null && sRunning.get() == this) {
            sRunning = null;
        }
    }

    /**
     * 按时间倒序读取媒体库中的图片，按相册名分组；没有读取权限时为 null
     */
    private static List<Directory<ImageFile>> queryImages(Context context) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Map<String, Directory<ImageFile>> directories = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImageFile file = new ImageFile();
                file.setPath(path);
                file.setName(cursor.getString(1));
                String bucket = cursor.getString(2) == null ? "" : cursor.getString(2);
                Directory<ImageFile> directory = directories.get(bucket);
                if (directory == null) {
                    directory = new Directory<>(bucket);
                    directories.put(bucket, directory);
                }
                directory.getFiles().add(file);
            }
        } catch (SecurityException e) {
            return null;
        }
        return new ArrayList<>(directories.values());
    }

    @Override
    public void onResult(List<Directory<ImageFile>> directories) {
        if (isFinishing()) {
            return;
        }
        if (directories == null) {
            Toast.makeText(this, R.string.filepicker_no_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        mDirectories.clear();
        mDirectories.addAll(directories);
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.filepicker_all_images));
        for (Directory<ImageFile> directory : directories) {
            names.add(directory.getName());
        }
        mFolder.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        mFolder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showDirectory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showDirectory(0);
        if (mAuto) {
            for (ImageFile file : mShown) {
                if (mSelected.size() >= mMaxSelect) {
                    break;
                }
                mSelected.add(file);
            }
            deliver();
        }
    }

    /**
     * position 0 为全部图片，其余为第 position-1 个相册
     */
    private void showDirectory(int position) {
        mShown.clear();
        if (position == 0) {
            for (Directory<ImageFile> directory : mDirectories) {
                mShown.addAll(directory.getFiles());
            }
        } else {
            mShown.addAll(mDirectories.get(position - 1).getFiles());
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onImageClick(ImageFile file) {
        if (!mMulti) {
            mSelected.clear();
            mSelected.add(file);
            deliver();
        } else if (mPreview && mShowCheckbox) {
            preview(file);
        } else {
            toggle(file);
        }
    }

    private void toggle(ImageFile file) {
        if (mSelected.contains(file)) {
            mSelected.remove(file);
        } else if (mSelected.size() >= mMaxSelect) {
            Toast.makeText(this, getString(R.string.filepicker_max_tip, Math.max(mMaxSelect, 0)), Toast.LENGTH_SHORT).show();
        } else {
            mSelected.add(file);
        }
        mAdapter.notifyItemChanged(mShown.indexOf(file));
        updateDone();
    }

    private void preview(ImageFile file) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setContentDescription(file.getName());
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        Glide.with(this).load(new File(file.getPath())).into(imageView);
        dialog.show();
    }

    private void updateDone() {
        mDone.setEnabled(!mSelected.isEmpty());
        mDone.setText(mShowCount ? getString(R.string.filepicker_done_count, mSelected.size(), mMaxSelect)
                : getString(R.string.filepicker_done));
    }

    private void deliver() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(FilePickerApi.RESULT_PICK_IMAGE, mSelected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.filepicker_item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            final ImageFile file = mShown.get(position);
            boolean selected = mSelected.contains(file);
            Glide.with(ImagePickActivity.this).load(new File(file.getPath())).centerCrop().into(holder.mThumb);
            holder.mThumb.setAlpha(selected ? 0.6f : 1f);
            holder.mCheck.setVisibility(mMulti && mShowCheckbox ? View.VISIBLE : View.GONE);
            holder.mCheck.setChecked(selected);
            holder.mCheck.setOnClickListener(v -> toggle(file));
            holder.itemView.setOnClickListener(v -> onImageClick(file));
        }

        @Override
        public int getItemCount() {
            return mShown.size();
        }
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView mThumb;
        final CheckBox mCheck;

        ImageHolder(View itemView) {
            super(itemView);
            mThumb = itemView.findViewById(R.id.filepicker_thumb);
            mCheck = itemView.findViewById(R.id.filepicker_check);
        }
    }
}
