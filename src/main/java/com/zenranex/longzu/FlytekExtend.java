/*
 * Connects Unity to the iFlytek speech recognizer. InitFlytek must run first: it creates the SDK
 * utility and the recognizer. Until then, Record and EndRecord return without doing anything.
 * Results arrive on the listener, which appends each parsed chunk to the static TranslatedText. On
 * the last chunk it sends the text and SavedFileName, joined by "|", to the GameSDK Unity object.
 * All state is static, so a new Record call clears the text and replaces the file name of the
 * previous session.
 */
package com.zenranex.longzu;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.unity3d.player.UnityPlayer;

public class FlytekExtend {
    public static String TranslatedText="";
    private static SpeechRecognizer m_Recognizer;
    public static String SavedFileName="";
    private static InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("Unity", "SpeechRecognizer init() code = " + code);
        }
    };

    public static void  InitFlytek(){
        // The utility is created before InitRecognizer builds the recognizer that uses the same
        // activity.
        SpeechUtility.createUtility(UnityPlayer.currentActivity, "appid=YOUR_IFLYTEK_APPID");
        InitRecognizer();
    }



    public static void Record(String BasePath,String SavedFileName){
        if (m_Recognizer==null) return;
        // onResult appends, so this reset keeps text from an earlier session out of the new
        // result.
        TranslatedText="";
        // The parameter shadows the static field, so the class name is needed to store it for
        // onResult.
        FlytekExtend.SavedFileName=SavedFileName;
        Log.d("Unity","Record File Save at :"+BasePath);
        //set audio record file path
        m_Recognizer.setParameter("asr_audio_path", BasePath);
        m_Recognizer.startListening(mRecognizerListener);
    }

    public static String GetBasePath(){
        // Returns the external storage root as a string, which callers can pass back as BasePath.
        return Environment.getExternalStorageDirectory().toString();
    }

    public static void EndRecord(){
        if (m_Recognizer==null) return;
        m_Recognizer.stopListening();
    }

    /**
     * Called from InitFlytek; each call replaces m_Recognizer with a new recognizer and these
     * fixed parameters.
     */
    static void InitRecognizer() {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        m_Recognizer = SpeechRecognizer.createRecognizer(UnityPlayer.currentActivity, mInitListener);
        // 设置语音识别的领域
        m_Recognizer.setParameter("domain","iat");
        // 设置语音识别的语言
        m_Recognizer.setParameter("language","zh_cn");
        // 设置语音识别的区域
        m_Recognizer.setParameter("accent","mandarin");
        m_Recognizer.setParameter("audio_format","wav");
    }
    private static RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            if(recognizerResult != null){
                Log.d("Unity","recognizer result:"+recognizerResult.getResultString());
                // Chunks build up in order; for example, "hello " then "world" leave "hello
                // world".
                TranslatedText+=JsonParser.parseGrammarResult(recognizerResult.getResultString());
                Log.d("Unity","After Parse:"+TranslatedText);
                if(isLast){
                    Log.d("Unity","recognizer final result:"+TranslatedText);
                    // With text "hello world" and file "a.wav", the message is "hello
                    // world|a.wav".
                    UnityPlayer.UnitySendMessage("GameSDK","ReceiveTranslateText",TranslatedText+"|"+SavedFileName);
                }
            }else{
                Log.d("Unity","recognizer result : null");
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Errors are only logged; Unity receives no message, so TranslatedText may stay
            // partial.
            Log.d("Unity","onError Code"+speechError.getErrorCode());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
        }
    };
}
