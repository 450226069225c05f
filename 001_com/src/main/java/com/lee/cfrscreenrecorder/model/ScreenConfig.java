/*
 * Shows a floating settings panel through WindowManager where the user views and changes recording
 * settings stored through SharedUtils: resolution, bit rate, frame rate, audio source, fixed frame
 * and orientation. showMenu() builds the panel and routes each row's clicks to onClick, which
 * opens a PopupMenu for that row through showMenu(View, int); picking an item writes its value to
 * SharedUtils and puts the item title in the row's label. The label fields are assigned only in
 * showMenu(), so it must run before any row or popup handler uses them. The class also holds
 * shared action names and request codes as constants.
 */
package com.lee.cfrscreenrecorder.model;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lee.cfrscreenrecorder.R;
import com.lee.cfrscreenrecorder.service.ScreenRecorderService;
import com.lee.cfrscreenrecorder.utils.ScreenUtils;
import com.lee.cfrscreenrecorder.utils.SharedUtils;

public class ScreenConfig implements View.OnClickListener {
    /**
     * Single shared instance; it keeps the context and window manager from the first getInstance
     * call.
     */
    private static ScreenConfig mScreenConfig;

    private Context mContext;
    private WindowManager mWindowManager;

    public final static int REQUEST_RECORD = 99;
    public final static int REQUEST_WINDOW = 10;
    public final static int ID_INTERACTIVE = 88;

    private WindowManager.LayoutParams params;
    private Button button;
    private ImageView imageView;
    private RelativeLayout resolution, bitRate, frameRate, audioSource, fixedFrame, orientation;

    /**
     * Value labels of the rows; reassigned on each showMenu() and updated by the clear button and
     * the popup handlers.
     */
    private TextView resolutionID, bitRateID, frameRateID, audioSourceID, fixedFrameID, orientationID;

    /**
     * String constants whose values equal their own names.
     */
    public class Action {
        public static final String ACTION_HOME = "ACTION_HOME";
        public static final String ACTION_RECORD = "ACTION_RECORD";
        public static final String ACTION_RESUME = "ACTION_RESUME";
        public static final String ACTION_PAUSE = "ACTION_PAUSE";
        public static final String ACTION_REQUEST = "ACTION_REQUEST";
        public static final String ACTION_STOP = "ACTION_STOP";
        public static final String ACTION_MENU = "ACTION_MENU";
        public static final String ACTION_CLOSE = "ACTION_CLOSE";
        public static final String ACTION_SCREEN = "ACTION_SCREEN";
        public static final String ACTION_CAMERA = "ACTION_CAMERA";
    }

    public class RequestCode {
        public static final int HOME = 11;
        public static final int RECORD = 33;
        public static final int PAUSE = 22;
        public static final int STOP = 77;
        public static final int CLOSE = 66;
        public static final int SCREEN = 55;
        public static final int CAMERA = 44;
    }

    private ScreenConfig(Context context, WindowManager windowManager) {
        this.mContext = context;
        this.mWindowManager = windowManager;
    }

    /**
     * Double-checked lazy creation; later calls return the same object and ignore their arguments.
     */
    public static ScreenConfig getInstance(Context context, WindowManager windowManager) {
        if (mScreenConfig == null) {
            synchronized (ScreenConfig.class) {
                if (mScreenConfig == null) {
                    mScreenConfig = new ScreenConfig(context, windowManager);
                }
            }
        }
        return mScreenConfig;
    }

