/*
 * Tests both modes of NumberInputFilter by calling its filter method directly, plus once through
 * an EditText, where a deletion also passes through the filter. A null result means the typed text
 * is taken as typed, an empty string means it is refused, and any other string replaces it.
 */
package app.torsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.text.InputFilter;
import android.text.SpannedString;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The input rules of the temperature field (mode 0) and the free-text fields (mode 1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberInputFilterTest {

    /**
     * Simulates typing at the end of the existing text: the start and end in dest are both its
     * length, so nothing is replaced.
     */
    private static CharSequence type(NumberInputFilter filter, String before, String typed) {
        SpannedString dest = new SpannedString(before);
        return filter.filter(typed, 0, typed.length(), dest, before.length(), before.length());
    }

    @Test
    public void temperatureTakesTwoDigitsAndOneDecimal() {
        NumberInputFilter filter = new NumberInputFilter(0);
        assertNull(type(filter, "36", "."));
        assertNull(type(filter, "36.", "5"));
        // A third whole digit, as in 365, is refused.
        assertEquals("", type(filter, "36", "5"));
        assertEquals("", type(filter, "36.5", "1"));
        // A lone point typed first comes back as "0.".
        assertEquals("0.", type(filter, "", "."));
    }

    @Test
    public void deletingTheLeadingDigitsKeepsTheDecimal() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new NumberInputFilter(0)});
        field.setText("37.5");
        // Removing "37" reaches the filter as an empty replacement over offsets 0 to 2.
        field.getText().delete(0, 2);
        assertEquals("0.5", field.getText().toString());
    }

    @Test
    public void textRefusesReservedCharactersAndTwentyCharacters() {
        NumberInputFilter filter = new NumberInputFilter(1);
        assertNull(type(filter, "abc", "d"));
        assertEquals("", type(filter, "abc", "<"));
        // With twenty characters already present, a twenty-first is refused.
        assertEquals("", type(filter, "12345678901234567890", "x"));
    }
}
