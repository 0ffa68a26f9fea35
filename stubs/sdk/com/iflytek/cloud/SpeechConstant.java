// Stand-in for the iFlytek speech SDK's SpeechConstant: names of recogniser parameters.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String DOMAIN = "domain";
	public static final String SAMPLE_RATE = "sample_rate";
	public static final String VAD_BOS = "vad_bos";
	public static final String ASR_PTT = "asr_ptt";
	public static final String CLOUD_GRAMMAR = "cloud_grammar";
}
