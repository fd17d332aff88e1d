package com.garralin.base.bean;

/**
 * One entry of the plant recognition answer (/gtdcy/ingress/AI/imageClassify/identify); the
 * callers keep the entries and the raw text only.
 */
public class PlantRecognizeResult {
}
