/*
 * Stand-in for the native library libamr-codec, which this project does not hold.
 * It binds com.quadania.utils.AmrEncoder and AmrDecoder and hands the work to the AMR-NB
 * codec of Debian's libopencore-amrnb-dev: one frame is 160 samples of 8 kHz audio.
 */
#include <jni.h>
#include <opencore-amrnb/interf_enc.h>
#include <opencore-amrnb/interf_dec.h>

#define FRAME_SAMPLES 160
#define MAX_FRAME_BYTES 32

static void *encoder, *decoder;
static int encoder_dtx;

static jsize smaller(jsize a, jsize b) {
    return a < b ? a : b;
}

JNIEXPORT void JNICALL Java_com_quadania_utils_AmrEncoder_init(JNIEnv *env, jclass cls, jint fmt) {
    if (encoder != NULL) {
        Encoder_Interface_exit(encoder);
    }
    encoder_dtx = fmt;
    encoder = Encoder_Interface_init(fmt);
}

JNIEXPORT void JNICALL Java_com_quadania_utils_AmrEncoder_reset(JNIEnv *env, jclass cls) {
    Java_com_quadania_utils_AmrEncoder_init(env, cls, encoder_dtx);
}

JNIEXPORT void JNICALL Java_com_quadania_utils_AmrEncoder_exit(JNIEnv *env, jclass cls) {
    if (encoder != NULL) {
        Encoder_Interface_exit(encoder);
        encoder = NULL;
    }
}

JNIEXPORT jint JNICALL Java_com_quadania_utils_AmrEncoder_encode(JNIEnv *env, jclass cls, jint format,
                                                               jshortArray buf, jbyteArray output) {
    short speech[FRAME_SAMPLES] = {0};
    unsigned char frame[MAX_FRAME_BYTES];
    int length;
    (*env)->GetShortArrayRegion(env, buf, 0, smaller((*env)->GetArrayLength(env, buf), FRAME_SAMPLES), speech);
    length = Encoder_Interface_Encode(encoder, (enum Mode) format, speech, frame, 0);
    if (length < 0) {
        return length;
    }
    length = smaller(length, (*env)->GetArrayLength(env, output));
    (*env)->SetByteArrayRegion(env, output, 0, length, (const jbyte *) frame);
    return length;
}

JNIEXPORT void JNICALL Java_com_quadania_utils_AmrDecoder_init(JNIEnv *env, jclass cls) {
    if (decoder != NULL) {
        Decoder_Interface_exit(decoder);
    }
    decoder = Decoder_Interface_init();
}

JNIEXPORT void JNICALL Java_com_quadania_utils_AmrDecoder_exit(JNIEnv *env, jclass cls) {
    if (decoder != NULL) {
        Decoder_Interface_exit(decoder);
        decoder = NULL;
    }
}

JNIEXPORT jint JNICALL Java_com_quadania_utils_AmrDecoder_decode(JNIEnv *env, jclass cls, jbyteArray amrdata,
                                                               jshortArray decoderbuf) {
    unsigned char frame[MAX_FRAME_BYTES] = {0};
    short speech[FRAME_SAMPLES];
    jsize samples = smaller((*env)->GetArrayLength(env, decoderbuf), FRAME_SAMPLES);
    (*env)->GetByteArrayRegion(env, amrdata, 0, smaller((*env)->GetArrayLength(env, amrdata), MAX_FRAME_BYTES),
                               (jbyte *) frame);
    Decoder_Interface_Decode(decoder, frame, speech, 0);
    (*env)->SetShortArrayRegion(env, decoderbuf, 0, samples, speech);
    return samples;
}
