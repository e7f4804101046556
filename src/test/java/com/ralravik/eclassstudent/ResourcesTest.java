/*
 * Inflates the app's layouts under its theme and checks that the views the screens look up are
 * there with the widget types the screens cast them to, and that strings resolve as the code
 * expects. Where a layout, view or menu item is found both by a raw number and by its R name, the
 * test requires both lookups to return the same object.
 */
package com.ralravik.eclassstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layouts the screens inflate, by number and by name, hold the views the screens look up. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Wrapping the application in AppTheme lets themed attributes of the appcompat and material
     * widgets resolve while inflating. A null parent means the root's own layout params are
     * ignored, which does not matter here because only the view tree is searched.
     */
    private static View inflate(int layout) {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return LayoutInflater.from(context).inflate(layout, null);
    }

    @Test
    public void declarationRowHasTheViewsOfItsHolder() {
        // DeclarationAdapter.getView inflates 2131558803 and reads these ids.
        View row = inflate(2131558803);
        // findViewById returns null for an absent id and null is never an instanceof TextView, so
        // each assertion catches both a missing view and a view of the wrong type.
        for (int id : new int[] {2131363779, 2131363783, 2131363782, 2131363780, 2131363781}) {
            assertTrue(row.findViewById(id) instanceof TextView);
        }
        assertTrue(row.findViewById(2131362628) instanceof ImageView);
    }

    @Test
    public void ePaymentPageHasItsToolbarAndTabs() {
        // EPaymentFragment.onCreateView inflates 2131558616.
        View page = inflate(2131558616);
        // The three views are checked by type as well as presence, so a view that moved to another
        // widget class fails here rather than on a cast in the page.
        assertTrue(page.findViewById(2131363493) instanceof Toolbar);
        assertTrue(page.findViewById(2131361978) instanceof Button);
        assertTrue(page.findViewById(2131363552) instanceof TextView);
    }

    @Test
    public void mainLayoutHasTheDrawerItsFragmentsFind() {
        // main_activity is inflated on its own, without MainActivity, so this checks only what the
        // layout file itself holds.
        View main = inflate(R.layout.main_activity);
        assertTrue(main.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        // MainActivity finds the drawer menu by name, EKeyDialogFragment by number.
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Equality of the two lookups shows the raw number and R.id.nav_view name the same view.
        assertEquals(nav, main.findViewById(2131362879));
        assertNotNull(nav.getMenu().findItem(R.id.home_nav_view));
        assertNotNull(nav.getMenu().findItem(R.id.nav_signout));
        // EKeyDialogFragment selects the eKey item by number; MainActivity names it R.id.eKey.
        assertEquals(nav.getMenu().findItem(R.id.eKey), nav.getMenu().findItem(2131362839));
        // Presence alone is checked for content_view, since any container type can host the pages
        // put there.
        assertNotNull(main.findViewById(R.id.content_view));
        // HealthDeclarationFragment and others replace their pages into 2131362362.
        assertNotNull(main.findViewById(2131362362));
    }

    @Test
    public void loginLayoutHasItsFields() {
        View login = inflate(R.layout.activity_login);
        assertTrue(login.findViewById(R.id.username_field) instanceof EditText);
        assertTrue(login.findViewById(R.id.password_field) instanceof EditText);
        assertTrue(login.findViewById(R.id.header_text) instanceof TextView);
    }

    @Test
    public void numberedStringsKeepTheirValues() {
        // The plain application context is enough for strings, since no theme attributes are
        // involved.
        Context context = RuntimeEnvironment.getApplication();
        // ResultDialogFragment and BusRouteActionListener use 2131951924 as the OK button.
        assertEquals("OK", context.getString(2131951924));
        // The format argument is substituted into the string, so "E1" yields "Payment error (E1)".
        assertEquals("Payment error (E1)", context.getString(R.string.paymentError, "E1"));
    }
}
