/*
 * Exercises the CacheManager singleton and the DiskCache behind it. A stored answer comes back
 * from get and still does after release forces a reread from its file. A short answer and a key
 * never stored both give null. An entry written straight into the disk cache with a past expiry is
 * removed by get. The @After release closes the singleton so each test starts from what is on
 * disk.
 */
package com.dordavia.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

import app.common.support.core.util.codec.Crypto;
import app.editor.media.cache.DiskCache;

/**
 * Job 3: answers kept on disk through the cache manager the app's start sets up, read back until
 * they expire.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    /**
     * The second test expects a shorter answer to read as null, while this one must come back
     * unchanged.
     */
    static final String ANSWER = "{\"status\":true,\"data\":[{\"id\":7,\"title\":\"Birthday\",\"zip\":\"t7.zip\"}]}";

    @After
    public void release() {
        CacheManager.getInstance().release();
    }

    @Test
    public void aStoredAnswerIsReadBackFromDisk() {
        CacheManager.getInstance().put("template_list", ANSWER);
        assertEquals(ANSWER, CacheManager.getInstance().get("template_list"));
        // closed and opened again, the entry is read from its file
        CacheManager.getInstance().release();
        assertEquals(ANSWER, CacheManager.getInstance().get("template_list"));
    }

    @Test
    public void shortAnswersAndUnknownKeysReadAsNull() {
        CacheManager.getInstance().put("status", "{\"status\":true}");
        // Reads the same as the key never stored below.
        assertNull(CacheManager.getInstance().get("status"));
        assertNull(CacheManager.getInstance().get("never_stored"));
    }

    @Test
    public void anExpiredEntryIsDroppedWhenRead() throws Exception {
        CacheManager manager = CacheManager.getInstance();
        CacheManager.CacheInfo old = new CacheManager.CacheInfo(ANSWER);
        // One millisecond in the past, so any later read finds the entry expired.
        old.expireTime = System.currentTimeMillis() - 1;
        DiskCache.Editor editor = manager.cache.edit("old_list");
        OutputStream out = editor.newOutputStream(0);
        // The entry is written through the disk cache's editor as the JSON of a CacheInfo, the
        // form get reads, so the hand-set expiry is what get sees.
        out.write(Crypto.toJson(old).getBytes());
        out.close();
        editor.commit();

        assertNull(manager.get("old_list"));
        // Checking the raw cache too shows get deleted the expired entry rather than only hiding
        // it.
        assertNull(manager.cache.get("old_list"));
    }
}
