/*
 * A panel that runs iFlytek cloud speech recognition and reports the text through
 * OnRecogeListener. The listener-taking constructor registers the SDK and inflates the layout.
 * startRecognize then configures a recognizer and starts listening, and mRecognizerListener drives
 * the UI: volume updates swap the microphone image, results are parsed and forwarded, and errors
 * turn the finish button into a retry button. The cancel and finish buttons share one click
 * handler, which together with hasError decides whether a press stops, restarts or abandons
 * recognition.
 */
package com.cysanix.iflytek;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.quaranor.android.R;
import com.quaranor.android.pages.fans.square.FansCoSearchActivity;
import com.quaranor.android.pages.worknews.NewsHomeActivity;
import com.quaranor.android.views.dialog.TipDialog;
import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppMain;
import com.cysanix.lib_v1.app.AppUtil;

public class VoiceRecoView extends RelativeLayout implements View.OnClickListener {
    private android.content.Context mContext;

    private OnRecogeListener mOnRecogeListener;

    /**
     * 语音识别对象
     */
    private SpeechRecognizer mSpeechRecognizer;
    private ImageView mVoiceMsc;
    private Button mVoiceCancel;
    private Button mVoiceFinish;
    private TextView mSpeakTips;
    /** 音量图片数组引用 */
    private int[] mVolumeImg = new int[] { R.drawable.common_util_voice_recoge_audio, R.drawable.common_util_voice_recoge_audio_v01, R.drawable.common_util_voice_recoge_audio_v02,
            R.drawable.common_util_voice_recoge_audio_v03, R.drawable.common_util_voice_recoge_audio_v04, R.drawable.common_util_voice_recoge_audio_v05, R.drawable.common_util_voice_recoge_audio_v06,
            R.drawable.common_util_voice_recoge_audio_v07, R.drawable.common_util_voice_recoge_audio_v08, R.drawable.common_util_voice_recoge_audio_v09, R.drawable.common_util_voice_recoge_audio_v10,
            R.drawable.common_util_voice_recoge_audio_v11, R.drawable.common_util_voice_recoge_audio_v12, R.drawable.common_util_voice_recoge_audio_v13, R.drawable.common_util_voice_recoge_audio_v14,
            R.drawable.common_util_voice_recoge_audio_v15 };
    /**
     * Set by every onError branch and cleared only by a finish press, which then restarts
     * recognition instead of stopping it.
     */
    private boolean hasError = false;

    private final String ENGINE_IAT = "iat";
    private final String SAMPLE_RATE = "16000";
    /**
     * These values are passed to the SDK as strings.
     */
    private final String VOICE_VAD_BOS = "3000";

    // asr_ptt 参数值
    private String openSignedContent = "0";

    public void setOpenSignedContent(boolean openSignedContent) {
        // Stored as the string the ASR_PTT parameter takes; it applies from the next
        // startRecognize.
        this.openSignedContent = openSignedContent ? "1" : "0";
    }

    /**
     * initView is not called here, so the buttons, tips and image fields stay null.
     */
    public VoiceRecoView(Context context) {
        super(context);
    }

    public VoiceRecoView(Context context, OnRecogeListener onRecogeListener) {
        super(context);

        this.mContext = context;
        this.mOnRecogeListener = onRecogeListener;
        // The context must be set before initView, which inflates with it and checks its activity
        // type.
        this.initView();

    }

    public interface OnRecogeListener {
        void getContent(String content);

        void recoCancel();
    }

    public void resumeRecognize() {
        // 检测服务是否安装完成
        SpeechUtility.getUtility().checkServiceInstalled();
    }

