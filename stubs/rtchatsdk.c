/*
 * Stand-in for the native voice engine librtchatsdk, which this project does not hold.
 * It binds every native method of com.quadania.voiceengine.NativeVoiceEngine and keeps
 * the engine's state (registered, set up, recording, playing, in a room) so that the Java
 * side runs; it captures, plays and sends no audio, opens no network and starts no thread.
 *
 * Events handed to ReceiveDataFromC.GetData(cmdType, error, data, dataSize), error 0:
 */
#include <jni.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

enum {
    EVENT_RECORD_END = 1,    /* a recording ended */
    EVENT_RECORD_CANCEL = 2, /* a recording was cancelled */
    EVENT_PLAY_START = 3,    /* data: the path played */
    EVENT_PLAY_STOP = 4,     /* data: the path played */
    EVENT_ROOM_JOINED = 5,   /* data: the user name */
    EVENT_ROOM_LEFT = 6      /* data: the user name */
};

#define FAILED (-1)
#define MAX_PARAMS 16
#define TEXT_SIZE 256

static struct {
    int registered, set_up, recording, playing, in_room, send_voice;
    int model_type_length, audio_type, stream_type, mic_type, use_build_in_aec;
    float speaker_volume;
    char app_id[TEXT_SIZE], key[TEXT_SIZE], user[TEXT_SIZE], user_extra[TEXT_SIZE];
    char room_server[TEXT_SIZE], play_path[TEXT_SIZE];
    char param_keys[MAX_PARAMS][TEXT_SIZE], param_values[MAX_PARAMS][TEXT_SIZE];
} engine;

