/*
 * Collects operation keys, each packed with a group number, without duplicates, and serializes the
 * pending set. encode writes a release flag and the key list, then empties the list, so each
 * queued key goes out in one encode call.
 */
package com.alvaza.internal.core.rebuild;

import com.alvaza.internal.editor.util.MarshallBuffer;

import java.util.ArrayList;

public class RebuildOpList {
    public ArrayList<Long> keys = new ArrayList<Long>();

    public boolean addOp(long keyCode) {
        return addOp(keyCode, 0);
    }

    public boolean addOp(long keyCode, int group) {
        boolean ret;
        Long f;
        Long k;
        // The group sits at bit 16 and above, with keyCode ORed into the low bits. Example: group
        // 2 and key 5 give 131072 | 5 = 131077, and the key 4 it cancels is 131076.
        long groupBits = (long) group << 16;
        k = groupBits | keyCode;
        // key 5 cancels a pending key 4 of the same group
        if (keyCode == 5L) {
            f = groupBits | 4L;
            if (keys.contains(f)) {
                keys.remove(f);
                return true;
            }
        }
        if (!keys.contains(k)) {
            ret = keys.add(k);
        } else {
            ret = true;
        }
        return ret;
    }

    public byte[] encode(boolean release) {
        MarshallBuffer buf = MarshallBuffer.obtain();
        try {
            // Returns null when nothing is queued, and the finally still recycles the obtained
            // buffer.
            if (keys.size() <= 0)
                return null;
            buf.writeBoolean(release);
            buf.writeList(keys);
            keys.clear();
            return buf.marshall();
        } finally {
            buf.recycle();
        }
    }

    public void clear() {
        keys.clear();
    }
}