    /**
     * cancel the recognize
     */
    public void cancelRecognize() {
        // Each call asks SpeechRecognizer.createRecognizer for the recognizer and stores it in the
        // field before acting on it.
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, null);
        mSpeechRecognizer.cancel();
    }

    public void stopRecognize() {
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, null);
        if (mSpeechRecognizer.isListening()) {
            mSpeechRecognizer.stopListening();
        }
    }

    /**
     * Destroy the recognize engine
     */
    public void destoryRecognize() {
        // 退出时释放连接
        mSpeechRecognizer.cancel();
        // Uses the recognizer stored by the last start, stop or cancel call, so one of those must
        // have run first.
        mSpeechRecognizer.destroy();
    }

    private static void registerIflytek() {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(AppMain.getApp(), "appid=" + "YOUR_APP_ID");
    }

    private void initView() {
        // Registers the SDK utility each time a panel is built, before any recognizer is created.
        registerIflytek();

        View view = LayoutInflater.from(mContext).inflate(R.layout.common_voice_reco_panel_layout, null, false);
        view.setBackgroundResource(R.color.white);
        mVoiceMsc = (ImageView) view.findViewById(R.id.voice_reco_msc);
        mVoiceCancel = (Button) view.findViewById(R.id.voice_reco_cancel);
        mVoiceFinish = (Button) view.findViewById(R.id.voice_reco_finish);

        mVoiceCancel.setOnClickListener(this);
        mVoiceFinish.setOnClickListener(this);

        mSpeakTips = (TextView) view.findViewById(R.id.speak_tips);
        // The same two activity types that turn off ASR_PTT in InputPanel get the search tip.
        if (mContext instanceof FansCoSearchActivity || mContext instanceof NewsHomeActivity) {
            mSpeakTips.setText(AppCoreInfo.getString(R.string.util_voice_reco_text_speak_tips_for_search));
        } else {
            mSpeakTips.setText(AppCoreInfo.getString(R.string.util_voice_reco_text_speak_tips));
        }

        addView(view);
    }

    /**
     * 识别监听
     */
    RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume) {
            showVolumes(volume);
        }

        /**
         * 结束说话
         */
        @Override
        public void onEndOfSpeech() {
        }

        /**
         * 开始说话
         */
        @Override
        public void onBeginOfSpeech() {
            // Enables the finish button once speech begins and switches the tip text.
            mVoiceFinish.setEnabled(true);
            mSpeakTips.setText(AppCoreInfo.getString(R.string.util_voice_reco_text_speak_tips_for_search));
        }

        /**
         * 识别结果
         */
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result is parsed and forwarded only when non-empty; the last one also triggers
            // recoCancel, which in InputPanel closes the panel.
            String text = VoiceJsonParser.parseIatResult(results.getResultString());
            if (mOnRecogeListener != null && !TextUtils.isEmpty(text)) {
                mOnRecogeListener.getContent(text);
            }
            // 最后一条结果识别后关闭语音识别框
            if (isLast && mOnRecogeListener != null) {
                mOnRecogeListener.recoCancel();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, String msg) {
        }

        /**
         * 错误回调
         */
        @Override
        public void onError(SpeechError err) {
            AppUtil.print(err.getPlainDescription(true));
            // The matched codes pick which tip appears, and every branch sets hasError, so after
            // any error the finish button reads as retry.
            if (err.getErrorCode() == 20003 || err.getErrorCode() == 10111) {
                TipDialog.showTips(VoiceRecoView.this.mContext.getString(R.string.common_text_netconnect_not_good));
                hasError = true;
            } else if (err.getErrorCode() == 10118) {
                TipDialog.showTips(VoiceRecoView.this.mContext.getString(R.string.util_voice_reco_failed_text_say_nothing));
                mSpeakTips.setText(AppCoreInfo.getString(R.string.util_voice_reco_text_speak_tips_for_retry));
                hasError = true;
            } else if (err.getErrorCode() == 20006) {
                // This code sets the flag but shows no tip.
                hasError = true;
            } else {
                mSpeakTips.setText(AppCoreInfo.getString(R.string.util_voice_reco_text_speak_tips_for_retry));
                TipDialog.showTips(getResources().getString(R.string.util_voice_reco_failed_tips));
                hasError = true;
            }
            if (hasError) {
                mVoiceFinish.setText(mContext.getString(R.string.common_text_retry));
            }
        }

    };

    public void startRecognize() {
        mSpeechRecognizer = SpeechRecognizer.createRecognizer(mContext, null);
        // Acts as a toggle: a running session is stopped; otherwise the parameters are set and a
        // new session starts.
        if (mSpeechRecognizer.isListening()) {
            mSpeechRecognizer.stopListening();
        } else {
            mSpeechRecognizer.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
            // 设置引擎
            mSpeechRecognizer.setParameter(SpeechConstant.DOMAIN, ENGINE_IAT);
            // 采样率
            mSpeechRecognizer.setParameter(SpeechConstant.SAMPLE_RATE, SAMPLE_RATE);

            // "1" or "0" as last set by setOpenSignedContent.
            mSpeechRecognizer.setParameter(SpeechConstant.ASR_PTT, openSignedContent);

            mSpeechRecognizer.setParameter(SpeechConstant.VAD_BOS, VOICE_VAD_BOS);

            // Callbacks go to mRecognizerListener, which updates this panel and forwards the text.
            mSpeechRecognizer.startListening(mRecognizerListener);
        }
    }

    private void showVolumes(int volumes) {
        int img = mVolumeImg[0];
        // Halves the volume to pick one of 16 images: 10 gives index 5, and any volume whose half
        // exceeds 15, such as 32, shows the last image.
        if (volumes / 2 > 15) {
            img = mVolumeImg[15];
        } else {
            img = mVolumeImg[volumes / 2];
        }
        mVoiceMsc.setImageDrawable(getResources().getDrawable(img));
    }

    @Override
    public void onClick(View v) {
        if (v == mVoiceCancel) {
            cancelRecognize();
            if (mOnRecogeListener != null) {
                mOnRecogeListener.recoCancel();
            }
            // Resets the finish label in case an error had turned it into retry.
            mVoiceFinish.setText(getResources().getString(R.string.util_voice_reco_text_finish));
        } else if (v == mVoiceFinish) {
            // The label tells a normal press from a retry press; only a normal press gets the
            // begin tip.
            if (mVoiceFinish.getText().equals(getResources().getString(R.string.util_voice_reco_text_finish))) {
                mSpeakTips.setText(getResources().getString(R.string.util_voice_reco_begin));
            }

            if (hasError) {
                // Always clears the flag, since it is true here.
                hasError = !hasError;
                mVoiceFinish.setText(mContext.getString(R.string.util_voice_reco_text_finish));
                startRecognize();
            } else {
                // Without an error the press ends listening.
                stopRecognize();
            }

        }
    }

}