    public void showMenu() {
        // Each call inflates and adds a new panel; nothing here checks whether one is already
        // shown.
        View view = View.inflate(mContext, R.layout.layout_menu, null);

        button = view.findViewById(R.id.clearAll);
        imageView = view.findViewById(R.id.close);

        // The close icon removes the panel this call created, captured as the local view.
        imageView.setOnClickListener(view1 -> mWindowManager.removeView(view));

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resets the stored settings, then rereads every value so the labels show the
                // reset state, using the same label rules as when the panel opens.
                SharedUtils.clearHistory();
                resolutionID.setText(SharedUtils.getResolution() == 0 ? "自动获取" : SharedUtils.getResolution() + "p");
                bitRateID.setText(SharedUtils.getBitRate() + "Mbps");
                frameRateID.setText(SharedUtils.getFrameRate() + "fps");
                audioSourceID.setText(SharedUtils.getAudioSource() ? "麦克风" : "无声音");
                fixedFrameID.setText(SharedUtils.getFixedFrame() ? "固定帧率" : "动态帧率");
                orientationID.setText(SharedUtils.getOrientation() == 0 ? "自动" : SharedUtils.getOrientation() == 1 ? "横屏" : "竖屏");
            }
        });

        // Every row routes its clicks to this object's onClick, which tells the rows apart by view
        // id.
        resolution = view.findViewById(R.id.resolution);
        resolution.setOnClickListener(this);
        resolutionID = view.findViewById(R.id.resolutionID);

        bitRate = view.findViewById(R.id.bitRate);
        bitRate.setOnClickListener(this);
        bitRateID = view.findViewById(R.id.bitRateID);

        frameRate = view.findViewById(R.id.frameRate);
        frameRate.setOnClickListener(this);
        frameRateID = view.findViewById(R.id.frameRateID);

        audioSource = view.findViewById(R.id.audioSource);
        audioSource.setOnClickListener(this);
        audioSourceID = view.findViewById(R.id.audioSourceID);

        fixedFrame = view.findViewById(R.id.fixedFrame);
        fixedFrame.setOnClickListener(this);
        fixedFrameID = view.findViewById(R.id.fixedFrameID);

        orientation = view.findViewById(R.id.orientation);
        orientation.setOnClickListener(this);
        orientationID = view.findViewById(R.id.orientationID);


        // Resolution 0 shows the automatic label and any other value shows its number plus p, e.g.
        // 720 gives 720p; bit rate and frame rate get Mbps and fps suffixes; orientation 0 and 1
        // have their own labels, and any other value shows the third.
        resolutionID.setText(SharedUtils.getResolution() == 0 ? "自动获取" : SharedUtils.getResolution() + "p");
        bitRateID.setText(SharedUtils.getBitRate() + "Mbps");
        frameRateID.setText(SharedUtils.getFrameRate() + "fps");
        audioSourceID.setText(SharedUtils.getAudioSource() ? "麦克风" : "无声音");
        fixedFrameID.setText(SharedUtils.getFixedFrame() ? "固定帧率" : "动态帧率");
        orientationID.setText(SharedUtils.getOrientation() == 0 ? "自动" : SharedUtils.getOrientation() == 1 ? "横屏" : "竖屏");

        params = new WindowManager.LayoutParams();
        // Fixed 700 px wide, height follows the content, centred; FLAG_DIM_BEHIND with dimAmount
        // 0.5 darkens whatever lies behind by half, and FLAG_NOT_FOCUSABLE keeps key input away
        // from the panel.
        params.width = 700;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        ScreenUtils.adaptAndroidO(params);
        mWindowManager.addView(view, params);
    }

    @Override
    public void onClick(View view) {
        // Maps each row to its popup: the row's label is the anchor, and the menu resource picks
        // which choices appear.
        int id = view.getId();
        if (id == R.id.resolution) {
            showMenu(resolutionID, R.menu.resolution);
        } else if (id == R.id.bitRate) {
            showMenu(bitRateID, R.menu.bitrate);
        } else if (id == R.id.frameRate) {
            showMenu(frameRateID, R.menu.framerate);
        } else if (id == R.id.audioSource) {
            showMenu(audioSourceID, R.menu.audiosource);
        } else if (id == R.id.fixedFrame) {
            showMenu(fixedFrameID, R.menu.fixedframe);
        } else if (id == R.id.orientation) {
            showMenu(orientationID, R.menu.orientation);
        }
    }

    /**
     * Anchors a PopupMenu at the given view; the listener is set after show(), and item clicks
     * that follow it reach the listener.
     */
    public void showMenu(View view, int menuRes) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(menuRes, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Item ids a to i are reused across menus, so menuRes decides what an id means; an
                // id the branch does not list changes no setting.
                int itemId = menuItem.getItemId();
                if (menuRes == R.menu.resolution) {
                    if (itemId == R.id.a) {
                        SharedUtils.setResolution(0);
                        resolutionID.setText(menuItem.getTitle());
                    } else if (itemId == R.id.b) {
                        // 1080 is accepted only when ScreenRecorderService reports a width of at
                        // least 1080; e.g. a width of 720 shows a toast and leaves both the stored
                        // value and the label unchanged.
                        if (ScreenRecorderService.getWidth() >= 1080) {
                            SharedUtils.setResolution(1080);
                            resolutionID.setText(menuItem.getTitle());
                        } else {
                            Toast.makeText(mContext, "该设备不支持1080p分辨率", Toast.LENGTH_SHORT).show();
                        }
                    } else if (itemId == R.id.c) {
                        SharedUtils.setResolution(720);
                        resolutionID.setText(menuItem.getTitle());
                    } else if (itemId == R.id.d) {
                        SharedUtils.setResolution(540);
                        resolutionID.setText(menuItem.getTitle());
                    } else if (itemId == R.id.e) {
                        SharedUtils.setResolution(480);
                        resolutionID.setText(menuItem.getTitle());
                    }
                } else if (menuRes == R.menu.bitrate) {
                    // Ids a to h store 20, 16, 8, 6, 4, 3, 2 and 1, the Mbps number the panel
                    // shows.
                    if (itemId == R.id.a) {
                        SharedUtils.setBitRate(20);
                    } else if (itemId == R.id.b) {
                        SharedUtils.setBitRate(16);
                    } else if (itemId == R.id.c) {
                        SharedUtils.setBitRate(8);
                    } else if (itemId == R.id.d) {
                        SharedUtils.setBitRate(6);
                    } else if (itemId == R.id.e) {
                        SharedUtils.setBitRate(4);
                    } else if (itemId == R.id.f) {
                        SharedUtils.setBitRate(3);
                    } else if (itemId == R.id.g) {
                        SharedUtils.setBitRate(2);
                    } else if (itemId == R.id.h) {
                        SharedUtils.setBitRate(1);
                    }
                    // The label takes the item title, not a value derived from what was stored.
                    bitRateID.setText(menuItem.getTitle());
                } else if (menuRes == R.menu.framerate) {
                    // Ids a to i store 60, 50, 40, 30, 25, 20, 15, 10 and 5 frames per second.
                    if (itemId == R.id.a) {
                        SharedUtils.setFrameRate(60);
                    } else if (itemId == R.id.b) {
                        SharedUtils.setFrameRate(50);
                    } else if (itemId == R.id.c) {
                        SharedUtils.setFrameRate(40);
                    } else if (itemId == R.id.d) {
                        SharedUtils.setFrameRate(30);
                    } else if (itemId == R.id.e) {
                        SharedUtils.setFrameRate(25);
                    } else if (itemId == R.id.f) {
                        SharedUtils.setFrameRate(20);
                    } else if (itemId == R.id.g) {
                        SharedUtils.setFrameRate(15);
                    } else if (itemId == R.id.h) {
                        SharedUtils.setFrameRate(10);
                    } else if (itemId == R.id.i) {
                        SharedUtils.setFrameRate(5);
                    }
                    frameRateID.setText(menuItem.getTitle());
                } else if (menuRes == R.menu.audiosource) {
                    // a stores true and b stores false; showMenu() shows true with the first audio
                    // label and false with the second.
                    if (itemId == R.id.a) {
                        SharedUtils.setAudioSource(true);
                    } else if (itemId == R.id.b) {
                        SharedUtils.setAudioSource(false);
                    }
                    audioSourceID.setText(menuItem.getTitle());
                } else if (menuRes == R.menu.fixedframe) {
                    if (itemId == R.id.a) {
                        SharedUtils.setFixedFrame(true);
                    } else if (itemId == R.id.b) {
                        SharedUtils.setFixedFrame(false);
                    }
                    fixedFrameID.setText(menuItem.getTitle());
                } else if (menuRes == R.menu.orientation) {
                    // Stores 0, 1 or 2, the same codes showMenu() turns into labels.
                    if (itemId == R.id.a) {
                        SharedUtils.setOrientation(0);
                    } else if (itemId == R.id.b) {
                        SharedUtils.setOrientation(1);
                    } else if (itemId == R.id.c) {
                        SharedUtils.setOrientation(2);
                    }
                    orientationID.setText(menuItem.getTitle());
                }
                // Returns true to mark the item click as handled.
                return true;
            }
        });
    }


}
