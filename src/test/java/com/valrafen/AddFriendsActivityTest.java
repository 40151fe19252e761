/*
 * Tests the add-friends hub and its three invite lists. The friend data comes from StubServer and
 * the two SignInService fakes, and the phone-book list reads from a Contacts provider registered
 * under ContactsContract.AUTHORITY. Before each test a fresh account is logged in and the contact
 * state is reset. Service uids vary with nanoTime so that repeated runs don't collide. Each list
 * is read through its InviteAdapter once AccountsSupport.await sees enough rows. Invites are
 * checked through toasts, the posts each service records, the shadow SmsManager, the started
 * intents and the server's friend list.
 */
package com.valrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrafen.common.AppUtils;
import com.valrafen.common.UserSession;
import com.valrafen.common.WeiboLoginManager;
import com.valrafen.common.WeiboManager;
import com.valrafen.friendlist.InviteAdapter;
import com.valrafen.info.AccountInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.signin.SignInService;

/** The add-friends hub and the invite lists: both services' friends and the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityTest {

    /** The phone's contacts: {name, phone} rows with ids from 1, with the photo when one is set; queries fail while down. */
    public static final class Contacts extends ContentProvider {
        static final List<String[]> ROWS = new ArrayList<String[]>();
        static byte[] photo;
        static boolean down;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // While down is set every query throws, which the tests use to make a page load fail.
            if (down) {
                throw new IllegalStateException("contacts unavailable");
            }
            // Photo lookups on the /data path get one row whose data15 column holds the photo
            // bytes, or null when no photo is set.
            if (uri.getPath().equals("/data")) {
                MatrixCursor photos = new MatrixCursor(new String[] {"data15"});
                photos.addRow(new Object[] {photo});
                return photos;
            }
            // The digits of the selection are taken as a contact id, so "contact_id = 3" selects
            // only the third row; a null selection selects every row.
            String id = selection == null ? null : selection.replaceAll("\\D", "");
            if (uri.getPath().contains("phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {"contact_id", "data2", "data1"});
                for (int i = 0; i < ROWS.size(); i++) {
                    if (id == null || id.equals(String.valueOf(i + 1))) {
                        // Row ids start at 1, each phone row has type "2", and the number goes in
                        // data1.
                        phones.addRow(new Object[] {i + 1, "2", ROWS.get(i)[1]});
                    }
                }
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number", "photo_id"});
            for (int i = 0; i < ROWS.size(); i++) {
                if (id == null || id.equals(String.valueOf(i + 1))) {
                    // photo_id is the row id only while a photo is set, so without a photo no
                    // contact points at one.
                    contacts.addRow(new Object[] {i + 1, ROWS.get(i)[0], 1, photo == null ? null : i + 1});
                }
            }
            return contacts;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static final class Recorder extends Handler {
        /**
         * Starts at -99 so that an await for what == 0 can't pass before any message has arrived.
         */
        int what = -99;

        @Override
        public void handleMessage(android.os.Message msg) {
            what = msg.what;
        }
    }

    @Before
    public void account() throws Exception {
        StubServer.ensureRunning();
        // A nanoTime suffix gives each test its own account on the shared server.
        AccountsSupport.loggedIn("inviter" + System.nanoTime());
        Contacts.ROWS.clear();
        Contacts.photo = null;
        Contacts.down = false;
    }

    private static InviteAdapter loaded(final Activity activity, final int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.contacts_list_view);
        // The wrapping HeaderViewListAdapter also counts its header and footer views, so 2 is
        // subtracted to count only data rows.
        AccountsSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 >= rows);
        return (InviteAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static TextView status(InviteAdapter adapter, ListView list, int position) {
        // Builds a fresh row view for the position and returns its status text, whose click starts
        // the invite for that row.
        return (TextView) adapter.getView(position, null, list).findViewById(R.id.item_is_invite);
    }

    /**
     * Finds a row by its account and fails the test if no row has that account.
     */
    private static int find(InviteAdapter adapter, String account) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (account.equals(((AccountInfo) adapter.getItem(i)).account)) {
                return i;
            }
        }
        throw new AssertionError(account + " not in the list");
    }

    @Test
    public void hubHasThreeTabsAndInviteAuthorisesTheService() throws Exception {
        SignInService.FIRST.uid = String.valueOf(1400000 + (int) (System.nanoTime() % 90000));
        final Activity hub = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        assertEquals(3, ((AddFriendsActivity) hub).getTabWidget().getTabCount());
        View invite = hub.findViewById(R.id.invaite_friends);
        assertEquals(View.VISIBLE, invite.getVisibility());
        // Clicking invite binds the first service, shows the "Bound" toast and restarts the hub
        // with curindex 0.
        invite.performClick();
        AccountsSupport.await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(hub).getNextStartedActivity();
        assertEquals(0, again.getIntExtra("curindex", -1));
        AddFriendsActivity reopened = Robolectric.buildActivity(AddFriendsActivity.class, again).setup().get();
        // Once bound, the invite button is GONE on the first tab and INVISIBLE on the third.
        assertEquals(View.GONE, reopened.findViewById(R.id.invaite_friends).getVisibility());
        reopened.getTabHost().setCurrentTab(2);
        assertEquals(View.INVISIBLE, reopened.findViewById(R.id.invaite_friends).getVisibility());
    }

    @Test
    public void firstServiceFriendsAreInvitedByAStatus() throws Exception {
        SignInService.FIRST.uid = String.valueOf(1300000 + (int) (System.nanoTime() % 90000));
        SignInService.FIRST.friends.clear();
        // Each friend is a row of four strings; the second one becomes both the row's nickname and
        // the account that find searches for.
        SignInService.FIRST.friends.add(new String[] {"1399991", "Ida", "f", "null"});
        SignInService.FIRST.friends.add(new String[] {"1399992", "Jo", "m", "null"});
        final Recorder bound = new Recorder();
        WeiboLoginManager.getInstance().loginAndPublish(Robolectric.buildActivity(Activity.class).setup().get(), bound);
        // Waits for the bind callback to report 0 and for the cached friend list to hold both
        // friends.
        AccountsSupport.await(() -> bound.what == 0 && WeiboLoginManager.userCache != null && WeiboLoginManager.userCache.size() == 2);

        AddFriendSinaActivity activity = Robolectric.buildActivity(AddFriendSinaActivity.class).setup().get();
        InviteAdapter adapter = loaded(activity, 2);
        // The first row is the first friend, so rows follow the service's order.
        assertEquals("Ida", ((AccountInfo) adapter.getItem(0)).nickname);
        status(adapter, activity.listView, find(adapter, "Jo")).performClick();
        AccountsSupport.await(() -> "Jo邀请已发送！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The service's latest recorded post must mention the invited friend with an @ prefix.
        assertTrue(SignInService.FIRST.posts.get(SignInService.FIRST.posts.size() - 1)[0].contains("@Jo"));
        // After the invite, the row's status text changes to the you_have_invited string.
        assertEquals(activity.getString(R.string.you_have_invited), status(adapter, activity.listView, find(adapter, "Jo")).getText().toString());
    }

    @Test
    public void aSavedTokenWithoutItsUserStillFetchesTheFriends() throws Exception {
        SignInService.FIRST.uid = String.valueOf(1600000 + (int) (System.nanoTime() % 90000));
        SignInService.FIRST.friends.clear();
        SignInService.FIRST.friends.add(new String[] {"1699991", "Una", "f", "null"});
        WeiboLoginManager.userCache = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Recorder bound = new Recorder();
        WeiboLoginManager.getInstance().loginAndPublish(activity, bound);
        AccountsSupport.await(() -> bound.what == 0 && WeiboLoginManager.userCache != null && WeiboLoginManager.userCache.size() == 1);
        // Removes the saved user info and uid but keeps the rest of the prefs, then clears the
        // in-memory user and cache. The second login must then fetch the friends using only what
        // is left.
        activity.getSharedPreferences("com_weibo_sdk_android", 0).edit().remove("userInf").remove("uid").commit();
        WeiboLoginManager.currentUser = null;
        WeiboLoginManager.userCache = null;
        final Recorder again = new Recorder();
        WeiboLoginManager.getInstance().loginAndPublish(activity, again);
        AccountsSupport.await(() -> again.what == 0 && WeiboLoginManager.userCache != null && WeiboLoginManager.userCache.size() == 1);
    }

    @Test
    public void backClosesTheContactsAndDestroyedPagesLeaveTheList() throws Exception {
        ActivityController<AddFriendABookActivity> contacts = Robolectric.buildActivity(AddFriendABookActivity.class).setup();
        // Both the down and the up event are sent, as a real key press would send them.
        contacts.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        contacts.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(contacts.get().isFinishing());
        ActivityController<AddFriendsActivity> hub = Robolectric.buildActivity(AddFriendsActivity.class).setup();
        // Once destroyed, neither page may stay in the static activities list.
        contacts.pause().stop().destroy();
        hub.pause().stop().destroy();
        assertFalse(AddFriendsActivity.activities.contains(contacts.get()));
        assertFalse(AddFriendsActivity.activities.contains(hub.get()));
    }

    @Test
    public void secondServiceFriendsAreInvited() throws Exception {
        SignInService.SECOND.uid = String.valueOf(2300000 + (int) (System.nanoTime() % 90000));
        SignInService.SECOND.friends.clear();
        SignInService.SECOND.friends.add(new String[] {"2399991", "Kim", "f", "null"});
        final Recorder bound = new Recorder();
        WeiboManager.getInstance().relogin(Robolectric.buildActivity(Activity.class).setup().get(), bound);
        AccountsSupport.await(() -> bound.what == 0);

        AddFriendQQActivity activity = Robolectric.buildActivity(AddFriendQQActivity.class).setup().get();
        InviteAdapter adapter = loaded(activity, 1);
        status(adapter, activity.listView, 0).performClick();
        // The post starts with @, the nickname and a space.
        assertTrue(SignInService.SECOND.posts.get(SignInService.SECOND.posts.size() - 1)[0].startsWith("@Kim "));
    }

    @Test
    public void contactsArePagedWithoutRepeatsAfterARetry() throws Exception {
        AddFriendABookActivity activity = Robolectric.buildActivity(AddFriendABookActivity.class).setup().get();
        final View failed = activity.findViewById(R.id.load_failed_view);
        // No provider is registered yet, so the first load fails and shows the failure view.
        AccountsSupport.await(() -> failed.getVisibility() == View.VISIBLE);

        for (int i = 0; i < 70; i++) {
            Contacts.ROWS.add(new String[] {String.format("Contact %02d", i), String.valueOf(13700000000L + i)});
        }
        // The retry after registering the provider must load the first page of 20 contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        failed.findViewById(R.id.retry).performClick();
        final InviteAdapter adapter = loaded(activity, 20);
        assertEquals(20, adapter.getCount());
        for (int pages = 0; pages < 5 && adapter.getCount() < 70; pages++) {
            final int before = adapter.getCount();
            // The arguments put the last visible item at the end of the list (first 0 + visible 1
            // = total 1), as when scrolled to the bottom, which asks for the next page.
            adapter.onScroll(activity.listView, 0, 1, 1);
            AccountsSupport.await(() -> adapter.getCount() > before);
        }
        Set<String> accounts = new HashSet<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            accounts.add(((AccountInfo) adapter.getItem(i)).account);
        }
        assertEquals(70, adapter.getCount());
        // As many distinct accounts as rows: no contact appears twice across the pages.
        assertEquals(70, accounts.size());
    }

    @Test
    public void aFailedPageIsLoadedByTheRetry() throws Exception {
        for (int i = 0; i < 25; i++) {
            Contacts.ROWS.add(new String[] {"Row " + i, String.valueOf(13710000000L + i)});
        }
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AddFriendABookActivity activity = Robolectric.buildActivity(AddFriendABookActivity.class).setup().get();
        final InviteAdapter adapter = loaded(activity, 20);
        // With 25 contacts the first page holds 20. Taking the provider down makes the next page
        // fail and shows the footer's retry button. The retry after recovery must add the
        // remaining 5.
        Contacts.down = true;
        adapter.onScroll(activity.listView, 0, 1, 1);
        final View retry = adapter.getFooterView().findViewById(R.id.retry);
        AccountsSupport.await(() -> retry.getVisibility() == View.VISIBLE);
        Contacts.down = false;
        retry.performClick();
        AccountsSupport.await(() -> adapter.getCount() == 25);
    }

    @Test
    public void contactPhotosShow() throws Exception {
        AppUtils.createDirs();
        Contacts.photo = FeedSupport.jpeg(8, 8);
        Contacts.ROWS.add(new String[] {"Pia", "13722223333"});
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AddFriendABookActivity activity = Robolectric.buildActivity(AddFriendABookActivity.class).setup().get();
        InviteAdapter adapter = loaded(activity, 1);
        String avatar = ((AccountInfo) adapter.getItem(0)).avatarUrl;
        ImageView icon = (ImageView) adapter.getView(0, null, activity.listView).findViewWithTag(avatar);
        // The row's icon is found by the avatar URL as its tag, and a width of 8 shows the 8x8
        // photo itself is displayed.
        assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void contactsAreInvitedBySmsOrComposerAndUsersAdded() throws Exception {
        String user = AccountsSupport.phone();
        // Registers a real user: request the SMS, read its code and register. The reply's msg
        // field holds the new user id.
        AccountsSupport.post("/api/sendsms", "{\"mobile\":\"" + user + "\",\"type\":0,\"userid\":0}");
        final String userId = AccountsSupport.post("/api/register", "{\"phone\":\"" + user + "\",\"certify\":\""
                + AccountsSupport.sms(user) + "\",\"pwd\":\"secret1\",\"Nick\":\"Lu\",\"Sex\":\"女\"}").getString("msg");
        Contacts.ROWS.add(new String[] {"Lu", user});
        Contacts.ROWS.add(new String[] {"Mo", "13711112222"});
        // Three contacts: the registered user, an unregistered number and a contact with an empty
        // number.
        Contacts.ROWS.add(new String[] {"Nobody", ""});
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AddFriendABookActivity activity = Robolectric.buildActivity(AddFriendABookActivity.class).setup().get();
        InviteAdapter adapter = loaded(activity, 3);
        ListView list = activity.listView;

        // An unregistered number is invited by an SMS sent directly, followed by a toast naming
        // the number.
        status(adapter, list, find(adapter, "13711112222")).performClick();
        AccountsSupport.await(() -> "13711112222邀请已发送！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("13711112222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // A contact with no number opens the SMS composer (ACTION_SENDTO to "smsto:") instead.
        status(adapter, list, find(adapter, "")).performClick();
        AccountsSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        assertEquals("smsto:", composer.getDataString());

        AccountInfo lu = (AccountInfo) adapter.getItem(find(adapter, user));
        // A registered contact is marked available, and clicking it adds a friend; the server's
        // friend list for the current user must then contain the new user id.
        assertTrue(lu.available);
        status(adapter, list, find(adapter, user)).performClick();
        AccountsSupport.await(() -> "添加好友成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(new String(AccountsSupport.get(com.valrafen.common.ApiUrls.friendsUrl + "?userid=" + UserSession.userId
                + "&words="), "UTF-8").contains("userid=" + userId));
    }
}
