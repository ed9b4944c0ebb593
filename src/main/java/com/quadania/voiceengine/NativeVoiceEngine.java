/*
 * Singleton front end to the native rtchatsdk library. Native methods handle recording, playback
 * and rooms, while the Java side handles registration, runtime permissions and fetching device
 * audio settings before native initialization. register must come first, because it stores the
 * Activity that requestPermissions, checkPermissions and SetPlayoutSpeaker depend on. On API 23
 * and later, initSDK goes through the permission check, and init runs once permissions are held or
 * granted in onRequestPermissionsResult. init asks NetUtils for settings and, inside the callback,
 * applies any setting before calling initSDKPrivate.
 */
package com.quadania.voiceengine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;

import com.lw.RecordImage.GameVoiceManager;
import com.quadania.utils.LogUtil;
import com.quadania.utils.NetUtils;
import com.quadania.utils.PermissionUtil;

public class NativeVoiceEngine {

    private static final String TAG = "NativeVoiceEngine";

    /**
     * 获取权限的请求码
     */
    private static final int REQUEST_PERMISSION = 1101;

    /**
     * Stored by register. The permission and audio-routing paths return early while it is null.
     */
    private static Activity activity;
    /**
     * 音频播放模式，MODE_INVALID 表示不覆盖默认模式
     */
    private static int audioMode = AudioManager.MODE_INVALID;

    private static final NativeVoiceEngine instance = new NativeVoiceEngine();

    static {
        // Loads the native library when the class is first used, before any native method can run.
        System.loadLibrary("rtchatsdk");
    }

    /**
     * A null Activity is ignored. Otherwise it is stored before native registration and the
     * GameVoiceManager init.
     */
    public void register(final Activity context) {
        if (context == null) {
            return;
        }
        activity = context;
        registerPrivate(context);

        GameVoiceManager.GetIntance().init(context);
    }

    public static NativeVoiceEngine getInstance() {
        return instance;
    }


    public static void setDebugLogEnabled(boolean isOpen) {
        LogUtil.init(isOpen);
    }

    private String appId;

    private String key;

