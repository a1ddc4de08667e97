/*
 * Runs the SDK's DAOs, managers and database helper against the Robolectric application, each test
 * writing rows one way and reading them back another way. A DAO call is wrapped in
 * startWritableDatabase or startReadableDatabase before it and closeDatabase after it, while the
 * manager and helper calls are made with no DAO open. Every row belongs to user "me", and
 * saveIncoming is the shared way to store a message. Absolute counts, such as the single row left
 * in the whole message table, assume each test starts from an empty database.
 */
package com.renvarex.hxsdk.dbhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.manager.SdkMessageManager;
import com.renvarex.hxsdk.manager.SdkTalkListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The annotation DAOs on the SDK database: tables from the beans, the query forms, update and delete. */
@RunWith(RobolectricTestRunner.class)
public class SdkDaoTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    /**
     * Inserts one message from peer to "me" with isMine 1 and messageType 0, then returns the
     * insert's row id narrowed to int. The talk-list tests count messages saved this way as
     * unread, and the returned id equals get_id when the message is read back.
     */
    private int saveIncoming(String peer, String text) {
        SdkMessage m = new SdkMessage();
        m.setUser_id("me");
        m.setPhone(peer);
        m.setIsMine(1);
        m.setMessageType(0);
        m.setMessage(text);
        m.setTime(System.currentTimeMillis());
        SdkMessageDao dao = new SdkMessageDao(ctx);
        dao.startWritableDatabase(false);
        int id = (int) dao.insert(m);
        dao.closeDatabase();
        return id;
    }

    @Test
    public void incomingMessagesBuildTheTalkList() {
        SdkContactsDao contacts = new SdkContactsDao(ctx);
        contacts.startWritableDatabase(false);
        SdkContacts friend = new SdkContacts("13800000001", "Lily");
        friend.setUser_id("me");
        friend.setSortLetters("L");
        assertTrue(contacts.insert(friend) > 0);
        contacts.closeDatabase();

        saveIncoming("13800000001", "hi");
        saveIncoming("13800000001", "are you there");

        List<SdkTalk> talks = SdkTalkListManager.getUserTalkList(ctx, "me", 1);
        assertEquals(1, talks.size());
        SdkTalk talk = talks.get(0);
        assertEquals("13800000001", talk.getMsisdn());
        // No saved message carries a name, so "Lily" can only come from the contact row matched on
        // the peer's number.
        assertEquals("Lily", talk.getNname());
        // The talk shows the newest message's text, and its unread count covers both messages.
        assertEquals("are you there", talk.getContent());
        assertEquals(2, talk.getNoReadCount());
        assertFalse(talk.isFilter());
        assertEquals(2, SdkTalkListManager.queryNoReadMessageNum(ctx, "me", "13800000001"));
    }

    @Test
    public void queryFormsUpdateAndDeleteOnMessages() {
        int first = saveIncoming("13800000002", "one");
        int second = saveIncoming("13800000002", "two");
        // This row for a second peer must survive the per-peer deletes below; it is the one row
        // queryCount(null, null) still finds at the end.
        saveIncoming("13800000003", "other peer");

        SdkMessageDao dao = new SdkMessageDao(ctx);
        dao.startReadableDatabase();
        assertEquals(2, dao.queryCount(" user_id =? and phone =? ", new String[]{"me", "13800000002"}));
        // Ordering by " _id desc " with limit "1" keeps only the highest id, which the test
        // expects to be the second insert.
        List<SdkMessage> newest = dao.queryList(null, " user_id=? and phone=? ", new String[]{"me", "13800000002"},
                null, null, " _id desc ", "1");
        dao.closeDatabase();
        assertEquals(1, newest.size());
        assertEquals(second, newest.get(0).get_id());

        SdkMessage one = SdkMessageManager.getMessageOne(ctx, first);
        assertEquals("one", one.getMessage());
        // sendStatus reads 0 and msgid reads null because saveIncoming sets neither.
        assertEquals(0, one.getSendStatus());
        assertNull(one.getMsgid());

        // update writes by the @Id value; unset (null) fields stay NULL
        one.setMessage("one, edited");
        dao.startWritableDatabase(false);
        assertEquals(1, dao.update(one));
        dao.closeDatabase();
        // As the assertions below show, this moves the message from sendStatus 0 to -1 and leaves
        // its edited text and null msgid as they were.
        SdkMessageManager.updateSendingToFialure(ctx, "me");
        SdkMessage edited = SdkMessageManager.getMessageOne(ctx, first);
        assertEquals("one, edited", edited.getMessage());
        assertEquals(-1, edited.getSendStatus());
        assertNull(edited.getMsgid());

        SdkMessageManager.removeSdkMessage(ctx, first);
        assertNull(SdkMessageManager.getMessageOne(ctx, first));
        // After the single-row delete by id, this deletes the rest of the conversation by user and
        // peer, which here is only the second message.
        SdkMessageManager.removeSdkMessage(ctx, "me", "13800000002");
        dao.startReadableDatabase();
        assertEquals(0, dao.queryCount(" user_id =? and phone =? ", new String[]{"me", "13800000002"}));
        // A null selection and null args count the whole table, so only the other peer's row
        // remains.
        assertEquals(1, dao.queryCount(null, null));
        dao.closeDatabase();
    }

    @Test
    public void subclassTablesCarryTheSortColumnsOfSortModel() {
        GongZhongHao a = new GongZhongHao();
        a.setMsisdn("95501");
        a.setNname("Alpha");
        a.setUser_id("me");
        a.setSortName("ALPHA");
        a.setSortLetters("A");
        GongZhongHao b = new GongZhongHao();
        b.setMsisdn("95502");
        b.setHxname("Bank");
        b.setUser_id("me");
        b.setSortName("BANK");
        b.setSortLetters("B");

        GongZhongHaoDao dao = new GongZhongHaoDao(ctx);
        dao.startWritableDatabase(true);
        assertEquals(2, dao.insertList(Arrays.asList(a, b)).length);
        dao.closeDatabase();

        dao.startReadableDatabase();
        String[] letters = dao.queryLetters("me");
        // Only three columns are read. "%AN%" matches "BANK" but not "ALPHA", so one row comes
        // back, and columns it did not read, such as sortName, stay null.
        List<GongZhongHao> found = dao.queryList(new String[]{"msisdn", "detail", "nname"}, "user_id=? and sortName like ?",
                new String[]{"me", "%AN%"}, null, null, null, null);
        dao.closeDatabase();
        assertArrayEquals(new String[]{"A", "B"}, letters);
        assertEquals(1, found.size());
        assertEquals("95502", found.get(0).getMsisdn());
        assertNull(found.get(0).getSortName());
        // findGzh is called after closeDatabase and still finds the row by number and user, with
        // the hxname that was set on b.
        assertEquals("Bank", dao.findGzh("95502", "me").getHxname());
    }

    @Test
    public void serverIdsAreKeptAndFailuresReturnNoRows() {
        List<NotDisturb> presets = new com.google.gson.Gson().fromJson(
                "[{\"id\":7,\"content\":\"busy\"},{\"id\":9,\"content\":\"driving\"}]",
                new com.google.gson.reflect.TypeToken<List<NotDisturb>>() {}.getType());
        SdkNotDisturbDao dao = new SdkNotDisturbDao(ctx);

        // no open database: nothing is thrown, the caller sees no rows / -1
        assertTrue(dao.queryList(null, null).isEmpty());
        assertEquals(-1, dao.insert(presets.get(0)));

        dao.startWritableDatabase(false);
        // The row ids come back as 7 and 9, the ids from the JSON, not numbers assigned on insert.
        long[] rowIds = dao.insertList(presets, false);
        // Inserting id 7 a second time gives -1 instead of throwing.
        assertEquals(-1, dao.insert(presets.get(0), false));
        assertEquals(1, dao.delete(7));
        List<NotDisturb> left = dao.queryList(null, null);
        dao.closeDatabase();
        assertArrayEquals(new long[]{7, 9}, rowIds);
        assertEquals(1, left.size());
        assertEquals(9, left.get(0).getId());
        assertEquals("driving", left.get(0).getContent());
    }

    @Test
    public void upgradeRecreatesTablesAndTriggers() {
        saveIncoming("13800000004", "before");
        SdkDBHelper helper = new SdkDBHelper(ctx);
        SQLiteDatabase db = helper.getWritableDatabase();
        // onUpgrade is called by hand from 84 to 85 on an open database; the empty talk list
        // afterwards shows that the stored data is gone.
        helper.onUpgrade(db, 84, 85);
        helper.close();

        assertTrue(SdkTalkListManager.getUserTalkList(ctx, "me", 1).isEmpty());
        // A message saved after the upgrade must still produce a talk with one unread message.
        // This is the step that checks the triggers were recreated, not just the tables.
        saveIncoming("13800000004", "after");
        List<SdkTalk> talks = SdkTalkListManager.getUserTalkList(ctx, "me", 1);
        assertEquals(1, talks.size());
        assertEquals("after", talks.get(0).getContent());
        assertEquals(1, talks.get(0).getNoReadCount());
    }

    @Test
    public void addContactToSqlLiteUpdatesTheExistingRow() {
        SdkContactsDao dao = new SdkContactsDao(ctx);
        // The helper is handed an unopened DAO. The second call, with the same number and user,
        // updates the first row instead of adding a new one.
        ContactsDataHelper.addContactToSqlLite(dao, new SdkContacts("13800000005", "Tom"), "me");
        ContactsDataHelper.addContactToSqlLite(dao, new SdkContacts("13800000005", "Jerry"), "me");

        dao.startReadableDatabase();
        List<SdkContacts> rows = dao.queryList(" msisdn=? and user_id=? ", new String[]{"13800000005", "me"});
        dao.closeDatabase();
        assertEquals(1, rows.size());
        assertEquals("Jerry", rows.get(0).getNname());
        // The test never sets the sort letter, so it is filled from the new name: J for Jerry.
        assertEquals("J", rows.get(0).getSortLetters());
    }

    /** One DAO used on two threads at once (the book reads on a worker while the UI thread saves): one thread's close leaves the other's open. */
    @Test
    public void aCloseOnOneThreadLeavesAnotherThreadsReadOpen() throws Exception {
        SdkContactsDao dao = new SdkContactsDao(ctx);
        ContactsDataHelper.addContactToSqlLite(dao, new SdkContacts("13800000006", "Tom"), "me");
        dao.startReadableDatabase();
        Thread other = new Thread(() -> {
            dao.startReadableDatabase();
            dao.closeDatabase();
        });
        other.start();
        // join makes the other thread's closeDatabase finish before the query, so the query
        // depends only on the main thread's own open.
        other.join();
        assertEquals(1, dao.queryList(" user_id=? ", new String[]{"me"}).size());
        dao.closeDatabase();
    }
}
