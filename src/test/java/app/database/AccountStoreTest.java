package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.student.Item;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account store over eclassStudent.db: an account saved is read back, a logout hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountStoreTest.TestApplication.class)
public class AccountStoreTest {

    /** The app's application without its request queue. */
    public static class TestApplication extends MyApplication {
        @Override
        public void onCreate() {
            instance = this;
        }
    }

    @Test
    public void savedAccountIsReadBack() {
        AccountStore store = new AccountStore(MyApplication.instance);
        Item account = new Item("s1234", "secret", "S", "DEMO", 0);
        account.sortOrder = 1;
        int accountId = store.saveAccount(account);

        Item read = new AccountStore(MyApplication.instance).getAccount(accountId);
        assertEquals("s1234", read.label);
        assertEquals("secret", read.detail);
        assertEquals("DEMO", read.code);
        assertEquals("S", read.key);
        assertEquals(1, read.sortOrder);
        assertEquals(1, store.getAccounts(false).size());

        // Saving the same login at the same school updates the row.
        Item again = new Item("s1234", "changed", "S", "DEMO", 0);
        assertEquals(accountId, store.saveAccount(again));
        assertEquals("changed", store.getAccount(accountId).detail);

        // Signing out marks the account as MainActivity.logout does.
        read.sortOrder = AccountStore.STATUS_LOGGED_OUT;
        store.updateAccount(read);
        ArrayList<Item> active = store.getAccounts(false);
        assertEquals(0, active.size());
        assertEquals(1, store.getAccounts(true).size());
        assertNull(store.getAccount(accountId + 1));
    }
}
