/*
 * Stand-in for com.yalantis.ucrop.UCropFragmentCallback of uCrop, which no served version has.
 */
package com.yalantis.ucrop;

/**
 * Told when a crop has finished.
 */
public interface UCropFragmentCallback {
    void onCropFinish(UCropFragment.UCropResult result);
}
