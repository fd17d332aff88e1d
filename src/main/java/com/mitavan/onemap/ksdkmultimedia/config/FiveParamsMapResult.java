package com.mitavan.onemap.ksdkmultimedia.config;

/**
 * The hawk-eye map page's answer to a drawn location: a status (2 after a photo, 10 on leaving) and
 * what the screen is to do (mode 1 wait, 2 go on, else close) with a hint.
 */
public class FiveParamsMapResult {
    private int status;
    private FiveParamsResultBean fiveParamsResult;

    public int getStatus() {
        return status;
    }

    public FiveParamsResultBean getFiveParamsResult() {
        return fiveParamsResult;
    }

    public static class FiveParamsResultBean {
        private int mode;
        private String hint;

        public int getMode() {
            return mode;
        }

        public String getHint() {
            return hint;
        }
    }
}
