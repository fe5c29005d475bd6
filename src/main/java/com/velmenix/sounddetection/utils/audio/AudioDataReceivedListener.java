package com.velmenix.sounddetection.utils.audio;

/**
 * 用於接收裝置音訊所接收到之資料
 */
public interface AudioDataReceivedListener {
    //接受音訊資料
    void onAudioDataReceived(short[] data);
}