    /**
     * Stores appId and key because onRequestPermissionsResult may call init later. Below API 23,
     * runtime permissions are not requested and init runs immediately.
     */
    public void initSDK(String appId, String key) {

        this.appId = appId;

        this.key = key;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            init(appId, key);
        } else {
            requestPermissions();
        }
    }

    /**
     * Written inside the settings callback, which usually runs later. init therefore returns the
     * value left by an earlier callback, or 0 on the first call.
     */
    int retCode;
    /**
     * Becomes true only when initSDKPrivate returns 0, so a failed native init lets a later init
     * call try again.
     */
    boolean completeSetParams = false;

    /**
     * Returns 0 without fetching once a previous initialization has succeeded. Calls made before
     * the first callback finishes are not blocked, and each one starts another fetch.
     */
    private int init(final String appId, final String key) {
        //把已经设置过参数，就不再进行设置
        if (completeSetParams) {
            LogUtil.d(TAG, "不能重复初始化");
            return 0;
        }

        NetUtils.getModeSetting(5000, Build.MODEL, new GetParamsListener() {
            @Override
            public void onGetAudioSettingParams(AudioSetting audioSetting) {
                // With a null setting, no native overrides are applied and audioMode keeps its
                // previous value.
                if (audioSetting != null) {
                    audioMode = audioSetting.getAudioType();
                    setAudioSetting(audioSetting.getModelTypeLength(), audioSetting.getAudioType(),
                            audioSetting.getStreamType(), audioSetting.getMicType(),
                            audioSetting.isUseBuildInAec());
                }
                //放在回调中，使参数设置后再进行初始化
                retCode = initSDKPrivate(appId, key);
                if (retCode == 0) {
                    completeSetParams = true;
                }
            }
        });
        return retCode;
    }

    private native void registerPrivate(Context context);

    private native int initSDKPrivate(String appId, String key);

    public native boolean setAudioSetting(int modelTypeLength, int audioType,
                                           int streamType, int micType,
                                           boolean useBuildInAec);

    /**
     * 添加设置参数的接口，参数可能是端口等
     */
    public native void setParams(String key, String value);

    public native boolean cancelRecordedVoice();

    public native boolean startRecordVoice(boolean enable);

    public native boolean stopRecordVoice();

    /**
     * 播放本地录音
     *
     * @param sPath 本地录音路径
     * @return true:播放成功 false：播放失败
     */
    public native boolean startPlayLocalVoice(String sPath);

    /**
     * @return true:停止播放结果 false:停止播放失败
     */
    public native boolean stopPlayLocalVoice();

    public native int setUserInfo(String rid, String extra);

    public native boolean setSendVoice(boolean send);

    public native int setLouderSpeaker(boolean enable);

    public native int joinRoom(String userName, int roomType, int enterType, Object extra);

    public native void customRoomServerAddr(String addr);

    public native int requestJoinPlatformRoom(String params);

    public native int leaveRoom();

    public native int requestLeavePlatformRoom();

    public native int observerSomeoneVideo(String memberId, boolean isOpen, Object objects);

    public native int adjustSpeakerVolume(float level);

    /**
     * If PermissionUtil reports the permissions as held, init runs now. Otherwise init waits for
     * onRequestPermissionsResult with request code 1101.
     */
    public void requestPermissions() {
        if (activity == null) {
            return;
        }

        boolean checkRes = PermissionUtil.checkPermissions(activity, permissionArray, REQUEST_PERMISSION);
        if (checkRes) {
            //如果已经有权限，直接进行初始化
            init(appId, key);
        }
    }

    /**
     * Storage read, storage write and microphone; all of them must be granted before init runs.
     */
    private static final String[] permissionArray = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /**
     * An empty grantResults counts as not granted, and a single denial stops initialization.
     * Request codes other than 1101 are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        boolean allPermissionGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionGranted = false;
                break;
            }
        }

        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (allPermissionGranted) {
                    //权限申请成功后，继续进行某些操作
                    init(appId, key);
                } else {
                    //权限不足，无法进行初始化，不能使用SDK其他功能
                    LogUtil.w(TAG, "请求权限不足，无法进行初始化");
                }
                break;
        }
    }


    /**
     * Returns 1 when PermissionUtil reports the permissions as held, and 0 otherwise, including
     * when no Activity is registered.
     */
    private static int checkPermissions() {
        if (activity == null) {
            return 0;
        }

        boolean checkRes = PermissionUtil.checkPermissions(activity, permissionArray, REQUEST_PERMISSION);
        if (checkRes) {
            return 1;
        }
        return 0;
    }

    public native void unRegister();

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;

    /**
     * Returns 0 and changes nothing when no Activity is registered. Otherwise it sets the mode and
     * the speakerphone and returns 1.
     */
    public static int SetPlayoutSpeaker(boolean loudspeakerOn) {
        // create audio manager if needed

        // let java control audio volume mode
        AudioManager audioManager = null;
        if (activity != null) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager == null) {
            LogUtil.e(TAG, "Get audio Manager failed, Don't change audio routing");
            return 0;
        }

        // Samsung devices switch between MODE_IN_CALL and MODE_NORMAL according to the speaker;
        // other brands use MODE_IN_COMMUNICATION.
        if (Build.BRAND.equals("samsung") || Build.BRAND.equals("Samsung")) {
            if (loudspeakerOn) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        // A fetched audioType overrides the mode chosen above. MODE_INVALID means no setting was
        // received.
        if (audioMode != AudioManager.MODE_INVALID) {
            audioManager.setMode(audioMode);
        }

        audioManager.setSpeakerphoneOn(loudspeakerOn);
        return 1;
    }
}