static void copy_text(JNIEnv *env, jstring text, char *out) {
    out[0] = '\0';
    if (text != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
        strncpy(out, chars, TEXT_SIZE - 1);
        out[TEXT_SIZE - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
}

static void chat_log(JNIEnv *env, const char *msg) {
    jclass chatlog = (*env)->FindClass(env, "com/galbevel/android/rtchatsdk/CHATLOG");
    jmethodID cat_log = (*env)->GetStaticMethodID(env, chatlog, "catLog", "(Ljava/lang/String;Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, chatlog, cat_log, (*env)->NewStringUTF(env, "[rtchatsdk] "),
                                 (*env)->NewStringUTF(env, msg));
}

static void send_event(JNIEnv *env, int cmd_type, const char *data) {
    jclass receiver = (*env)->FindClass(env, "com/quadania/voiceengine/ReceiveDataFromC");
    jmethodID get_data = (*env)->GetStaticMethodID(env, receiver, "GetData", "(IILjava/lang/String;I)V");
    jstring text = data == NULL ? NULL : (*env)->NewStringUTF(env, data);
    (*env)->CallStaticVoidMethod(env, receiver, get_data, cmd_type, 0, text, data == NULL ? 0 : (jint) strlen(data));
}

/* NativeVoiceEngine's static int methods */
static jmethodID engine_method(JNIEnv *env, jobject thiz, jclass *voice_engine, const char *name, const char *signature) {
    *voice_engine = (*env)->GetObjectClass(env, thiz);
    return (*env)->GetStaticMethodID(env, *voice_engine, name, signature);
}

#define METHOD(type, name) JNIEXPORT type JNICALL Java_com_quadania_voiceengine_NativeVoiceEngine_##name

METHOD(void, registerPrivate)(JNIEnv *env, jobject thiz, jobject context) {
    engine.registered = 1;
    chat_log(env, "registered");
}

METHOD(void, unRegister)(JNIEnv *env, jobject thiz) {
    memset(&engine, 0, sizeof engine);
    chat_log(env, "unregistered");
}

METHOD(jint, initSDKPrivate)(JNIEnv *env, jobject thiz, jstring app_id, jstring key) {
    copy_text(env, app_id, engine.app_id);
    copy_text(env, key, engine.key);
    engine.set_up = engine.registered && engine.app_id[0] != '\0' && engine.key[0] != '\0';
    chat_log(env, engine.set_up ? "init done" : "init failed: not registered, or no appId or key");
    return engine.set_up ? 0 : FAILED;
}

METHOD(jboolean, setAudioSetting)(JNIEnv *env, jobject thiz, jint model_type_length, jint audio_type,
                                  jint stream_type, jint mic_type, jboolean use_build_in_aec) {
    engine.model_type_length = model_type_length;
    engine.audio_type = audio_type;
    engine.stream_type = stream_type;
    engine.mic_type = mic_type;
    engine.use_build_in_aec = use_build_in_aec;
    return JNI_TRUE;
}

METHOD(void, setParams)(JNIEnv *env, jobject thiz, jstring key, jstring value) {
    char name[TEXT_SIZE];
    int i;
    copy_text(env, key, name);
    for (i = 0; i < MAX_PARAMS - 1 && engine.param_keys[i][0] != '\0' && strcmp(engine.param_keys[i], name) != 0; i++) {
    }
    strcpy(engine.param_keys[i], name);
    copy_text(env, value, engine.param_values[i]);
}

METHOD(void, customRoomServerAddr)(JNIEnv *env, jobject thiz, jstring addr) {
    copy_text(env, addr, engine.room_server);
}

METHOD(jboolean, startRecordVoice)(JNIEnv *env, jobject thiz, jboolean enable) {
    jclass voice_engine;
    jmethodID check_permissions = engine_method(env, thiz, &voice_engine, "checkPermissions", "()I");
    if (!engine.set_up || engine.recording) {
        return JNI_FALSE;
    }
    if ((*env)->CallStaticIntMethod(env, voice_engine, check_permissions) == 0) {
        chat_log(env, "record refused: no permission");
        return JNI_FALSE;
    }
    engine.recording = 1;
    return JNI_TRUE;
}

/* when allowed, sets one of the engine's states and tells the game; 1 when done */
static int change_state(JNIEnv *env, int allowed, int *state, int value, int cmd_type, const char *data) {
    if (!allowed) {
        return 0;
    }
    *state = value;
    send_event(env, cmd_type, data);
    return 1;
}

METHOD(jboolean, stopRecordVoice)(JNIEnv *env, jobject thiz) {
    return change_state(env, engine.recording, &engine.recording, 0, EVENT_RECORD_END, NULL);
}

METHOD(jboolean, cancelRecordedVoice)(JNIEnv *env, jobject thiz) {
    return change_state(env, engine.recording, &engine.recording, 0, EVENT_RECORD_CANCEL, NULL);
}

METHOD(jboolean, startPlayLocalVoice)(JNIEnv *env, jobject thiz, jstring path) {
    struct stat file;
    copy_text(env, path, engine.play_path);
    return change_state(env, engine.set_up && stat(engine.play_path, &file) == 0 && S_ISREG(file.st_mode)
                        && access(engine.play_path, R_OK) == 0, &engine.playing, 1, EVENT_PLAY_START, engine.play_path);
}

METHOD(jboolean, stopPlayLocalVoice)(JNIEnv *env, jobject thiz) {
    return change_state(env, engine.playing, &engine.playing, 0, EVENT_PLAY_STOP, engine.play_path);
}

METHOD(jint, setUserInfo)(JNIEnv *env, jobject thiz, jstring rid, jstring extra) {
    if (!engine.set_up) {
        return FAILED;
    }
    copy_text(env, rid, engine.user);
    copy_text(env, extra, engine.user_extra);
    return 0;
}

static jint enter_room(JNIEnv *env) {
    return change_state(env, engine.set_up, &engine.in_room, 1, EVENT_ROOM_JOINED, engine.user) ? 0 : FAILED;
}

METHOD(jint, joinRoom)(JNIEnv *env, jobject thiz, jstring user_name, jint room_type, jint enter_type, jobject extra) {
    if (engine.set_up) {
        copy_text(env, user_name, engine.user);
    }
    return enter_room(env);
}

METHOD(jint, requestJoinPlatformRoom)(JNIEnv *env, jobject thiz, jstring params) {
    return enter_room(env);
}

static jint exit_room(JNIEnv *env) {
    return change_state(env, engine.in_room, &engine.in_room, 0, EVENT_ROOM_LEFT, engine.user) ? 0 : FAILED;
}

METHOD(jint, leaveRoom)(JNIEnv *env, jobject thiz) {
    return exit_room(env);
}

METHOD(jint, requestLeavePlatformRoom)(JNIEnv *env, jobject thiz) {
    return exit_room(env);
}

METHOD(jboolean, setSendVoice)(JNIEnv *env, jobject thiz, jboolean send) {
    engine.send_voice = send;
    return engine.in_room ? JNI_TRUE : JNI_FALSE;
}

METHOD(jint, observerSomeoneVideo)(JNIEnv *env, jobject thiz, jstring member_id, jboolean is_open, jobject objects) {
    return engine.in_room ? 0 : FAILED;
}

METHOD(jint, setLouderSpeaker)(JNIEnv *env, jobject thiz, jboolean enable) {
    jclass voice_engine;
    jmethodID set_playout_speaker = engine_method(env, thiz, &voice_engine, "SetPlayoutSpeaker", "(Z)I");
    return (*env)->CallStaticIntMethod(env, voice_engine, set_playout_speaker, enable);
}

METHOD(jint, adjustSpeakerVolume)(JNIEnv *env, jobject thiz, jfloat level) {
    engine.speaker_volume = level;
    return 0;
}
