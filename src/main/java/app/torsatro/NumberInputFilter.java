/*
 * Filters text typed into an EditText in one of two modes. Mode 0 limits input to a short decimal
 * number. Any other mode caps the length and rejects input made only of reserved characters.
 * Returning null keeps the proposed text, and returning a CharSequence replaces it.
 */
package app.torsatro;

import android.text.InputFilter;
import android.text.Spanned;

public final class NumberInputFilter implements InputFilter {
    public final int mode;

    public NumberInputFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        switch (this.mode) {
            case 0: {
                // Builds the full text as it would read after the edit, so the check covers the
                // result rather than only the inserted piece.
                StringBuilder sb = new StringBuilder(dest);
                String newInput = source.subSequence(start, end).toString();
                sb.replace(dstart, dend, newInput);
                String newText = sb.toString();
                if (newText.startsWith(".")) {
                    // A leading dot is turned into "0.", so typing "." into an empty box gives
                    // "0.".
                    return "0" + newInput;
                }
                // at most two integer digits and one decimal place
                return !newText.matches("(([0-9]{1})([0-9]{0,1})?)?(\\.[0-9]{0,1})?") ? source.length() == 0 ? dest.subSequence(dstart, dend) : "" : null;
            }
            default: {
                // blocks input at 20 characters and input made only of reserved characters
                int destLen = dest.length();
                if (destLen < 20) {
                    for (int i = 0; i < source.length(); i++) {
                        // One character outside the reserved set is enough to accept the whole
                        // source as is.
                        if ("$&<>+\\\"' ".indexOf(source.charAt(i)) < 0) {
                            return null;
                        }
                    }
                }
                return "";
            }
        }
    }
}
