/*
 * Stand-in for com.yalantis.ucrop.UCropFragment of uCrop, which no served version has: only its
 * result holder, which the crop callback receives.
 */
package com.yalantis.ucrop;

public class UCropFragment {

    /**
     * The result code and data of one crop, as an activity result carries them.
     */
    public static class UCropResult {
        public int mResultCode;
        public android.content.Intent mResultData;
    }
}
