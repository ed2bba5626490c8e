/*
 * A Robolectric test of the contacts search reached from the keyboard's options menu. It registers
 * a recording subclass of the device contacts provider for both the contacts and SMS authorities
 * and fills it with contacts, phone numbers, an e-mail and messages. It then opens LocalSearch
 * through the running input method and types a query. After waiting on the search thread, it reads
 * back the list rows and checks that every cursor handed out was closed. Finally it long-presses
 * rows to check the dial and message intents.
 */
package com.velvalia.inputeasy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.InputType;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalia.stubs.DeviceContactsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** Contacts search, opened from the options key's menu, over the device's contacts and SMS. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {

    /**
     * Builds one insert from alternating column and value arguments, each value stored as its
     * string form; the arguments must come in pairs.
     */
    static void add(ContentResolver cr, String uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        cr.insert(Uri.parse(uri), v);
    }

    /** The device's provider, keeping the cursors it hands out. */
    public static class Watched extends DeviceContactsProvider {
        /**
         * Static, so it collects the cursors of every query made in the test run.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor c = super.query(uri, projection, selection, args, order);
            cursors.add(c);
            return c;
        }
    }

    @Test
    public void findsAContactsNumberAddressAndMessagesThenDialsOrWrites() throws Exception {
        DeviceContactsProvider device = Robolectric.setupContentProvider(Watched.class, "com.android.contacts");
        // The same provider instance also answers the sms authority, so contacts and messages
        // share one store and one cursor list.
        ShadowContentResolver.registerProviderInternal("sms", device);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        add(cr, "content://com.android.contacts/contacts", "_id", 1, "display_name", "Wang Fang");
        add(cr, "content://com.android.contacts/contacts", "_id", 2, "display_name", "Li Ming");
        add(cr, "content://com.android.contacts/data/phones", "contact_id", 1, "data1", "13800138000");
        add(cr, "content://com.android.contacts/data/emails", "contact_id", 1, "data1", "fang@example.com");
        // The contact's number appears once with a +86 prefix and once bare; the expected row
        // counts both messages and leaves out 10086.
        add(cr, "content://sms/inbox", "address", "+8613800138000", "body", "hi");
        add(cr, "content://sms/sent", "address", "13800138000", "body", "ok");
        add(cr, "content://sms/sent", "address", "10086", "body", "cx");

        Ime ime = new Ime(InputType.TYPE_CLASS_TEXT);
        ime.tap(-112); // the options key's menu: settings, voice, contacts search, hide
        // Item 2 of that menu is contacts search, which starts LocalSearch with the intent read
        // next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent open = shadowOf(ime.service.getApplication()).getNextStartedActivity();
        LocalSearch search = Robolectric.buildActivity(LocalSearch.class, open).setup().get();

        ((TextView) search.findViewById(R.id.in_box)).setText("fan");
        Ime.idle();
        // Setting the query starts the search thread. Joining mThread waits for it to finish, and
        // the idle calls around the join let its start and its posted results run.
        search.mThread.join();
        Ime.idle();
        ListView list = search.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.aslist_text))
                    .getText().toString());
        // Only the matching contact gives rows: one per phone number and e-mail, then one row
        // counting its messages.
        assertEquals("[ FangWang:13800138000,  FangWang:fang@example.com, 信息(2)]", rows.toString());
        for (Cursor c : Watched.cursors)
            assertTrue(c.isClosed()); // the search closes what it opened

        // Long-pressing row 0, the phone row, opens an action menu whose item 1 dials the number.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // dial
        Intent dial = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://13800138000", dial.getDataString());
        // Row 2, the messages row, offers writing a message to the contact's phone number.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // write a message
        assertEquals("smsto:13800138000", shadowOf(search).getNextStartedActivity().getDataString());
    }
}
