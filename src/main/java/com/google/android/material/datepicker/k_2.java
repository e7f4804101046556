package com.google.android.material.datepicker;

/**
 * A date picker part whose I() is called when its toggle is clicked (MultiActionClickListener
 * mode 2); material's own class under its shrunk name, written here with that one member.
 */
public interface k_2 {
    void I();
}
