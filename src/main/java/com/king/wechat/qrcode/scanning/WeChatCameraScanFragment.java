/*
 * Base scan fragment whose frame analyzer is a QrCodeAnalyzer, so concrete subclasses receive each
 * decoded result as a list of strings.
 */
package com.king.wechat.qrcode.scanning;

import androidx.annotation.Nullable;

import com.king.mlkit.vision.camera.BaseCameraScanFragment;
import com.king.mlkit.vision.camera.analyze.Analyzer;

import java.util.List;

import com.king.wechat.qrcode.scanning.analyze.QrCodeAnalyzer;

/**
 * 基于微信扫码模型的CameraScan
 */
public abstract class WeChatCameraScanFragment extends BaseCameraScanFragment<List<String>> {

    @Nullable
    @Override
    public Analyzer<List<String>> createAnalyzer() {
        // Each call builds a new analyzer, and its List<String> result type matches the base
        // class's type parameter.
        return new QrCodeAnalyzer();
    }
}
