/*
 * Static support for a MIDP game, plus a small instance type that wraps a drawing surface. Sound
 * players are built from in-memory data under a two-thread lock. startPlayer realizes a player and
 * prefetches it into a fixed slot table, evicting an older one when no slot fits. Every lock()
 * must be paired with one decrement of lockCounts[lockIndex(current thread)]. Input flows through
 * queueEvent, the key mappers, navigate and processInput, which turns touches into menu key bits
 * for endFrame. Small saved entries share one record store, read through the record* cursor that
 * openRecord leaves behind, and the remaining methods read packed layout and text data and run
 * menu screens and ball logic over PackedText's shared static fields.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

/**
 * Instances carry a surface's size, clip and graphics; every other member is static and shared
 * across the program.
 */
public final class Platform {

    public int tag;
    /**
     * Clip rectangle as x, y, width, height; init sets it to the whole surface starting at 0,0.
     */
    public short[] clip;
    /**
     * Copy of the three ints given to the constructor: width, height and a third value, which
     * newIntTriple sets to 24 when the surface comes from a Bitmap.
     */
    public int[] size;
    /**
     * Only the Bitmap constructor sets this; a surface built from an int array leaves it null.
     */
    public Graphics graphics;
    /**
     * Holder of the lazily created singletons (root sound node, options, vibration config, pools,
     * counters); the getters below create them on first use, so state must be set before any of
     * them runs.
     */
    public static AppState state;
    public static Object monitor;
    public static GameMidlet midlet;
    public static BaseScreen menuState;
    /**
     * Canvas whose getGameAction the key mappers ask for codes they do not map directly; while it
     * is null that lookup throws and is caught, so the key maps to 0.
     */
    public static Canvas canvas;
    /**
     * Index of the thread that must yield in lock(); each thread hands the turn to the other
     * before it waits.
     */
    public static int lockTurn;
    /**
     * Hold counts per thread, indexed by lockIndex: 1 for the game thread, 0 for any other. lock()
     * raises the caller's count, and callers release by decrementing it themselves.
     */
    public static int[] lockCounts;
    public static long timestamp;
    public static Platform instance;
    public static int status;
    public static boolean enabled;
    public static GameMidlet hostMidlet;
    /**
     * Number of entries scanned in the slots and ids arrays of the root's sibling node, so at most
     * this many players are prefetched at once by startPlayer.
     */
    public static short playerSlotCount;
    /**
     * Source array for the zero-length records openRecord appends; only offset 0 with length 0 is
     * passed, so its contents are never read.
     */
    public static byte[] emptyRecord;
    // start-up settings of the SDK core (set in PackedText's static block)
    public static int instanceCount;
    public static int[] screenSize;
    public static long frameDelay;
    public static int splashTime;
    public static short minScale;
    public static PackedText pendingMessage;
    public static GameImage pendingImage;
    public static int focusedItem;
    public static int pressedItem;
    public static Message message;
    /**
     * Cursor left by openRecord for readRecord, saveRecord, recordLength and hasRecord: the open
     * store, which those callers close, the record bytes, the offset of the matching entry's tag
     * byte, the record number 1..32, the tag and whether the entry was found.
     */
    public static RecordStore recordStore;
    public static byte[] recordData;
    public static int recordOffset;
    public static int recordId;
    public static int recordTag;
    public static boolean recordFound;
    public short[] flashRect = new short[4];
    public int flashCount;
    public static boolean repaintAfterShow;
    public static int suspendGapMillis = 5000; // TickThread: a tick gap longer than this (ms) means the game was suspended

    /**
     * Surface of the given size; arr needs at least three entries (width, height and a third
     * value), and graphics stays null.
     */
    public Platform(int[] arr) {
        init(arr, this);
    }
    
    /**
     * Surface over a bitmap image; the bitmap must be an ImageResource, because its image supplies
     * the Graphics used for drawing.
     */
    public Platform(Bitmap surface) {
        init(newIntTriple(surface.width, surface.height), this);
        this.graphics = ((ImageResource) surface).image.getGraphics();
    }
    
    /**
     * Copies the first three ints into a new size array and sets clip to the whole area from 0,0.
     * Width and height are cut to shorts for the clip, so values above 32767 wrap to negative.
     */
    private static void init(int[] arr, Platform p) {
        int[] dims = new int[3];
        dims[0] = arr[0];
        dims[1] = arr[1];
        dims[2] = arr[2];
        p.size = dims;
        
        short width = (short) arr[0];
        short height = (short) arr[1];
        short[] rect = new short[4];
        rect[0] = 0;
        rect[1] = 0;
        rect[2] = width;
        rect[3] = height;
        p.clip = rect;
    }

    public static void startPlayer(Node nodeRef) {
        // Sound calls may name any node; the child links are followed to the first node of type 2,
        // which carries the player entry. The chain must reach such a node, or a null child
        // throws.
        while (nodeRef.type != 2) {
            nodeRef = nodeRef.child;
        }

        PlayerEntry entryRef = nodeRef.secondary;

        // Only a player that exists and is REALIZED enters the slot search. getPlayerState returns
        // 0 when there is no player, so createPlayer is tried only in that case. A player already
        // PREFETCHED or STARTED skips straight to the start step below.
        if ((getPlayerState(entryRef) != 0 || createPlayer(entryRef)) && getPlayerState(entryRef) == Player.REALIZED) {
            Node rootNode = getRootNode();
            boolean mayTakeFree = true;
            boolean loaded = false;
            // Retry loop in which each pass holds the lock once, released at the bottom. A pass
            // that prefetches into a slot leaves through break attempt without setting loaded, so
            // the next pass sees PREFETCHED and ends. A failed prefetch clears mayTakeFree, so the
            // retry must evict a player.
            while (!loaded) {
                lock();
                attempt: {
                    try {
                        if (entryRef.player.getState() != Player.PREFETCHED) {
                            Node node = rootNode.sibling;
                            String mimeType = entryRef.mimeType;
                            boolean takeFree = mayTakeFree;
                            // Search state: the oldest occupied slot of any type, used while no
                            // same-type player has been seen, and the oldest slot holding this
                            // mime type, used once one has. Ids are allocation numbers taken from
                            // node.count, so a lower id means the player was loaded earlier.
                            int oldestId = Integer.MAX_VALUE;
                            int oldestSlot = -1;
                            boolean typeInUse = false;
                            PlayerEntry[] slotArr = node.slots;
                            int oldestSameId = Integer.MAX_VALUE;
                            int oldestSameSlot = -1;
                            short sameTypeCount = 0;

                            // Nested hold so the slot table stays consistent during the scan; each
                            // way out of the search block drops exactly this one level before
                            // prefetch runs.
                            lock();
                            int slot = 0;
                            while (true) {
                                search: {
                                    if (slot < playerSlotCount) {
                                        if (slotArr[slot] == null) {
                                            // a free slot is taken as long as no player of this type is loaded
                                            if (takeFree && !typeInUse) {
                                                // The free-slot path releases the nested hold here;
                                                // slot still indexes the free entry, which the code
                                                // after the search block fills.
                                                lockCounts[lockIndex(Thread.currentThread())]--;
                                                break search;
                                            }
                                        } else if (slotArr[slot].mimeType == mimeType) {
                                            sameTypeCount++;
                                        }

                                        // For each of the three handled types, the first same-type
                                        // player found marks the type as in use. Any other mime
                                        // type never sets typeInUse and so keeps taking free
                                        // slots. The flag only reflects the slots scanned so far.
                                        if (mimeType.equals("audio/midi")) {
                                            if (sameTypeCount == 1) {
                                                typeInUse = true;
                                            }
                                        } else if (mimeType.equals("audio/x-wav")) {
                                            if (sameTypeCount == 1) {
                                                typeInUse = true;
                                            }
                                        } else if (mimeType.equals("audio/amr") && sameTypeCount == 1) {
                                            typeInUse = true;
                                        }
                                        if (slotArr[slot] != null && slotArr[slot].mimeType == mimeType
                                                && node.ids[slot] < oldestSameId) {
                                            oldestSameId = node.ids[slot];
                                            oldestSameSlot = slot;
                                        }
                                        // The overall oldest slot is tracked only until typeInUse
                                        // becomes true; after that only the same-type candidate
                                        // matters.
                                        if (node.ids[slot] < oldestId && !typeInUse && slotArr[slot] != null) {
                                            oldestId = node.ids[slot];
                                            oldestSlot = slot;
                                        }
                                        slot++;
                                        continue;
                                    }

                                    // When a player of this type is loaded, it becomes the victim
                                    // instead of a player of another type. Example: slot 0 holds a
                                    // midi player with id 4 and slot 1 a wav player with id 2;
                                    // starting another midi player picks slot 0, not the older wav
                                    // player.
                                    if (typeInUse) {
                                        oldestSlot = oldestSameSlot;
                                    }

                                    // Eviction: the victim is deallocated when it is the entry
                                    // under the first child of the root's first child (the n == 0
                                    // test), and any other victim is closed through closePlayer.
                                    // Both paths remove it from the slot table.
                                    if (oldestSlot != -1) {
                                        PlayerEntry runningRef = slotArr[oldestSlot];
                                        int n = 0;
                                        while (true) {
                                            if (n > 0) {
                                                closePlayer(runningRef);
                                                break;
                                            }
                                            if (getRootNode().children[n].child.primary.child == runningRef) {
                                                lock();
                                                try {
                                                    removePlayerRef(runningRef, getRootNode().sibling);
                                                    // deallocate returns a prefetched player to
                                                    // REALIZED, so this entry can be prefetched again
                                                    // later without building a new player.
                                                    runningRef.player.deallocate();
                                                } catch (Throwable t) { }
                                                lockCounts[lockIndex(Thread.currentThread())]--;
                                                break;
                                            }
                                            n++;
                                        }
                                    }
                                    lockCounts[lockIndex(Thread.currentThread())]--;
                                    // slot now names the freed victim slot, or -1 when no slot was
                                    // free and nothing could be evicted.
                                    slot = oldestSlot;
                                }
                                // With no slot the search loop is left, loaded is then set and the
                                // player stays REALIZED, so the start step below does nothing for
                                // it.
                                if (slot == -1) {
                                    break;
                                }
                                // prefetch runs with only the outer hold; if it throws, the catch
                                // below forces eviction on the next pass.
                                entryRef.player.prefetch();
                                Node node2 = rootNode.sibling;

                                lock();
                                node2.slots[slot] = entryRef;
                                // The slot gets the next allocation number, which makes it the
                                // newest candidate when a later call chooses a victim.
                                node2.ids[slot] = node2.count++;
                                lockCounts[lockIndex(Thread.currentThread())]--;
                                break attempt;
                            }
                        }
                        loaded = true;
                    } catch (Throwable e1) {
                        mayTakeFree = false;
                    }
                }
                lockCounts[lockIndex(Thread.currentThread())]--;
            }
        }
        // Start step, reached by every call: only a PREFETCHED player is started, and only while
        // the root node is not muted (setMuted sets root.active). Volume is applied just before
        // the start.
        lock();
        try {
            if (getPlayerState(entryRef) == Player.PREFETCHED) {
                if (!getRootNode().active) {
                    applyVolume(nodeRef);
                    if (nodeRef.visible) {
                        nodeRef.visible = false;
                    }
                    entryRef.player.start();
                }
            }
        } catch (Throwable e2) {
            // A failed start is retried by recursion. The count on the node limits this to 20
            // retries, so a player that keeps failing gives up.
            if (nodeRef.count < 20) {
                nodeRef.count++;
                startPlayer(nodeRef);
            }
        }
        lockCounts[lockIndex(Thread.currentThread())]--;
    }
    
    public static void queueEvent(short type, short arg1, short arg2, GameMidlet midlet) {
        // Events are dropped while the midlet is paused or suspended, except type 6, which must
        // get through to undo the pause.
        if (!midlet.paused && !midlet.suspended || type == 6) {
            switch (type) {
                // Type 5 pauses: it remembers the mute state for type 6 to restore, mutes, which
                // stops the players, and calls vibrate with 0 to stop any vibration. Clearing the
                // queue discards the events queued before the pause.
                case 5:
                    midlet.paused = true;
                    midlet.wasMuted = getRootNode().active;
                    setMuted(true);
                    vibrate(0, getVibrationConfig().vibration);
                    synchronized (midlet.eventQueue) {
                        midlet.eventCount = 0;
                    }
                    break;
                case 6:
                    setMuted(midlet.wasMuted);
                    break;
                default:
                    break;
            }
            boolean accept = true;
            synchronized (midlet.eventQueue) {
                // Capacity per type: types 1 and 9 are refused once 5 events are queued, types 5
                // and 6 at 8, and any other type at 6. Pause and resume therefore keep room after
                // ordinary input has filled the queue.
                switch (type) {
                    case 1:
                    case 9:
                        if (midlet.eventCount >= 5) {
                            accept = false;
                        }
                        break;
                    case 5:
                    case 6:
                        if (midlet.eventCount >= 8) {
                            accept = false;
                        }
                        break;
                    default:
                        if (midlet.eventCount >= 6) {
                            accept = false;
                        }
                        break;
                }
                if (accept) {
                    // Packs the event into one long: type in bits 48-63, arg1 in 32-47, arg2 in
                    // 16-31, with bits 0-15 zero. The masks stop a negative short from
                    // sign-extending over the fields above it. Example: type 2, arg1 3, arg2 -1
                    // gives 0x00020003FFFF0000.
                    midlet.eventQueue[midlet.eventCount++] = (long) type << 48 | (long) arg1 << 32 & 0xffff00000000L
                            | (long) arg2 << 16 & 0xffff0000L;
                }
            }
        }
    }
    
    /**
     * Maps a raw key code to the game's key ids: 1-4 for directions, 7 for fire, 10 and 13-16 for
     * special keys, 17-26 for digits, and 0 for no mapping. Explicit codes are checked first, then
     * digits, '#' and '*', and finally the canvas game action.
     */
    public static int mapKeyCode(int keyCode) {
        // The four codes -9996 to -9999 give 1 to 4, the same ids that the UP, DOWN, LEFT and
        // RIGHT game actions get below; 9999 gives 7, the FIRE id.
        if (keyCode == -9996) {
            return 1;
        }
        if (keyCode == -9997) {
            return 2;
        }
        if (keyCode == -9998) {
            return 3;
        }
        if (keyCode == -9999) {
            return 4;
        }
        if (keyCode == 99999) {
            return 9;
        }
        if (keyCode == -8) {
            return 10;
        }
        if (keyCode == 42) {
            return 16;
        }
        if (keyCode == 35) {
            return 15;
        }
        if (keyCode == 9999) {
            return 7;
        }
        if (keyCode == -6) {
            return 13;
        }
        if (keyCode == -7) {
            return 14;
        }
        if (keyCode == -10) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        if (keyCode == 99999) {
            return 0;
        }
        int result;
        // Digits '0' to '9' (codes 48-57) map to 17-26; for example '5' (53) gives 53 - 48 + 17 =
        // 22.
        if (keyCode >= 48 && keyCode <= 57) {
            result = keyCode - 48 + 17;
        } else {
            switch (keyCode) {
                case 0:
                    result = 0;
                    break;
                case 35:
                    result = 15;
                    break;
                case 42:
                    result = 16;
                    break;
                default: {
                    int mapped;
                    if (keyCode >= 48 && keyCode <= 57) {
                        mapped = keyCode - 48 + 17;
                    } else {
                        switch (keyCode) {
                            case 8:
                                mapped = 10;
                                break;
                            case 35:
                                mapped = 15;
                                break;
                            case 42:
                                mapped = 16;
                                break;
                            default:
                                mapped = 0;
                                break;
                        }
                    }
                    result = mapped;
                    if (mapped != 0) {
                        result = mapped;
                        break;
                    }
                    // Only codes with no direct mapping reach getGameAction. It can throw for a
                    // code the device does not know, and the catch then leaves result at 0.
                    try {
                        int gameAction = canvas.getGameAction(keyCode);
                        switch (gameAction) {
                            case Canvas.UP:
                                result = 1;
                                break;
                            case Canvas.LEFT:
                                result = 3;
                                break;
                            case Canvas.RIGHT:
                                result = 4;
                                break;
                            case Canvas.DOWN:
                                result = 2;
                                break;
                            case Canvas.FIRE:
                                result = 7;
                                break;
                            default:
                                break;
                        }
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Handles a press or release of key id on screen. valueTable keeps at most one held id per
     * group, and the screen's listener is told of each press and release with the remapped target
     * id. Ids 11 and 12 change the master volume instead, and id 0 is ignored.
     */
    public static final void navigate(int id, boolean isRelease, BaseScreen screen) {
        while (true) {
            switch (id) {
                case 0:
                    return;
                case 11:
                    if (!isRelease) {
                        Node node = Platform.state.root;
                        // Volume moves by 51 on press only; setVolumeLevel clamps the value to
                        // 0..255, so five presses cover the whole range.
                        setVolumeLevel((short) (node.volume + 51), node);
                    }
                    return;
                case 12:
                    if (!isRelease) {
                        Node node = Platform.state.root;
                        setVolumeLevel((short) (node.volume - 51), node);
                    }
                    return;
                default: {
                    // keyTable serves twice: indexed by a key it gives a remapped target (0 means
                    // none), and indexed by that target it gives the target's group.
                    int targetId = id;
                    if (screen.keyTable[id] != 0) {
                        targetId = screen.keyTable[id];
                    }
                    short group = screen.keyTable[targetId];
                    short selectedId = screen.valueTable[group];
                    // Releasing the held key clears the group and, if that key was the screen's
                    // current state, the state too, then reports the release to the listener.
                    if (isRelease) {
                        if (selectedId == id) {
                            screen.valueTable[group] = 0;
                            if (screen.state == id) {
                                screen.state = 0;
                            }
                            ((ScreenState) screen).listener.handleKey(targetId, false);
                            return;
                        }
                        // On a multi screen, releasing a key that is not held releases whichever
                        // key of the group is held instead.
                        if (screen.multi) {
                            isRelease = true;
                            id = selectedId;
                            continue;
                        }
                    } else if (selectedId != 0) {
                        if (group != 0) {
                            short selectedTarget = selectedId;
                            if (screen.keyTable[selectedId] != 0) {
                                selectedTarget = screen.keyTable[selectedId];
                            }
                            if (selectedTarget == targetId) {
                                return;
                            }
                        }
                        navigate(selectedId, true, screen);
                        if (!screen.multi) {
                            isRelease = false;
                            continue;
                        }
                    } else {
                        // The first press in an empty group is recorded as held and as the screen
                        // state, and mode is set to Integer.MAX_VALUE before the listener hears
                        // the press.
                        screen.valueTable[group] = (short) id;
                        screen.state = id;
                        screen.mode = Integer.MAX_VALUE;
                        ((ScreenState) screen).listener.handleKey(targetId, true);
                    }
                    return;
                }
            }
        }
    }
    
    /**
     * Finds the entry for recId in the shared record store, leaving the store open and the result
     * in the record* fields; callers close the store. Ids split as record = recId % 32 + 1 and tag
     * = recId / 32, so 32 ids share each record: recId 99 is record 4, tag 3.
     */
    public static void openRecord(int recId, boolean allowCreate) {
        try {
            // recordFound starts true and every failure path turns it false, so callers can test
            // it even after an exception.
            recordFound = true;
            recordId = recId % 32 + 1;
            recordTag = (byte) (recId / 32);
            recordStore = RecordStore.openRecordStore("DataStore", true);
            recordOffset = 0;
            // With allowCreate, empty records are appended until record recordId exists; a store
            // of 2 records with recordId 4 gains records 3 and 4.
            if (allowCreate) {
                for (int i = recordStore.getNumRecords() + 1; i <= recordId; i++)
                    recordStore.addRecord(emptyRecord, 0, 0);
            } else if (recordStore.getNumRecords() < recordId) {
                recordFound = false;
                return;
            }
            // getRecord returns null for a record with no data, which is how a fresh record looks,
            // and that counts as not found.
            recordData = recordStore.getRecord(recordId);
            if (recordData == null) {
                recordFound = false;
                return;
            }
            // entries are: tag byte, 16-bit length, payload
            while (recordOffset < recordData.length && recordData[recordOffset] != recordTag)
                recordOffset += 3 + ((recordData[recordOffset + 1] & 0xFF) << 8) + (recordData[recordOffset + 2] & 0xFF);
            // The walk stops at the matching tag byte, or at the end when no entry has the tag.
            // Example: looking for tag 5 in bytes 3,0,2,x,y,5,... skips the tag-3 entry of 3 + 2
            // bytes and stops at offset 5.
            recordFound = (recordOffset < recordData.length);
        } catch (Exception e) {
            recordFound = false;
            return;
        } 
    }
    
    /**
     * Reads a whole classpath resource one byte at a time into a growing ByteBuffer and returns an
     * exact-length copy. The name is made absolute with a leading '/', and the resource must
     * exist. An IOException during a read counts as end of stream, so the bytes read up to then
     * are returned.
     */
    public static byte[] readResourceBytes(String name) {
        InputStream is = System.out.getClass().getResourceAsStream("/" + name);
        ByteBuffer buf = new ByteBuffer();
        int b;
        try {
            b = is.read();
        } catch (IOException e) {
            b = -1;
        } 
        while (b != -1) {
            byte value = (byte) b;
            int pos = buf.length;
            int newSize = pos + 1;
            int capacity = newSize;
            int length;
            // Growth rule: when the array is full it grows by buf.capacity bytes if that step
            // exceeds the single byte needed, otherwise to exactly the needed size. Example: a
            // full 32-byte array with a step of 16 becomes 48 bytes.
            if (buf.data == null) {
                length = 0;
            } else {
                length = buf.data.length;
            }
            if (length < newSize) {
                if (newSize - length < buf.capacity) {
                    capacity = length + buf.capacity;
                }
                byte[] grown = new byte[capacity];
                for (int i = 0; i < buf.length; i++) {
                    grown[i] = buf.data[i];
                }
                buf.data = grown;
            }
            buf.data[pos] = value;
            buf.length = newSize;
            try {
                b = is.read();
            } catch (IOException e) {
                b = -1;
            }
        } 
        try {
            is.close();
        } catch (IOException e) {
        }
        // The result is trimmed to the number of bytes actually read, so the buffer's spare
        // capacity is not returned.
        byte[] data = new byte[buf.length];
        for (int i = 0; i < buf.length; i++)
            data[i] = buf.data[i];
        return data;
    }
    
    /**
     * Hands url to the platform by exiting the midlet with openUrl set; exitMidlet makes the
     * platformRequest and then calls notifyDestroyed. Returns false for an empty url and when the
     * exit throws.
     */
    public static final boolean launchBrowser(StringBuf url) {
        boolean success;
        if (url.data[0] == 0) {
            success = false;
        } else {
            String target = toJavaString(url);
            GameMidlet mid = Platform.midlet;
            boolean launched = false;
            // Reads the Browser-Launch-Enabled application property into a PropertyStore;
            // getAppProperty gives the text NULL when the property is absent.
            StringBuf propKey = toStringBuf("Browser-Launch-Enabled");
            PropertyStore ps = new PropertyStore();
            String propVal = toJavaString(propKey);
            StringBuf result = ps.value;
            StringBuf store = toStringBuf(getAppProperty(propVal));
            copyStrings(store.data, shortLength(store.data), result);
            toJavaString(ps.value);
            try {
                mid.openUrl = true;
                mid.url = target;
                exitMidlet(mid);
                launched = true;
            } catch (Throwable t) {
            }
            success = launched;
        }
        return success;
    }

    /**
     * Stops the player of the first type-2 node under nodeRef and rewinds it. Two holds are taken:
     * the first is dropped after the stop and the second after the rewind, so both steps run with
     * the lock held.
     */
    public static void stopPlayer(Node nodeRef) {
        while (nodeRef.type != 2) {
            nodeRef = nodeRef.child;
        }
        PlayerEntry entry = nodeRef.secondary;
        // A node without an entry or without a player is left alone.
        if (entry != null && entry.player != null) {
            lock();
            lock();

            try {
                if (isPlaying(nodeRef)) {
                    nodeRef.secondary.player.stop();
                    nodeRef.visible = true;
                }
            } catch (Throwable e1) {
            }
            lockCounts[lockIndex(Thread.currentThread())]--;
            try {
                nodeRef.visible = false;
                // setMediaTime(0) rewinds so the next start plays from the beginning; exceptions
                // from players that cannot seek are ignored.
                entry.player.setMediaTime(0L);
            } catch (Throwable e1) {
            }
            lockCounts[lockIndex(Thread.currentThread())]--;
        }
    }

    /**
     * Same mapping as the tail of mapKeyCode but without the explicit device codes: digits to
     * 17-26, '#' to 15, '*' to 16, code 8 to 10, otherwise the canvas game action, and 0 when
     * nothing applies.
     */
    public static int mapKeySecondary(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57) {
            return keyCode - 48 + 17;
        }
        switch (keyCode) {
            case 0:
                return 0;
            case 35:
                return 15;
            case 42:
                return 16;
            default: {
                int mapped;
                if (keyCode >= 48 && keyCode <= 57) {
                    mapped = keyCode - 48 + 17;
                } else {
                    switch (keyCode) {
                        case 8:
                            mapped = 10;
                            break;
                        case 35:
                            mapped = 15;
                            break;
                        case 42:
                            mapped = 16;
                            break;
                        default:
                            mapped = 0;
                            break;
                    }
                }
                int result = mapped;
                if (mapped != 0) {
                    return mapped;
                }
                try {
                    int gameAction = canvas.getGameAction(keyCode);
                    switch (gameAction) {
                        case Canvas.UP:
                            result = 1;
                            break;
                        case Canvas.LEFT:
                            result = 3;
                            break;
                        case Canvas.RIGHT:
                            result = 4;
                            break;
                        case Canvas.DOWN:
                            result = 2;
                            break;
                        case Canvas.FIRE:
                            result = 7;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
                return result;
            }
        }
    }
    
    /**
     * Returns the payload length of the entry for recId, or -1 when it is absent or any step
     * throws; the store is closed on every path. The length is the big-endian 16-bit field after
     * the tag byte, and the payload starts 3 bytes after the tag. Example: header bytes 7,1,4 give
     * length 0x0104 = 260.
     */
    public static final int readRecord(int recId, byte[] buffer) {
        int length = -1;
        byte[] target = buffer;
        try {
            openRecord(recId, false);
            if (recordFound) {
                length = ((recordData[recordOffset + 1] & 0xFF) << 8) + (recordData[recordOffset + 2] & 0xFF);
                if (buffer.length < length)
                    target = new byte[length];
                System.arraycopy(recordData, recordOffset + 3, target, 0, length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
        return length;
    }

    /**
     * Replaces the entry for recId. The record is rebuilt without any old entry of the same tag,
     * and the new entry is appended at the end, so entries of other tags keep their order.
     */
    public static void saveRecord(int recId, byte[] data) {
        try {
            openRecord(recId, true);
            int end = recordData == null ? 0 : recordData.length;
            // skip is the old entry's full size, 3 header bytes plus payload, or 0 when it is
            // absent. In that case recordOffset already equals the record length after
            // openRecord's walk, so the two copies below copy the whole record and nothing.
            int skip = recordFound ? 3 + ((recordData[recordOffset + 1] & 0xFF) << 8) + (recordData[recordOffset + 2] & 0xFF) : 0;
            byte[] rec = new byte[end - skip + 3 + data.length];
            if (end > 0) {
                System.arraycopy(recordData, 0, rec, 0, recordOffset);
                // Example: a 12-byte record whose entry sits at offset 2 with 4 payload bytes
                // (skip 7), and new data of 5 bytes. The 2 bytes before and the 3 after are kept,
                // the new entry starts at 5, and the record becomes 12 - 7 + 3 + 5 = 13 bytes.
                System.arraycopy(recordData, recordOffset + skip, rec, recordOffset, end - recordOffset - skip);
            }
            // the entry goes at the end: tag byte, 16-bit length, payload
            int pos = end - skip;
            rec[pos] = (byte) recordTag;
            // The length is written big-endian in 16 bits, so only payloads under 65536 bytes keep
            // their true length.
            rec[pos + 1] = (byte) (data.length >> 8);
            rec[pos + 2] = (byte) data.length;
            System.arraycopy(data, 0, rec, pos + 3, data.length);
            // setRecord replaces the whole record; openRecord with allowCreate has already made
            // sure record recordId exists.
            recordStore.setRecord(recordId, rec, 0, rec.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * True only when the first type-2 node's player is in the STARTED state; a missing entry or
     * player counts as not playing.
     */
    public static boolean isPlaying(Node nodeRef) {
        boolean playing;
        while (nodeRef.type != 2) {
            nodeRef = nodeRef.child;
        }
        PlayerEntry playerEntry = nodeRef.secondary;
        if (playerEntry == null || playerEntry.player == null) {
            playing = false;
        } else {
            lock();
            if (playerEntry == null || getPlayerState(playerEntry) != Player.STARTED)
                playing = false;
            else
                playing = true;
            lockCounts[lockIndex(Thread.currentThread())]--;
        } 
        return playing;
    }

    /**
     * Stores the looping flag on the node and applies it to an existing player: -1 loops forever,
     * 1 plays once. MMAPI refuses setLoopCount on a started player, and that exception is ignored,
     * so the change only reaches a player that is not running.
     */
    public static void setLooping(boolean flag, Node nodeRef) {
        while (nodeRef.type != 2) {
            nodeRef = nodeRef.child;
        }
        lock();
        nodeRef.active = flag;
        if (nodeRef.secondary != null && (nodeRef.secondary).player != null)
            try {
                Player player = (nodeRef.secondary).player;
                player.setLoopCount(flag ? -1 : 1);
            } catch (Exception e1) {
            }   
        lockCounts[lockIndex(Thread.currentThread())]--;
    }

    /**
     * Skips past type-5 actions in the chain, then returns the stored payload length for recId, or
     * -1, closing the store on every path.
     */
    public static int recordLength(int recId, Action nodeRef) {
        while (true) {
            if (nodeRef.type != 5) {
                int value = -1;
                try {
                    openRecord(recId, false);
                    if (recordFound) {
                        value = ((recordData[recordOffset + 1] & 0xFF) << 8) + (recordData[recordOffset + 2] & 0xFF);
                    }
                    recordStore.closeRecordStore();
                } catch (Exception e1) {
                    try {
                        recordStore.closeRecordStore();
                    } catch (Exception e2) {
                    }
                }
                return value;
            }
            nodeRef = nodeRef.next;
        }
    }
    
    /**
     * Copies a zero-terminated short string into dest as a new array of length + 1, stopping after
     * the first 0 or after length shorts; the last slot is always set to 0. Example: source a,b,0
     * with length 2 gives a,b,0. Copying a buffer onto itself does nothing.
     */
    public static final void copyStrings(short[] source, int length, StringBuf dest) {
        if (dest.data == source)
            return;
        dest.data = null;
        dest.data = new short[length + 1];
        for (int i = 0; i < length; i++) {
            dest.data[i] = source[i];
            if (source[i] == 0)
                break;
        } 
        StringBuf stringBuf = dest;
        stringBuf.data[stringBuf.data.length - 1] = 0;
    }

    /**
     * Builds and realizes a player from the entry's in-memory bytes and mime type. On any failure
     * a half-made player is closed and the field cleared, so the result is true exactly when
     * entry.player is set.
     */
    public static boolean createPlayer(PlayerEntry entry) {
        lock();
        try {
            entry.player = Manager.createPlayer(new ByteArrayInputStream((entry.data).data),
                    entry.mimeType);
            entry.player.realize();
        } catch (Throwable t) {
            if (entry.player != null)
                entry.player.close();
            entry.player = null;
        }
        lockCounts[lockIndex(Thread.currentThread())]--;
        return (entry.player != null);
    }
    
    /**
     * Reentrant lock shared by the game thread and the system thread; while the
     * other thread holds it, waits until ownership is handed over.
     */
    public static void lock() {
        Thread current = Thread.currentThread();
        int idx = lockIndex(current);
        // The first acquisition follows Peterson's two-thread scheme. The caller raises its own
        // count as its flag, gives the turn to the other index, then waits while the other
        // thread's flag is up and the turn is not its own. Re-entry only raises the count.
        if (lockCounts[idx] <= 0) {
            int other = (current == midlet.gameThread) ? 0 : 1;
            lockCounts[idx] = 1;
            lockTurn = other;
            while (lockCounts[other] > 0 && lockTurn != idx) {
                try {
                    // Each check sleeps 10 ms instead of spinning, so a waiting thread gives the
                    // holder time to finish.
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            }
        } else {
            lockCounts[idx]++;
        }
    }
    
    /**
     * Sets the node's player volume from the node's own level and the root's master value, both
     * 0..255: level = 100 * volume * master >> 16. Example: 255 and 255 give 99, and 128 and 255
     * give 49. A missing player throws inside the try and is ignored.
     */
    private static void applyVolume(Node nodeRef) {
        lock();
        try {
            VolumeControl vc;
            if (nodeRef.secondary != null &&
                    (vc = (VolumeControl)nodeRef.secondary.player.getControl("VolumeControl")) != null) {
                // getRootNode makes sure state.root exists before the next line reads it.
                getRootNode();
                vc.setLevel(100 * nodeRef.volume * state.root.value >> 16);
            }
        } catch (Exception e2) {
        }   
        lockCounts[lockIndex(Thread.currentThread())]--;
    }

    /**
     * Closes and forgets the entry's player after removing it from the prefetched slot table, so
     * that slot can be reused; does nothing when there is no player.
     */
    public static void closePlayer(PlayerEntry entry) {
        if (entry.player == null)
            return;
        lock();
        removePlayerRef(entry, getRootNode().sibling);
        try {
            entry.player.close();
        } catch (Exception e) {
        }
        entry.player = null;
        lockCounts[lockIndex(Thread.currentThread())]--;
    }

    /**
     * Skips past type-5 actions, then reports whether an entry for recId exists. The store is
     * opened without creating records and closed again.
     */
    public static boolean hasRecord(int recId, Action nodeRef) {
        while (true) {
            if (nodeRef.type != 5) {
                try {
                    openRecord(recId, false);
                    recordStore.closeRecordStore();
                } catch (Exception e) {}
                
                return recordFound;
            }
            nodeRef = nodeRef.next;
        }
    }
    
    /**
     * Clamps vol to 0..255 and stores it both as the node's volume and as the master value that
     * applyVolume reads from the root. It then reapplies volume to the player node under child 0;
     * the loop runs once, for index 0.
     */
    private static void setVolumeLevel(short vol, Node nodeRef) {
        if (vol > 255)
            vol = 255;
        if (vol < 0)
            vol = 0;
        nodeRef.volume = vol;
        nodeRef.value = nodeRef.volume;
        int i = 0;
        while (i <= 0) {
            applyVolume(nodeRef.children[0].child);
            i++;
        }
    }

    /**
     * Records when the first pause request arrived; pauseRequestTime keeps that time until
     * something sets it back to -1. A pause event is queued unless the midlet is already paused,
     * suspended, closing or destroyed.
     */
    public static void requestPause(GameMidlet midlet) {
        long currentTime = System.currentTimeMillis();
        if (midlet.pauseRequestTime == -1L)
            midlet.pauseRequestTime = currentTime;
        if (!midlet.paused && !midlet.suspended && !midlet.closing) {
            if (midlet.destroyed) return;
            queueEvent((short)5, (short)0, (short)0, midlet);
        }
    }
    
    /**
     * Clears the first slot that holds this exact entry; an entry not in the table leaves the
     * table unchanged.
     */
    private static void removePlayerRef(PlayerEntry entry, Node nodeRef) {
        lock();
        int i = 0;
        while (i < playerSlotCount) {
            if (nodeRef.slots[i] == entry) {
                nodeRef.slots[i] = null;
                break;
            }
            i++;
        }
        lockCounts[lockIndex(Thread.currentThread())]--;
    }
    
    /**
     * Converts the shorts up to, but not including, the first 0; each short becomes one char.
     */
    public static String toJavaString(StringBuf stringBuf) {
        short[] data = stringBuf.data;
        int len = shortLength(data);
        char[] chars = new char[len];
        for (int i = 0, idx = 0; i < len; ) {
            chars[idx++] = (char)data[i++];
        }
        return new String(chars);
    }
    
    /**
     * Binary search for targetValue between min and max inclusive, reading entries as unsigned, so
     * the table must be sorted ascending in that order. Returns the index or fallback. Example:
     * table 10,20,30 with target 30 checks index 1 (20), then index 2, and returns 2; target 25
     * returns fallback.
     */
    public static final int searchShorts(short[] table, int targetValue, int min, int max, int fallback, Atlas atlasRef) {
        if (min <= max) {
            // min + max >> 1 is (min + max) / 2, since + binds tighter than >>.
            int mid = min + max >> 1;
            int v = table[mid] & 0xFFFF;
            if (targetValue == v)
                return mid; 
            if (targetValue < v)
                return searchShorts(table, targetValue, min, mid - 1, fallback, atlasRef); 
            return searchShorts(table, targetValue, mid + 1, max, fallback, atlasRef);
        } 
        return fallback;
    }
    
    /**
     * Makes a zero-terminated short copy of str, one short per char, in an array of length
     * str.length() + 1.
     */
    public static StringBuf toStringBuf(String str) {
        char[] chars = str.toCharArray();
        short[] shortArr = new short[chars.length + 1];
        for (int i = 0; i < chars.length; i++)
            shortArr[i] = (short)chars[i];
        shortArr[shortArr.length - 1] = 0;
        return new StringBuf(shortArr);
    }

    /**
     * Stops the player under the node's first child while holding the lock; the loop covers index
     * 0 only.
     */
    private static void endPlayers(Node nodeRef) {
        lock();
        int i = 0;
        while (i <= 0) {
            stopPlayer(nodeRef.children[0].child);
            i++;
        }
        lockCounts[lockIndex(Thread.currentThread())]--;
    }
    
    /**
     * Marks the midlet destroyed, stops sound and requests garbage collection before leaving.
     * platformRequest is issued while the midlet is still running, before notifyDestroyed ends it,
     * and a failed request is ignored.
     */
    public static void exitMidlet(GameMidlet midletRef) {
        midletRef.destroyed = true;
        endPlayers(getRootNode());
        System.gc();
        if (midletRef.openUrl)
            try {
                midletRef.platformRequest(midletRef.url);
            } catch (Exception e) {
            } 
        midletRef.notifyDestroyed();
    }

    /**
     * Reads the player state under the lock. A missing player reports 0, the same value as
     * Player.CLOSED, so callers treat both alike.
     */
    private static int getPlayerState(PlayerEntry entry) {
        lock();
        int playerState = 0;
        if (entry.player != null)
            playerState = entry.player.getState();
        lockCounts[lockIndex(Thread.currentThread())]--;
        return playerState;
    }

    /**
     * Vibrates for duration milliseconds when the options allow it; MIDP treats a duration of 0 as
     * stop.
     */
    private static void vibrate(int duration, VibrateOptions optionsRef) {
        if (optionsRef.enabled) {
            Display.getDisplay(state.midlet).vibrate(duration);
        } 
    }

    /**
     * Builds the size array used by the Bitmap constructor: width, height and a fixed third value
     * of 24.
     */
    public static int[] newIntTriple(int a, int b) {
        int[] t = new int[3];
        t[0] = a;
        t[1] = b;
        t[2] = 24;
        return t;
    }

    /**
     * Releases every held key group by zeroing the first 33 entries of valueTable and resets the
     * screen state, without telling the listener.
     */
    public static final void clearState(BaseScreen menu) {
        int i = 0;
        short[] arr = menu.valueTable;
        while (i < 33) {
            arr[i] = 0;
            i++;
        }
        menu.state = 0;
    }

    /**
     * Created on first use; state must already be set.
     */
    public static Options getOptions() {
        AppState appRef = Platform.state;
        if (appRef.options == null)
            appRef.options = new Options();
        return appRef.options;
    }

    /**
     * Big-endian signed 16-bit read; callers mask with 0xFFFF where they need the value unsigned.
     */
    public static short readShort(byte[] data, int offset) {
        return (short)((data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF);
    }

    /**
     * Action of type 0, created on first use, whose vibration options vibrate() consults.
     */
    public static Action getVibrationConfig() {
        if (state.vibrationConfig == null)
            state.vibrationConfig = new Action(0);
        return state.vibrationConfig;
    }

    /**
     * Root sound node, created as a Node of type 1 on first use. Its active flag is the mute
     * switch, and its value the master volume.
     */
    public static Node getRootNode() {
        if (state.root == null)
            state.root = new Node(1);
        return state.root;
    }

    /**
     * Returns the midlet property, or the text NULL when it is absent or the lookup throws, so
     * callers never receive null.
     */
    public static String getAppProperty(String key) {
        String result = null;
        try {
            result = midlet.getAppProperty(key);
        } catch (Exception e) {
        }
        if (result == null)
            result = "NULL";
        return result;
    }

    /**
     * Muting stops the current players and stops startPlayer from starting new ones; unmuting only
     * clears the flag and restarts nothing.
     */
    public static void setMuted(boolean muted) {
        getRootNode().active = muted;
        if (muted)
            endPlayers(getRootNode());
    }

    /**
     * The text atlas belongs to the current screen, so it is only available while state.screen is
     * a ScreenState.
     */
    public static Atlas getAtlas() {
        return ((ScreenState)state.screen).atlas;
    }

    public static Action getPool5() {
        if (state.pool5 == null)
            state.pool5 = new Action(5);
        return state.pool5;
    }

    public static Action getPool4() {
        if (state.action == null)
            state.action = new Action(4);
        return state.action;
    }

    /**
     * Clears all held keys first, so no group keeps a key whose mapping just changed, then maps
     * key to target.
     */
    public static final void bindKey(int key, int target, BaseScreen screen) {
        clearState(screen);
        screen.keyTable[key] = (short)target;
    }

    public static CounterPool getCounterPool() {
        if (state.counters == null)
            state.counters = new CounterPool();
        return state.counters;
    }

    /**
     * 1 for the game thread, 0 for every other thread; lock() relies on only these two threads
     * using it.
     */
    public static int lockIndex(Thread thread) {
        return (thread == midlet.gameThread) ? 1 : 0;
    }

    public static void copyShorts(short[] src, short[] dest, int count) {
        System.arraycopy(src, 0, dest, 0, count);
    }
    
    /**
     * Counts the shorts before the first 0; the array must contain a 0, or the scan runs past its
     * end.
     */
    public static int shortLength(short[] table) {
        int i = 0;
        while (table[i] != 0)
            i++;
        return i;
    }

    // the holder that outlives the screens (it keeps the sound player)
    public static Message getMessage() {
        if (message == null)
            message = new Message();
        return message;
    }

    public static ScreenState getScreenState() {
        return (ScreenState)state.screen;
    }

    public static void advanceState(int screen) {
        // Exit actions for the menu being left (current) run first, keyed by layout kind, before
        // the new screen is read.
        int current = PackedText.menuId;
        switch (PackedText.layoutKind) {
            case 1:
                // Layout 1, menu 2: the focused item picks the match type, item 0 giving 2 and
                // item 2 giving 3; other items leave it unchanged.
                if (current == 2) {
                    switch (PackedText.focusWidget) {
                        case 0:
                            PackedText.matchType = 2;
                            break;
                        case 2:
                            PackedText.matchType = 3;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                if (current == 3) {
                    saveSettings();
                    break;
                }
                // Menu 9 copies its three widgets into a new match: difficulty, the overs option
                // and a powerplay flag that is on when widget 2 is 0. Play starts at over 1.
                if (current == 9) {
                    PackedText.difficulty = PackedText.widgetValues[0];
                    PackedText.chosenOvers = PackedText.overOptions[PackedText.widgetValues[1]];
                    PackedText.oversChoice = PackedText.widgetValues[1];
                    PackedText.totalOvers = PackedText.chosenOvers;
                    PackedText.cupPowerplays = (PackedText.widgetValues[2] == 0);
                    PackedText.currentOver = 1;
                    PackedText.gameOver = false;
                    break;
                }
                // Menu 20 starts a tournament from the same three widgets. It then builds a fresh
                // 12 x 20 x 4 table, new fixtures, zeroed stage counters and new played-round
                // arrays before the first round is set up.
                if (current == 20) {
                    PackedText.tournamentDifficulty = PackedText.widgetValues[0];
                    PackedText.chosenOvers = PackedText.overOptions[PackedText.widgetValues[1]];
                    PackedText.oversChoice = PackedText.widgetValues[1];
                    PackedText.tournamentOvers = PackedText.chosenOvers;
                    PackedText.tournamentPowerplays = (PackedText.widgetValues[2] == 0);
                    PackedText.currentOver = 1;
                    PackedText.difficulty = PackedText.tournamentDifficulty;
                    PackedText.totalOvers = PackedText.tournamentOvers;
                    PackedText.tournamentTable = null;
                    PackedText.tournamentTable = new int[12][20][4];
                    GameEngine.resetFixtures();
                    PackedText.tournamentStage = 0;
                    PackedText.stageStep = 0;
                    PackedText.stageProgress = 0;
                    PackedText.finished = false;
                    PackedText.roundsPlayed = null;
                    PackedText.knockoutPlayed = null;
                    PackedText.roundsPlayed = new int[3];
                    PackedText.knockoutPlayed = new int[12];
                    PackedText.resetProgress(0);
                    PackedText.startRound(0);
                    break;
                }
                if (current == 22) {
                    if (PackedText.matchType == 3) {
                        PackedText.teams[0] = PackedText.tournamentTeam;
                    }
                    break;
                }
                // Menus 15 and 18 preselect the entry at the group's won count, capped at 5 so it
                // stays within the six entries of a group.
                if (current == 15) {
                    PackedText.settings[7] = PackedText.challengesWon[PackedText.settings[8]];
                    if (PackedText.settings[7] >= 6) {
                        PackedText.settings[7] = 5;
                    }
                    break;
                }
                if (current == 18) {
                    PackedText.settings[10] = PackedText.scenariosWon[PackedText.settings[11]];
                    if (PackedText.settings[10] >= 6) {
                        PackedText.settings[10] = 5;
                    }
                }
                break;
            case 2:
                if (current == -6) {
                    GameEngine.setScreen(2);
                }
                break;
            case 3:
                if (current == 2) {
                    saveSettings();
                }
                // Layout 3 menu 9 plays the intro only the first time, counted by introShown.
                if (current == 9 && PackedText.introShown == 0) {
                    PackedText.introShown++;
                    GameEngine.playIntro();
                    if (PackedText.matchType == 8) {
                        PackedText.simSpeed = 1;
                        // the next page shows the catch meter (one zone, as a catch sets it), as handler 3 sets each tutorial's meters
                        GameCanvas.startMeter(0);
                        GameEngine.buildMeterZones(1, 16);
                        GameCanvas.prerenderMeterBar();
                    }
                }
                break;
            default:
                break;
        }
        // Going to screen 0 of layout 1 first checks for a saved game and goes to screen 1 instead
        // when one exists.
        if (PackedText.layoutKind == 1 && screen == 0) {
            PackedText.checkSave();
            screen = PackedText.hasSave ? 1 : 0;
        }
        // List, focus, action and message state is reset before the new screen is loaded.
        PackedText.listSize = 0;
        PackedText.listOffset = 0;
        PackedText.pageSize = 0;
        PackedText.focusWidget = 0;
        if (screen == 1 && PackedText.layoutKind == 1) {
            PackedText.focusWidget = 1;
        }
        PackedText.inputLocked = false;
        PackedText.selectedAction = -1;
        PackedText.lastAction = -1;
        PackedText.menuId = screen;
        PackedText.redrawFlag = 1;
        PackedText.activeSlot = 0;
        PackedText.isMessageActive = false;
        // Header offsets in layoutData are little-endian 16-bit values. Bytes 4-5, 6-7 and 8-9
        // give the entry table and its range, and bytes 2-3 the screen table, whose first byte
        // counts the screens.
        PackedText.entryTable = PackedText.layoutData[4] & 0xff | (PackedText.layoutData[5] & 0xff) << 8;
        PackedText.entryStart = PackedText.layoutData[6] & 0xff | (PackedText.layoutData[7] & 0xff) << 8;
        PackedText.entryEnd = PackedText.layoutData[8] & 0xff | (PackedText.layoutData[9] & 0xff) << 8;
        PackedText.layoutCursor = PackedText.layoutData[2] & 0xff | (PackedText.layoutData[3] & 0xff) << 8;
        // A menuId past the screen count gets no layout; screenStart -1 makes refreshMenu and the
        // touch code skip parsing.
        if (PackedText.menuId < (PackedText.layoutData[PackedText.layoutCursor] & 0xff)) {
            PackedText.layoutCursor++;
            // Screen table: two little-endian bytes per screen after the count byte. Example:
            // menuId 3 reads the 7th and 8th bytes after the count byte.
            int start = PackedText.layoutData[PackedText.layoutCursor + (PackedText.menuId << 1)] & 0xff
                    | (PackedText.layoutData[PackedText.layoutCursor + (PackedText.menuId << 1) + 1] & 0xff) << 8;
            PackedText.screenStart = start;
            PackedText.layoutCursor = start;
            PackedText.layoutCursor = start + 8;
            PackedText.screenFlags = PackedText.nextLayoutByte();
            PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor + 2;
            // Soft key ids come from bytes 2-3 and 4-5 of the screen record, read big-endian
            // unlike the header.
            PackedText.setSoftKeys((PackedText.layoutData[PackedText.screenStart + 2] & 0xff) << 8 | PackedText.layoutData[PackedText.screenStart + 3] & 0xff,
                    (PackedText.layoutData[PackedText.screenStart + 4] & 0xff) << 8 | PackedText.layoutData[PackedText.screenStart + 5] & 0xff);
            int layer = 0;
            int base = 0;
            // Two list views of five ints each (indices 0-4 and 5-9). Entries 0 and 1 are zeroed,
            // and entry 2 stays -1 unless the layer's size byte is non-zero. A present layer sets
            // entries 2-4 to a byte, a short and the cursor where its data starts, then the rest
            // of the layer is skipped.
            while (layer < 2) {
                PackedText.listView[base] = 0;
                PackedText.listView[base + 1] = 0;
                PackedText.listView[base + 2] = -1;
                int layerSize;
                if ((layerSize = PackedText.nextLayoutByte()) > 0) {
                    PackedText.listView[base + 2] = PackedText.nextLayoutByte();
                    PackedText.listView[base + 3] = GameEngine.nextLayoutShort();
                    PackedText.listView[base + 4] = PackedText.layoutCursor;
                    PackedText.layoutCursor += layerSize - 3;
                }
                layer++;
                base += 5;
            }
        } else {
            PackedText.screenStart = -1;
        }
        // All 256 widget values and their backups are cleared before copyWidgets, and all states
        // after it, so the previous screen's values do not carry into the new one.
        for (int i = 0; i < 256; i++) {
            PackedText.widgetValues[i] = 0;
            PackedText.regsBackup[i] = 0;
        }
        GameEngine.copyWidgets();
        for (int i = 0; i < 256; i++)
            PackedText.widgetStates[i] = 0;
        if (PackedText.screenStart >= 0) {
            // Widget bindings start at byte 9 of the screen record: a length byte, then triples of
            // register, initial state and settings slot, with slot 255 meaning no setting.
            // Example: length 6 gives two bindings.
            PackedText.layoutCursor = PackedText.screenStart + 9;
            for (int n = PackedText.nextLayoutByte() / 3; n > 0; n--) {
                int reg = PackedText.nextLayoutByte();
                PackedText.widgetStates[reg] = (byte) PackedText.nextLayoutByte();
                int slot = PackedText.nextLayoutByte();
                if (slot != 255)
                    PackedText.widgetValues[reg] = PackedText.settings[slot];
            }
        }
        int newScreen = PackedText.menuId;
        int group = PackedText.layoutKind;
        PackedText.scrollX = 0;
        PackedText.scrollY = 0;
        PackedText.widgetValues[235] = PackedText.scrollX;
        PackedText.widgetValues[236] = PackedText.scrollY;
        // Entry setup for the new screen, keyed by layout kind and screen id.
        setup: switch (group) {
            case 1:
                switch (newScreen) {
                    case 2:
                        PackedText.firstRun = false;
                        break setup;
                    case 6:
                        PackedText.widgetValues[0] = 397;
                        PackedText.widgetValues[1] = 86;
                        break setup;
                    case 7:
                        // Menus 7 and 8 set up a one-over match of type 5, unguided and guided; on
                        // the first run the soft keys are replaced.
                        if (PackedText.firstRun) {
                            PackedText.setSoftKeys(6, 472);
                        }
                        PackedText.matchType = 5;
                        PackedText.totalOvers = 1;
                        PackedText.guidedMode = false;
                        break setup;
                    case 8:
                        if (PackedText.firstRun) {
                            PackedText.setSoftKeys(6, 472);
                        }
                        PackedText.matchType = 5;
                        PackedText.totalOvers = 1;
                        PackedText.guidedMode = true;
                        break setup;
                    // Menu 10 sets the two default teams from teamListOrder and shows each team's
                    // three kit colours, stored as three consecutive kitColors entries per team.
                    case 10:
                        PackedText.resetRosters();
                        GameEngine.setupMatch();
                        PackedText.widgetValues[0] = 0;
                        PackedText.widgetValues[8] = PackedText.teamListOrder[0];
                        PackedText.widgetValues[2] = PackedText.kitColors[PackedText.widgetValues[8] * 3];
                        PackedText.widgetValues[3] = PackedText.kitColors[PackedText.widgetValues[8] * 3 + 1];
                        PackedText.widgetValues[4] = PackedText.kitColors[PackedText.widgetValues[8] * 3 + 2];
                        PackedText.widgetValues[1] = 1;
                        PackedText.widgetValues[9] = PackedText.teamListOrder[1];
                        PackedText.widgetValues[5] = PackedText.kitColors[PackedText.widgetValues[9] * 3];
                        PackedText.widgetValues[6] = PackedText.kitColors[PackedText.widgetValues[9] * 3 + 1];
                        PackedText.widgetValues[7] = PackedText.kitColors[PackedText.widgetValues[9] * 3 + 2];
                        break setup;
                    // Menu 11 shows the user's squad with no row highlighted, since widget 0 is
                    // -1.
                    case 11:
                        PackedText.widgetValues[101] = PackedText.teams[0];
                        GameCanvas.loadTeamRatings(PackedText.teams[0], PackedText.teams[0], false);
                        PackedText.widgetValues[0] = -1;
                        fillSquadList(PackedText.teams[0]);
                        PackedText.listPos = 0;
                        break setup;
                    case 12:
                    case 13:
                    case 14:
                        if (PackedText.matchType == 3) {
                            PackedText.widgetValues[20] = 450;
                        } else {
                            PackedText.widgetValues[20] = 452;
                        }
                        PackedText.widgetValues[2] = PackedText.teams[0];
                        PackedText.widgetValues[3] = PackedText.teams[1];
                        if (PackedText.playerRole == 1) {
                            PackedText.widgetValues[10] = 448;
                            break setup;
                        }
                        PackedText.widgetValues[10] = 449;
                        break setup;
                    case 15:
                        PackedText.matchType = 0;
                        // Menu 15 resumes a challenge in progress by moving straight to menu 22
                        // through a nested call; the outer call still refreshes the menu
                        // afterwards.
                        if (PackedText.challengeInProgress) {
                            advanceState(22);
                        }
                        break setup;
                    case 16:
                        // Widget 2 is the flat index, group * 6 + entry. Widget 4 is 0 when the
                        // selected entry equals the group's won count; otherwise widget 3 is 0 for
                        // an entry above that count and 1 for one below it.
                        PackedText.widgetValues[2] = PackedText.settings[8] * 6 + PackedText.settings[7];
                        PackedText.widgetValues[4] = 1;
                        if (PackedText.challengesWon[PackedText.settings[8]] == PackedText.settings[7]) {
                            PackedText.widgetValues[4] = 0;
                            break setup;
                        }
                        if (PackedText.settings[7] > PackedText.challengesWon[PackedText.settings[8]]) {
                            PackedText.widgetValues[3] = 0;
                            break setup;
                        }
                        PackedText.widgetValues[3] = 1;
                        break setup;
                    case 17:
                        // Splits the flat index back into column (% 6) and row (/ 6); for example
                        // 14 gives column 2, row 2.
                        PackedText.widgetValues[0] = PackedText.selectedChallenge % 6;
                        PackedText.widgetValues[1] = PackedText.selectedChallenge / 6;
                        PackedText.widgetValues[2] = PackedText.selectedChallenge;
                        break setup;
                    case 18:
                        PackedText.matchType = 1;
                        if (PackedText.testInProgress) {
                            advanceState(22);
                            break setup;
                        }
                        PackedText.widgetValues[2] = PackedText.settings[11] * 6 + PackedText.settings[10];
                        PackedText.widgetValues[4] = 1;
                        if (PackedText.scenariosWon[PackedText.settings[11]] == PackedText.settings[10]) {
                            PackedText.widgetValues[4] = 0;
                        } else if (PackedText.settings[10] > PackedText.scenariosWon[PackedText.settings[11]]) {
                            PackedText.widgetValues[3] = 0;
                        } else {
                            PackedText.widgetValues[3] = 1;
                        }
                        // A selection of the last entry whose widget 3 is 1 wraps back to entry 0.
                        if (PackedText.settings[10] == 5 && PackedText.widgetValues[3] == 1) {
                            PackedText.settings[10] = 0;
                        }
                        break setup;
                    case 19:
                        PackedText.widgetValues[0] = PackedText.selectedScenario % 6;
                        PackedText.widgetValues[1] = PackedText.selectedScenario / 6;
                        PackedText.widgetValues[2] = PackedText.selectedScenario;
                        break setup;
                    case 21:
                        GameEngine.setupMatch();
                        PackedText.widgetValues[0] = 0;
                        PackedText.widgetValues[1] = PackedText.teamListOrder[0];
                        PackedText.widgetValues[2] = PackedText.kitColors[PackedText.widgetValues[1] * 3];
                        PackedText.widgetValues[3] = PackedText.kitColors[PackedText.widgetValues[1] * 3 + 1];
                        PackedText.widgetValues[4] = PackedText.kitColors[PackedText.widgetValues[1] * 3 + 2];
                        break setup;
                    case 23:
                        break;
                    case 24: {
                        int[] players = PackedText.teams;
                        int found = 0;
                        int opponent = 0;
                        switch (PackedText.tournamentStage) {
                            case 0:
                                // Group stage: the user's group row lists three fixtures as pairs.
                                // The stageProgress-th fixture involving the user gives the
                                // opponent and the round, which is the pair index / 2.
                                for (int i = 0; i < 6; i += 2) {
                                    int key = PackedText.groupStandings[PackedText.groupOfTeam[PackedText.slotOf[PackedText.teams[0]]]][i];
                                    int value = PackedText.groupStandings[PackedText.groupOfTeam[PackedText.slotOf[PackedText.teams[0]]]][i + 1];
                                    if (key == PackedText.teams[0] || value == PackedText.teams[0]) {
                                        if (found == PackedText.stageProgress) {
                                            opponent = (key == PackedText.teams[0]) ? value : key;
                                            PackedText.tournamentRound = i / 2;
                                            // the user's last group match is in round 1: endMatch plays round 2 with it
                                            PackedText.bracketMode = found == 1 && i == 2 ? 1 : 0;
                                        }
                                        found++;
                                    }
                                }
                                break;
                            case 1:
                                // Stage 1 scans the 12 fixtures in order, and stage 2 the
                                // finalCount semi-final pairs, picking the opponent the same way.
                                for (int i = 0; i < 12; i++) {
                                    int key = PackedText.fixtures[i][0];
                                    int value = PackedText.fixtures[i][1];
                                    if (key == PackedText.teams[0] || value == PackedText.teams[0]) {
                                        if (found == PackedText.stageProgress) {
                                            opponent = (key == PackedText.teams[0]) ? value : key;
                                            PackedText.tournamentRound = i;
                                        }
                                        found++;
                                    }
                                }
                                break;
                            case 2:
                                for (int i = 0; i < PackedText.finalCount << 1; i += 2) {
                                    int key = PackedText.semiFinalPairs[i];
                                    int value = PackedText.semiFinalPairs[i + 1];
                                    if (key == PackedText.teams[0] || value == PackedText.teams[0]) {
                                        if (found == PackedText.stageProgress) {
                                            opponent = (key == PackedText.teams[0]) ? value : key;
                                        }
                                        found++;
                                    }
                                }
                                break;
                            case 3:
                                if (PackedText.finalists[0] == PackedText.teams[0]) {
                                    opponent = PackedText.finalists[1];
                                    break;
                                }
                                opponent = PackedText.finalists[0];
                                break;
                            default:
                                break;
                        }
                        // teams[1] becomes the opponent, which stays 0 when none was found, and
                        // both teams' kit colours are shown.
                        players[1] = opponent;
                        PackedText.widgetValues[0] = PackedText.teams[0];
                        PackedText.widgetValues[1] = PackedText.teams[1];
                        PackedText.widgetValues[2] = PackedText.kitColors[PackedText.widgetValues[0] * 3];
                        PackedText.widgetValues[3] = PackedText.kitColors[PackedText.widgetValues[0] * 3 + 1];
                        PackedText.widgetValues[4] = PackedText.kitColors[PackedText.widgetValues[0] * 3 + 2];
                        PackedText.widgetValues[5] = PackedText.kitColors[PackedText.widgetValues[1] * 3];
                        PackedText.widgetValues[6] = PackedText.kitColors[PackedText.widgetValues[1] * 3 + 1];
                        PackedText.widgetValues[7] = PackedText.kitColors[PackedText.widgetValues[1] * 3 + 2];
                        break;
                    }
                    case 29:
                        GameCanvas.setupStage(4, 0);
                        break setup;
                    case 25:
                        GameCanvas.setupStage(0, 0);
                        PackedText.widgetValues[24] = 0;
                        break setup;
                    case 26:
                        GameCanvas.setupStage(1, 0);
                        PackedText.widgetValues[24] = 0;
                        break setup;
                    case 27:
                        GameCanvas.setupStage(2, 0);
                        PackedText.widgetValues[24] = 0;
                        break setup;
                    case 28:
                        GameCanvas.setupStage(3, 0);
                        PackedText.widgetValues[24] = 0;
                        break setup;
                    case 30:
                        PackedText.widgetValues[100] = 4288390;
                        PackedText.widgetValues[101] = 3233127;
                        PackedText.widgetValues[6] = 0;
                        PackedText.widgetValues[7] = 1;
                        PackedText.widgetValues[8] = 0;
                        if (PackedText.settings[5] == 0) {
                            PackedText.widgetValues[9] = 0;
                            Component.applyOption(0, PackedText.settings[5]);
                            break setup;
                        }
                        PackedText.widgetValues[9] = 5;
                        Component.applyOption(5, PackedText.settings[5]);
                        break setup;
                    case 32:
                    case 33:
                        PackedText.focusWidget = 1;
                        break setup;
                    default:
                        break setup;
                }
                // Only screens 23 and 24 leave the inner switch with a plain break and reach this;
                // every other case breaks out of setup.
                PackedText.widgetValues[50] = 0;
                if (PackedText.finished) {
                    PackedText.widgetValues[50] = 1;
                }
                break;
            case 3:
                switch (newScreen) {
                    case 0:
                    case 20:
                    case 24:
                        // Layout 3 screens 0, 20 and 24 show the batting team and the target,
                        // which is one more than the other side's runs. From screen 0 a nested
                        // call moves on to 20, 24 or 1 depending on the match type.
                        PackedText.ticker.reset();
                        PackedText.widgetValues[0] = PackedText.teams[PackedText.battingSide];
                        PackedText.widgetValues[1] = PackedText.teamRuns[1 - PackedText.battingSide] + 1;
                        if (PackedText.inningsIndex == 1) {
                            PackedText.widgetValues[2] = 1;
                        } else {
                            PackedText.widgetValues[2] = 0;
                        }
                        if (PackedText.matchType == 0 && newScreen == 0) {
                            advanceState(20);
                        }
                        if (PackedText.matchType == 1 && newScreen == 0) {
                            advanceState(24);
                        }
                        if (PackedText.matchType >= 5 && newScreen == 0) {
                            advanceState(1);
                        }
                        break;
                    case 3: {
                        PackedText.widgetValues[101] = PackedText.teams[0];
                        PackedText.widgetValues[70] = 0;
                        PackedText.widgetValues[233] = 0;
                        PackedText.widgetValues[234] = 1;
                        int lastSlot;
                        // Widget 232 is raised when list view entry 7 is positive and bowler slot
                        // 8 - listView[7] is filled.
                        if (PackedText.listView[7] > 0 && (lastSlot = 8 - PackedText.listView[7]) < 8 && PackedText.bowlerOrder[lastSlot] != -1) {
                            PackedText.widgetValues[232] = 1;
                        }
                        // Eight bowler rows, with one widget block per column at offsets 0, 10,
                        // 20, 30, 40, 50, 60 and 80. Empty slots (-1) get zeros and fixed
                        // placeholder values, and filled rows alternate between two colour values
                        // by parity.
                        for (int i = 0; i < 8; i++) {
                            if (PackedText.bowlerOrder[i] != -1) {
                                PackedText.widgetValues[i + 80] = 1;
                                PackedText.widgetValues[i] = PackedText.bowlerOrder[i];
                                PackedText.widgetValues[i + 10] = PackedText.bowlerStats[PackedText.bowlerOrder[i]][0];
                                PackedText.widgetValues[i + 20] = PackedText.playersData[(PackedText.teams[0] * 20 + PackedText.bowlerOrder[i]) * 7 + 4];
                                PackedText.widgetValues[i + 30] = PackedText.playersData[(PackedText.teams[0] * 20 + PackedText.bowlerOrder[i]) * 7 + 5];
                                PackedText.widgetValues[i + 40] = PackedText.textTableIds[PackedText.teams[0]];
                                if (PackedText.bowlerStats[PackedText.bowlerOrder[i]][4] == 12) {
                                    PackedText.widgetValues[i + 60] = 0;
                                } else {
                                    PackedText.widgetValues[i + 60] = 1;
                                }
                                if ((i & 1) == 0) {
                                    PackedText.widgetValues[i + 50] = 4288390;
                                } else {
                                    PackedText.widgetValues[i + 50] = 3233127;
                                }
                            } else {
                                PackedText.widgetValues[i + 80] = 0;
                                PackedText.widgetValues[i + 40] = 7;
                                PackedText.widgetValues[i] = 0;
                                PackedText.widgetValues[i + 10] = 0;
                                PackedText.widgetValues[i + 20] = 0;
                                PackedText.widgetValues[i + 30] = 0;
                                PackedText.widgetValues[i + 60] = 2;
                                PackedText.widgetValues[i + 50] = 1715510;
                            }
                        }
                        break;
                    }
                    case 4:
                    case 5: {
                        // The soft keys depend on the menu the scorecard was opened from.
                        if (PackedText.fromMenu != 0 && PackedText.fromMenu != 20 && PackedText.fromMenu != 24) {
                            if (PackedText.fromMenu == 6) {
                                PackedText.setSoftKeys(6, 9);
                            }
                        } else {
                            PackedText.setSoftKeys(7, 9);
                        }
                        int side = 0;
                        if (newScreen == 5) {
                            side = 1;
                        }
                        PackedText.widgetValues[22] = PackedText.teams[side];
                        if (PackedText.inningsIndex > 0) {
                            if (PackedText.battingSide == side) {
                                PackedText.widgetValues[233] = 1;
                            } else {
                                PackedText.widgetValues[234] = 1;
                            }
                        }
                        // Sums the 11 players' scores; widget 24 adds entry 11 of the score row,
                        // which is also shown alone as widget 25.
                        int total = 0;
                        for (int i = 0; i < 11; i++) {
                            PackedText.widgetValues[i] = PackedText.rosters[side][i];
                            PackedText.widgetValues[i + 11] = PackedText.playerScores[side][i];
                            PackedText.widgetValues[i + 31] = PackedText.textTableIds[PackedText.teams[side]];
                            total += PackedText.playerScores[side][i];
                            if (PackedText.playerStatus[side][i] != 0) {
                                PackedText.widgetValues[i + 120] = 0;
                                if (PackedText.playerStatus[side][i] == 2) {
                                    PackedText.widgetValues[i + 100] = 15218230;
                                } else if ((i & 1) == 0) {
                                    PackedText.widgetValues[i + 100] = 4288390;
                                } else {
                                    PackedText.widgetValues[i + 100] = 3233127;
                                }
                            } else {
                                PackedText.widgetValues[i + 120] = PackedText.playerStatus[side][i];
                                PackedText.widgetValues[i + 100] = 1715510;
                            }
                        }
                        PackedText.widgetValues[25] = PackedText.playerScores[side][11];
                        PackedText.widgetValues[24] = total + PackedText.widgetValues[25];
                        PackedText.widgetValues[23] = PackedText.teamOvers[side];
                        // Only the low 6 bits of teamBalls are shown as the ball count.
                        PackedText.widgetValues[26] = PackedText.teamBalls[side] & 0x3f;
                        break;
                    }
                    case 6:
                        PackedText.widgetValues[0] = PackedText.resultKind;
                        if (PackedText.resultKind == 4) {
                            PackedText.widgetValues[1] = 18;
                        } else {
                            PackedText.widgetValues[1] = PackedText.teams[PackedText.winningSide];
                        }
                        // Margin widgets: the winner's runs minus the loser's, and 10 minus the
                        // winner's wickets.
                        PackedText.widgetValues[2] = PackedText.teamRuns[PackedText.winningSide] - PackedText.teamRuns[1 - PackedText.winningSide];
                        PackedText.widgetValues[3] = 10 - PackedText.teamWickets[PackedText.winningSide];
                        PackedText.widgetValues[10] = PackedText.teams[0];
                        PackedText.widgetValues[11] = PackedText.teamRuns[0];
                        PackedText.widgetValues[12] = PackedText.teamWickets[0];
                        PackedText.widgetValues[13] = PackedText.teamOvers[0];
                        PackedText.widgetValues[14] = PackedText.teamBalls[0] & 0x3f;
                        PackedText.widgetValues[20] = PackedText.teams[1];
                        PackedText.widgetValues[21] = PackedText.teamRuns[1];
                        PackedText.widgetValues[22] = PackedText.teamWickets[1];
                        PackedText.widgetValues[23] = PackedText.teamOvers[1];
                        PackedText.widgetValues[24] = PackedText.teamBalls[1] & 0x3f;
                        break;
                    case 7:
                        // Tournament result: evaluateResult may move the stage on, so the stage is
                        // saved first and used to choose the message after a loss. The message id
                        // in widget 1 depends on win or loss, resultKind 4, and the stage reached
                        // while stageProgress is still 0.
                        if (PackedText.matchType == 3) {
                            int previousStage = PackedText.tournamentStage;
                            PackedText.evaluateResult();
                            if (PackedText.wonMatch) {
                                if (PackedText.winningSide == 0) {
                                    if (PackedText.resultKind == 4) {
                                        if (PackedText.tournamentStage == 1 && PackedText.stageProgress == 0 || PackedText.tournamentStage == 2 && PackedText.stageProgress == 0) {
                                            PackedText.widgetValues[1] = 10;
                                            break;
                                        }
                                        PackedText.widgetValues[1] = 9;
                                        break;
                                    }
                                    if (PackedText.tournamentStage == 3 && PackedText.stageProgress == 0) {
                                        PackedText.widgetValues[1] = 7;
                                        break;
                                    }
                                    if (PackedText.tournamentStage == 2 && PackedText.stageProgress == 0) {
                                        PackedText.widgetValues[1] = 6;
                                        break;
                                    }
                                    if (PackedText.tournamentStage == 1 && PackedText.stageProgress == 0) {
                                        PackedText.widgetValues[1] = 5;
                                        break;
                                    }
                                    PackedText.widgetValues[1] = 0;
                                    break;
                                }
                                PackedText.widgetValues[1] = 1;
                                break;
                            }
                            if (PackedText.winningSide == 0) {
                                if (PackedText.resultKind == 4) {
                                    PackedText.widgetValues[1] = 11;
                                    break;
                                }
                                PackedText.widgetValues[1] = 2;
                                break;
                            }
                            if (previousStage == 3) {
                                PackedText.widgetValues[1] = 12;
                                break;
                            }
                            if (previousStage == 2) {
                                PackedText.widgetValues[1] = 8;
                                break;
                            }
                            PackedText.widgetValues[1] = 3;
                            break;
                        }
                        if (PackedText.winningSide == 0) {
                            if (PackedText.resultKind == 4) {
                                PackedText.widgetValues[1] = 9;
                                break;
                            }
                            PackedText.widgetValues[1] = 0;
                            break;
                        }
                        PackedText.widgetValues[1] = 1;
                        break;
                    case 12:
                    case 13:
                        if (PackedText.playerRole == 0 && (PackedText.lastState == 5 || PackedText.lastState == 6 || PackedText.lastState == 29)) {
                            PackedText.widgetValues[3] = 604;
                            PackedText.widgetValues[2] = 1;
                            PackedText.widgetValues[6] = 0;
                        } else {
                            PackedText.widgetValues[3] = 603;
                            PackedText.widgetValues[2] = 0;
                            PackedText.widgetValues[6] = 0;
                            PackedText.focusWidget = -10;
                        }
                        PackedText.widgetValues[4] = 0;
                        // A ringIndex above ringLimits[2] is shown relative to ringLimits[3], with
                        // widget 1 set. For example, limits 5 and 6 show ring 8 as 2.
                        PackedText.widgetValues[5] = PackedText.ringIndex;
                        if (PackedText.widgetValues[5] > PackedText.ringLimits[2]) {
                            PackedText.widgetValues[5] -= PackedText.ringLimits[3];
                            PackedText.widgetValues[1] = 1;
                        } else {
                            PackedText.widgetValues[1] = 0;
                        }
                        if (PackedText.hintShown) {
                            PackedText.widgetValues[10] = 0;
                            break;
                        }
                        PackedText.widgetValues[10] = 1;
                        break;
                    case 14:
                    case 17:
                        PackedText.focusWidget = 1;
                        break;
                    case 15:
                        if (PackedText.playerRole == 1) {
                            PackedText.widgetValues[0] = 500;
                            break;
                        }
                        PackedText.widgetValues[0] = 501;
                        break;
                    case 18:
                        // Screens 18 and 22 move ahead through a nested call when the stored
                        // result is not 1.
                        if (PackedText.challengeResult != 1) {
                            advanceState(19);
                        }
                        break;
                    case 21: {
                        PackedText.widgetValues[0] = PackedText.selectedChallenge % 6;
                        PackedText.widgetValues[1] = PackedText.selectedChallenge / 6;
                        PackedText.widgetValues[2] = PackedText.selectedChallenge;
                        // Widget 3 gets the first target index above 1, or else the last one equal
                        // to 1. It stays at 0 from the reset above when none match.
                        for (int i = 0; i < 11; i++) {
                            if (PackedText.challengeTargets[i] > 1) {
                                PackedText.widgetValues[3] = i;
                                break;
                            }
                            if (PackedText.challengeTargets[i] == 1) {
                                PackedText.widgetValues[3] = i;
                            }
                        }
                        break;
                    }
                    case 22:
                        if (PackedText.testResult != 1) {
                            advanceState(23);
                        }
                        break;
                    case 25: {
                        PackedText.widgetValues[0] = PackedText.selectedScenario % 6;
                        PackedText.widgetValues[1] = PackedText.selectedScenario / 6;
                        PackedText.widgetValues[2] = PackedText.selectedScenario;
                        for (int i = 0; i < 6; i++) {
                            if (PackedText.testTargets[i] > 1) {
                                PackedText.widgetValues[3] = i;
                                break;
                            }
                            if (PackedText.testTargets[i] == 1) {
                                PackedText.widgetValues[3] = i;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Parsing the new screen's nodes refreshes itemCount and the hotspot table.
        refreshMenu();
    }

    /**
     * Skips the screen record's fixed bytes, the bindings block with two more bytes, and the two
     * length-prefixed list-view blocks, then parses the node tree. itemCount becomes the number of
     * selectable nodes.
     */
    public static void refreshMenu() {
        if (PackedText.screenStart >= 0) {
            PackedText.layoutCursor = PackedText.screenStart + 9;
            PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor + 2;
            PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor;
            PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor;
            PackedText.itemCount = parseNode(0, 0, 0, 0);
        }
        PackedText.redrawFlag = 1;
    }

    /**
     * Key bits collect until endFrame hands them to the menu, so several presses in one frame are
     * merged.
     */
    public static void pressKey(int keys) {
        PackedText.menuKeys |= keys;
    }

    /**
     * The collected bits are taken and cleared before updateMenu runs, so keys pressed during the
     * update go to the next frame.
     */
    public static void endFrame() {
        int keys = PackedText.menuKeys;
        PackedText.menuKeys = 0;
        PackedText.pendingAction = 0;
        GameCanvas.updateMenu(keys);
    }
    
    /**
     * Turns one frame of key bits and the latest touch point into menu key bits. A touch becomes
     * bits 4 and 8 on the scroll arrows, 1 and 2 on the side arrows, 64 and 32 on the bottom
     * corners, or a hotspot selection. The bits then go through endFrame.
     */
    public static void processInput(int keys, boolean redrawAll) {
        if (redrawAll) {
            PackedText.redrawFlag = 4;
        }
        // Bit 0x10 also sets 0x40, the same bit that a touch on the bottom-left corner or on the
        // already focused hotspot sends.
        if ((keys & 0x10) != 0) {
            keys |= 0x40;
        }
        pressKey(keys);
        // Label exits: break resetTouch clears the touch point but keeps the hit boxes, and break
        // keepTouch keeps the touch point too. The end of the parsing branch clears the hit boxes
        // as well as the touch point.
        keepTouch: {
            resetTouch: {
                // On layout 3 menu 12 during touch-controlled play, only the bottom corners are
                // special: a touch there is kept, and any other touch is cleared.
                if (PackedText.layoutKind == 3 && PackedText.menuId == 12 && (PackedText.playerRole == 1 || PackedText.playerRole == 0 && PackedText.touchEnabled)) {
                    boolean onSoftkey = false;
                    if (PackedText.touchY >= PackedText.edgeTop) {
                        if (PackedText.touchX < PackedText.edgeLeft)
                            onSoftkey = true;
                        if (PackedText.touchX > PackedText.edgeRight)
                            onSoftkey = true;
                    }
                    if (onSoftkey)
                        break keepTouch;
                } else {
                    if (PackedText.screenStart >= 0 && (PackedText.touchX > 0 || PackedText.touchKey > 0)) {
                        // The fixed arrow and corner zones are skipped on layout 1 menus 10, 24,
                        // 13 and 21, which go straight to hotspot parsing.
                        if (PackedText.layoutKind != 1 || PackedText.menuId != 10 && PackedText.menuId != 24 && PackedText.menuId != 13 && PackedText.menuId != 21) {
                            int topOffset = 0;
                            int sideOffset = 0;
                            int bottomOffset = 0;
                            // Layout 3 menu 10 shifts the arrow zones: 33 down and 3 right for the
                            // top arrow, and 9 up for the bottom one.
                            if (PackedText.layoutKind == 3 && PackedText.menuId == 10) {
                                topOffset = 33;
                                sideOffset = 3;
                                bottomOffset = -9;
                            }
                            if (PackedText.layoutKind == 1 && PackedText.menuId == 6)
                                topOffset = 0;
                            // scroll arrows and corner softkeys
                            if ((PackedText.widgetValues[231] == 1 || PackedText.menuId == 30)
                                    && PackedText.touchX > (240 - PackedText.arrowImage.getFrameHeight(0)) / 2 + sideOffset - 5
                                    && PackedText.touchX < (240 + PackedText.arrowImage.getFrameHeight(0)) / 2 + sideOffset + 5
                                    && PackedText.touchY > PackedText.headerHeight + 2 + topOffset - 5
                                    && PackedText.touchY < PackedText.headerHeight + 2 + topOffset - 5 + PackedText.arrowImage.getFrameWidth(0)) {
                                // Arrow zones use the arrow image's frame size with a 5-pixel
                                // margin on a 240-wide layout. Each arrow responds while its
                                // widget (231-234) is 1, and menu 30 turns the arrows on through
                                // its own widgets.
                                pressKey(4);
                                break resetTouch;
                            }
                            if ((PackedText.widgetValues[232] == 1 || PackedText.menuId == 30)
                                    && PackedText.touchX > (240 - PackedText.arrowImage.getFrameHeight(0)) / 2 - 5
                                    && PackedText.touchX < (240 + PackedText.arrowImage.getFrameHeight(0)) / 2 + 5
                                    && PackedText.touchY > 400 - PackedText.arrowImage.getFrameWidth(0) - 43 - 15 + bottomOffset - 5
                                    && PackedText.touchY < bottomOffset + 342 + 5) {
                                pressKey(8);
                                break resetTouch;
                            }
                            if ((PackedText.widgetValues[233] == 1 || PackedText.menuId == 30 && PackedText.widgetValues[6] == 1)
                                    && PackedText.touchX > -3
                                    && PackedText.touchX < 2 + PackedText.arrowImage.getFrameHeight(0) + 5
                                    && PackedText.touchY > 342 - PackedText.arrowImage.getFrameHeight(0) - 5
                                    && PackedText.touchY < 347) {
                                pressKey(1);
                                break resetTouch;
                            }
                            if ((PackedText.widgetValues[234] == 1 || PackedText.menuId == 30 && PackedText.widgetValues[7] == 1)
                                    && PackedText.touchX > 240 - PackedText.arrowImage.getFrameWidth(0) - 2 - 5
                                    && PackedText.touchX < 243
                                    && PackedText.touchY > 342 - PackedText.arrowImage.getFrameHeight(0) - 5
                                    && PackedText.touchY < 347) {
                                pressKey(2);
                                break resetTouch;
                            }
                            if (PackedText.layoutKind == 3 && (PackedText.menuId == 10 || PackedText.menuId == 11 || PackedText.menuId == 9)) {
                                boolean onSoftkey = false;
                                if (PackedText.touchY >= PackedText.edgeTop) {
                                    if (PackedText.touchX < PackedText.edgeLeft)
                                        onSoftkey = true;
                                    if (PackedText.touchX > PackedText.edgeRight)
                                        onSoftkey = true;
                                }
                                if (!onSoftkey)
                                    break resetTouch;
                                break keepTouch;
                            }
                            // Layout 1 menu 11 ignores touches above y 68 or between 258 and
                            // edgeTop; the touch is cleared here, and the hit boxes are kept.
                            if (PackedText.layoutKind == 1 && PackedText.menuId == 11
                                    && (PackedText.touchY < 68 || PackedText.touchY > 258 && PackedText.touchY < PackedText.edgeTop)) {
                                PackedText.touchX = -1;
                                PackedText.touchY = -1;
                                PackedText.touchKey = 0;
                                break keepTouch;
                            }
                        }
                        // Re-parses the screen's node tree from its header, as refreshMenu does,
                        // to rebuild the hotspot table for this touch.
                        PackedText.layoutCursor = PackedText.screenStart;
                        PackedText.nextLayoutByte();
                        PackedText.layoutCursor += 8;
                        PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor + 2;
                        PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor;
                        PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor;
                        int hotspotCount = parseNode(0, 0, 0, 0);
                        for (int i = 0; i < hotspotCount; i++) {
                            // Hotspot rows hold the action offset, x, y, width and height as
                            // parseNode stored them; a point on the right or bottom edge is
                            // outside.
                            if (PackedText.touchX >= PackedText.hotspots[i][1] && PackedText.touchX < PackedText.hotspots[i][1] + PackedText.hotspots[i][3]
                                    && PackedText.touchY >= PackedText.hotspots[i][2] && PackedText.touchY < PackedText.hotspots[i][2] + PackedText.hotspots[i][4]) {
                                // On the focused hotspot, a touch inside either of its arrow boxes
                                // is left to the arrow switch below instead of selecting.
                                boolean onArrow = PackedText.focusWidget == i
                                        && (PackedText.touchX >= PackedText.hitBoxes[i][0] && PackedText.touchX <= PackedText.hitBoxes[i][1]
                                        && PackedText.touchY >= PackedText.hitBoxes[i][2] && PackedText.touchY <= PackedText.hitBoxes[i][3]
                                        || PackedText.touchX >= PackedText.touchZones[i][0] && PackedText.touchX <= PackedText.touchZones[i][1]
                                        && PackedText.touchY >= PackedText.touchZones[i][2] && PackedText.touchY <= PackedText.touchZones[i][3]);
                                if (!onArrow) {
                                    PackedText.redrawFlag = 1;
                                    PackedText.selectedAction = PackedText.hotspots[i][0];
                                    // A touch that came with a key sends that key. A touch on the
                                    // focused hotspot confirms with bit 64, or bit 1 on layout 1
                                    // menu 11, except on the screens listed. Each of these leaves
                                    // the hotspot loop.
                                    if (PackedText.touchKey > 0) {
                                        pressKey(PackedText.touchKey);
                                    } else if (PackedText.focusWidget == i) {
                                        if (PackedText.layoutKind == 1 && PackedText.menuId == 11) {
                                            pressKey(1);
                                            break;
                                        }
                                        if (PackedText.layoutKind == 1 && (PackedText.menuId == 16 || PackedText.menuId == 17 || PackedText.menuId == 18 || PackedText.menuId == 19
                                                || PackedText.menuId == 9 || PackedText.menuId == 10 || PackedText.menuId == 20 || PackedText.menuId == 21)
                                                || PackedText.layoutKind == 3 && PackedText.menuId == 3) {
                                            break;
                                        }
                                        pressKey(64);
                                        break;
                                    }
                                    // On layout 3 menu 3 only rows that hold a bowler can take
                                    // focus; focusTimer restarts whenever focus moves to another
                                    // hotspot.
                                    if (PackedText.layoutKind == 3 && PackedText.menuId == 3 && (i >= 8 || PackedText.bowlerOrder[i] == -1)) {
                                        continue;
                                    }
                                    if (PackedText.focusWidget != i) {
                                        PackedText.focusTimer = 0;
                                    }
                                    PackedText.focusWidget = i;
                                    continue;
                                }
                            }
                            // Arrow boxes on layouts 1 and 3: a touch in hitBoxes sends bit 1 and
                            // one in touchZones sends bit 2, both with inclusive bounds.
                            switch (PackedText.layoutKind) {
                                case 1:
                                case 3:
                                    if (PackedText.touchX >= PackedText.hitBoxes[i][0] && PackedText.touchX <= PackedText.hitBoxes[i][1]
                                            && PackedText.touchY >= PackedText.hitBoxes[i][2] && PackedText.touchY <= PackedText.hitBoxes[i][3]) {
                                        pressKey(1);
                                    }
                                    if (PackedText.touchX >= PackedText.touchZones[i][0] && PackedText.touchX <= PackedText.touchZones[i][1]
                                            && PackedText.touchY >= PackedText.touchZones[i][2] && PackedText.touchY <= PackedText.touchZones[i][3]) {
                                        pressKey(2);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The bottom corners below edgeTop act as soft keys: the left one sends 64
                        // and the right one 32.
                        if (PackedText.touchY >= PackedText.edgeTop) {
                            if (PackedText.touchX < PackedText.edgeLeft) {
                                pressKey(64);
                            }
                            if (PackedText.touchX > PackedText.edgeRight) {
                                pressKey(32);
                            }
                        }
                    }
                    // All 32 rows of hit boxes and touch zones are reset to -1 once a touch has
                    // been handled here, so stale boxes cannot match the next touch.
                    for (int i = 0; i < 32; i++) {
                        for (int j = 0; j < 4; j++) {
                            PackedText.hitBoxes[i][j] = -1;
                            PackedText.touchZones[i][j] = -1;
                        }
                    }
                }
            }
            PackedText.touchX = -1;
            PackedText.touchY = -1;
            PackedText.touchKey = 0;
        }
        // Any key bit forces a redraw.
        if (keys != 0)
            PackedText.redrawFlag = 1;
        endFrame();
    }
    
    /**
     * Sets up challenge level 0-17. It clears the challenge counters, picks the player role and
     * the two teams, and builds the match with 20 overs. Then it applies the level's overs,
     * targets, flags and any innings already played.
     */
    public static void setupLevel(int level) {
        int i;
        PackedText.resetRosters();
        for (i = 0; i < 11; i++) {
            PackedText.challengeStats[i] = 0;
            PackedText.challengeTargets[i] = 0;
        }
        PackedText.challengeFlags = 0;
        PackedText.playerRole = 1;
        // 0x3930F has bits 0-3, 8, 9, 12, 15, 16 and 17 set. Those levels keep role 1; the others
        // (4-7, 10, 11, 13, 14) get role 0 and flag 32768. Example: level 5 gives 1 << 5 = 32, and
        // 32 & 0x3930F is 0.
        if (((1 << level) & 0x3930F) == 0) {
            PackedText.playerRole = 0;
            PackedText.challengeFlags = 32768;
        }
        PackedText.challengeResult = 0;
        switch (level) {
            case 0:
                PackedText.teams[0] = 5;
                PackedText.teams[1] = 9;
                break;
            case 1:
                PackedText.teams[0] = 0;
                PackedText.teams[1] = 8;
                break;
            case 2:
                PackedText.teams[0] = 4;
                PackedText.teams[1] = 6;
                break;
            case 3:
                PackedText.teams[0] = 9;
                PackedText.teams[1] = 0;
                break;
            case 4:
                PackedText.teams[0] = 12;
                PackedText.teams[1] = 13;
                break;
            case 5:
                PackedText.teams[0] = 14;
                PackedText.teams[1] = 11;
                break;
            case 6:
                PackedText.teams[0] = 10;
                PackedText.teams[1] = 2;
                break;
            case 7:
                PackedText.teams[0] = 10;
                PackedText.teams[1] = 14;
                break;
            case 8:
                PackedText.teams[0] = 6;
                PackedText.teams[1] = 9;
                break;
            case 9:
                PackedText.teams[0] = 13;
                PackedText.teams[1] = 10;
                break;
            case 10:
                PackedText.teams[0] = 1;
                PackedText.teams[1] = 6;
                break;
            case 11:
                PackedText.teams[0] = 11;
                PackedText.teams[1] = 9;
                break;
            case 12:
                PackedText.teams[0] = 5;
                PackedText.teams[1] = 12;
                break;
            case 13:
                PackedText.teams[0] = 13;
                PackedText.teams[1] = 4;
                break;
            case 14:
                PackedText.teams[0] = 8;
                PackedText.teams[1] = 0;
                break;
            case 15:
                PackedText.teams[0] = 14;
                PackedText.teams[1] = 7;
                break;
            case 16:
                PackedText.teams[0] = 4;
                PackedText.teams[1] = 10;
                break;
            case 17:
                PackedText.teams[0] = 0;
                PackedText.teams[1] = 11;
                break;
        } 
        // setupMatch runs with 20 overs; the level's own over count is set after it and replaces
        // 20 where the level sets one.
        PackedText.totalOvers = 20;
        GameEngine.setupMatch();
        // Levels 4, 10, 11 and 13 replace the role-0 flag set above, while levels 5, 6, 7 and 14
        // keep it.
        switch (level) {
            case 0:
                PackedText.totalOvers = 1;
                PackedText.challengeTargets[2] = 2;
                PackedText.challengeFlags = 4;
                break;
            case 1:
                PackedText.totalOvers = 1;
                PackedText.challengeTargets[3] = 2;
                PackedText.challengeFlags = 8;
                break;
            case 2:
                PackedText.totalOvers = 1;
                PackedText.challengeTargets[4] = 2;
                PackedText.challengeFlags = 16;
                break;
            case 3:
                PackedText.totalOvers = 1;
                PackedText.challengeTargets[5] = 1;
                PackedText.challengeFlags = 32;
                break;
            case 4:
                PackedText.totalOvers = 1;
                PackedText.challengeTargets[6] = 3;
                PackedText.challengeFlags = 64;
                break;
            case 5:
                PackedText.totalOvers = 2;
                PackedText.challengeTargets[0] = 9;
                break;
            case 6:
                PackedText.totalOvers = 1;
                PackedText.challengeTargets[0] = 1;
                break;
            case 7:
                PackedText.challengeTargets[0] = 12;
                // Levels that start mid-match call initInnings for one or both sides and set the
                // current over. A side still batting has currentOver - 1 overs done, and a
                // finished side has the full overs. Example: level 8 starts in over 49 of 50, with
                // side 0 at 48 overs.
                GameEngine.initInnings(1, 80, 4);
                PackedText.currentOver = 18;
                PackedText.teamOvers[1] = PackedText.currentOver - 1;
                break;
            case 8:
                PackedText.totalOvers = 50;
                PackedText.challengeTargets[0] = 18;
                PackedText.challengeFlags = 1;
                GameEngine.initInnings(1, 212, 1);
                GameEngine.initInnings(0, 195, 2);
                PackedText.inningsIndex = 1;
                PackedText.currentOver = 49;
                PackedText.teamOvers[0] = PackedText.currentOver - 1;
                PackedText.teamOvers[1] = PackedText.totalOvers;
                break;
            case 9:
                PackedText.challengeTargets[0] = 8;
                PackedText.challengeFlags = 1;
                GameEngine.initInnings(1, 138, 3);
                GameEngine.initInnings(0, 131, 3);
                PackedText.inningsIndex = 1;
                PackedText.currentOver = 20;
                PackedText.teamOvers[0] = PackedText.currentOver - 1;
                PackedText.teamOvers[1] = PackedText.totalOvers;
                break;
            case 10:
                PackedText.totalOvers = 5;
                PackedText.challengeTargets[7] = 1;
                PackedText.challengeFlags = 128;
                break;
            case 11:
                PackedText.totalOvers = 5;
                PackedText.challengeTargets[8] = 1;
                PackedText.challengeFlags = 256;
                break;
            case 12:
                PackedText.totalOvers = 10;
                PackedText.challengeTargets[0] = 24;
                PackedText.challengeFlags = 1;
                GameEngine.initInnings(1, 126, 4);
                GameEngine.initInnings(0, 103, 5);
                PackedText.inningsIndex = 1;
                PackedText.currentOver = 9;
                PackedText.teamOvers[0] = PackedText.currentOver - 1;
                PackedText.teamOvers[1] = PackedText.totalOvers;
                break;
            case 13:
                PackedText.challengeTargets[0] = 20;
                PackedText.challengeTargets[1] = 3;
                PackedText.challengeFlags = 2;
                GameEngine.initInnings(1, 110, 7);
                PackedText.currentOver = 16;
                PackedText.teamOvers[1] = PackedText.currentOver - 1;
                PackedText.teamOvers[0] = 20;
                break;
            case 14:
                PackedText.challengeTargets[0] = 13;
                GameEngine.initInnings(0, 149, 3);
                GameEngine.initInnings(1, 136, 4);
                PackedText.inningsIndex = 1;
                PackedText.currentOver = 18;
                PackedText.teamOvers[1] = PackedText.currentOver - 1;
                PackedText.teamOvers[0] = 20;
                break;
            case 15:
                PackedText.totalOvers = 50;
                PackedText.challengeTargets[0] = 30;
                PackedText.challengeFlags = 1;
                GameEngine.initInnings(1, 254, 7);
                GameEngine.initInnings(0, 225, 8);
                PackedText.inningsIndex = 1;
                PackedText.currentOver = 46;
                PackedText.teamOvers[0] = PackedText.currentOver - 1;
                PackedText.teamOvers[1] = PackedText.totalOvers;
                break;
            case 16:
                PackedText.challengeTargets[9] = 2;
                PackedText.challengeTargets[1] = 1;
                PackedText.challengeFlags = 512;
                GameEngine.initInnings(0, 75, 0);
                PackedText.playerScores[0][0] = 35;
                PackedText.playerScores[0][1] = 40;
                PackedText.totalOvers = 50;
                PackedText.currentOver = 40;
                PackedText.teamOvers[0] = PackedText.currentOver - 1;
                break;
            case 17:
                PackedText.challengeTargets[0] = 100;
                PackedText.challengeTargets[1] = 1;
                PackedText.challengeFlags = 1;
                break;
        } 
    }
    
    /**
     * Parses the text header once: the locale table, chunk 0 with its index and data read inline,
     * and the flags, group and per-locale sizes of every other chunk. From these it sizes one
     * reusable buffer per group. Returns the locale count; a later call returns it without
     * parsing.
     */
    private static int loadAtlas(byte[] data) {
        Atlas atlas = getAtlas();
        if (atlas.loaded)
            return atlas.localeCount;
        // Header layout: byte 1 is the pack mode, bytes 2-4 a 24-bit version, 5-6 the chunk 0
        // entry count, 7 the locale count, and 8 and 9 the highest group and chunk index. Locale
        // records start at byte 10.
        atlas.packMode = data[1];
        atlas.version = (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 8 | data[4] & 0xFF;
        short chunk0Size = readShort(data, 5);
        atlas.localeCount = data[7];
        byte lastGroup = data[8];
        short loc = 10;
        atlas.groupCount = (byte)(lastGroup + 1);
        atlas.chunkCount = (byte)(data[9] + 1);
        atlas.localeEncoding = new byte[atlas.localeCount];
        atlas.localeNames = new byte[atlas.localeCount][];
        atlas.localeExtra = new byte[atlas.localeCount];
        atlas.chunkSizes = new short[atlas.chunkCount];
        atlas.chunkFlags = new byte[atlas.chunkCount];
        atlas.chunkGroup = new byte[atlas.chunkCount];
        atlas.chunkBytes = new short[atlas.localeCount][];
        atlas.groupMaxBytes = new short[atlas.chunkCount];
        int i;
        for (i = 0; i < atlas.groupMaxBytes.length; i++)
            atlas.groupMaxBytes[i] = 0;

        atlas.groupMaxEntries = new short[atlas.chunkCount];
        for (i = 0; i < atlas.groupMaxEntries.length; i++)
            atlas.groupMaxEntries[i] = 0;

        atlas.groupLoaded = new byte[atlas.chunkCount];
        atlas.groupData = new byte[atlas.groupCount][];
        atlas.groupIndex = new short[atlas.groupCount][];
        for (i = 0; i < atlas.groupCount; i++)
            atlas.groupIndex[i] = null;

        atlas.chunkSizes[0] = chunk0Size;
        for (i = 0; i < atlas.localeCount; i++)
            atlas.chunkBytes[i] = new short[atlas.chunkCount];

        for (i = 0; i < atlas.groupCount; i++)
            atlas.groupData[i] = null;

        // An index has one more entry than the chunk has strings, the last marking the end; for
        // example chunk0Size 10 gives 11 shorts per locale.
        short offsetCount = (short) (chunk0Size + 1);
        for (i = 0; i < atlas.localeCount; i++) {
            // Each locale record is 5 name bytes, an encoding byte and one more byte, followed by
            // that locale's chunk 0 index when chunk 0 exists.
            atlas.localeNames[i] = new byte[5];
            for (int j = 0; j < 5; j++) {
                atlas.localeNames[i][j] = data[loc + j];
            }
            loc = (short) (loc + 5);
            atlas.localeEncoding[i] = data[loc];
            loc = (short) (loc + 1);
            atlas.localeExtra[i] = data[loc];
            loc = (short) (loc + 1);
            if (chunk0Size > 0) {
                if (atlas.groupIndex[0] == null)
                    atlas.groupIndex[0] = new short[atlas.localeCount * offsetCount];
                for (int j = 0; j < offsetCount; j++) {
                    atlas.groupIndex[0][i * offsetCount + j] = readShort(data, loc);
                    loc = (short) (loc + 2);
                }
            }
        }
        if (chunk0Size > 0) {
            // All locales' chunk 0 indexes sit back to back, and the last entry of the last locale
            // gives the size of the chunk 0 data that follows.
            short dataSize = atlas.groupIndex[0][atlas.localeCount * offsetCount - 1];
            atlas.groupData[0] = new byte[dataSize];
            System.arraycopy(data, loc, atlas.groupData[0], 0, dataSize);
            loc = (short) (loc + dataSize);
        }
        for (i = 1; i < atlas.chunkCount; i++) {
            // Chunk record: the top two bits of the first byte are flags and the low six the
            // group. Then come the entry count and one byte size per locale, all 16-bit
            // big-endian.
            atlas.chunkFlags[i] = (byte)(data[loc] & 0xc0);
            atlas.chunkGroup[i] = (byte)(data[loc] & 0x3f);
            loc = (short) (loc + 1);
            atlas.chunkSizes[i] = readShort(data, loc);
            loc = (short) (loc + 2);
            // Chunks of one group share one index and one data buffer, so each group is sized for
            // its largest chunk: entries + 1 shorts, and the largest byte size over all locales,
            // compared unsigned.
            if ((atlas.chunkSizes[i] + 1) > atlas.groupMaxEntries[atlas.chunkGroup[i]])
                atlas.groupMaxEntries[atlas.chunkGroup[i]] = (short)(atlas.chunkSizes[i] + 1);
            for (int j = 0; j < atlas.localeCount; j++) {
                atlas.chunkBytes[j][i] = readShort(data, loc);
                if ((atlas.chunkBytes[j][i] & 0xFFFF) > (atlas.groupMaxBytes[atlas.chunkGroup[i]] & 0xFFFF))
                    atlas.groupMaxBytes[atlas.chunkGroup[i]] = atlas.chunkBytes[j][i];
                loc = (short) (loc + 2);
            }
        }
        // Encodings above 1 need a character map, set here for the current locale.
        if (atlas.localeEncoding[atlas.locale] > 1)
            atlas.setEncoding(atlas.localeEncoding[atlas.locale]);
        atlas.loaded = true;
        return atlas.localeCount;
    }

    /**
     * Draws textLen codes of textRef starting at textOffset with the current atlas font at x, y,
     * moving the pen after each glyph. The anchor bits match the MIDP Graphics constants: 8 right,
     * 1 horizontal centre, 64 baseline, 32 bottom.
     */
    public static void drawText(PackedText textRef, int textOffset, int textLen, int x, int y, int anchor) {
        Atlas atlas = getAtlas();
        int ascent = atlas.font.header[3] & 0xFF;
        int fontHeight = PackedText.lineSpacing();
        byte direction = atlas.font.header[8];
        byte effectFlags = atlas.font.header[9];
        boolean effectActive2 = ((atlas.font.header[10] & 0x2) != 0);
        int baseOffsetX = 0;
        int baseOffsetY = 0;
        if ((anchor & 0x8) != 0) {
            baseOffsetX = -PackedText.textWidth(textRef, textOffset, textLen);
        } else if ((anchor & 0x1) != 0) {
            baseOffsetX = -(PackedText.textWidth(textRef, textOffset, textLen) >> 1);
        }
        if ((anchor & 0x40) != 0) {
            baseOffsetY = -ascent;
        } else if ((anchor & 0x20) != 0) {
            baseOffsetY = -fontHeight;
        }
        // The anchor offset is applied along the text direction: 1 adds it, 4 reverses it, and 2
        // and 8 swap the axes. Example: right-aligned text 60 wide in direction 2 moves y by -60
        // instead of x.
        if (direction == 1) {
            x += baseOffsetX;
            y += baseOffsetY;
        } else if (direction == 4) {
            x -= baseOffsetX;
            y -= baseOffsetY;
        } else if (direction == 2) {
            x -= baseOffsetY;
            y += baseOffsetX;
        } else if (direction == 8) {
            x -= baseOffsetY;
            y -= baseOffsetX;
        }
        atlas.pen[0] = x;
        atlas.pen[1] = y;
        int encoding = textRef.flags & 0x3F;
        // orientHorizontal and orientVertical pick which of the four offsets below go on x and y.
        // Direction 1 gives 0 and 1, and direction 4 gives 2 for x. Direction 2 swaps the axes:
        // with effect flags 0, x takes offset 1 and y offset 0.
        byte orientHorizontal = ((direction & 0x5) != 0) ?
                (byte)((direction & 0x4) >> 1) :
                (byte)(((effectFlags & 0x1) << 1) + ((~effectFlags & 0x2) >> 1));
        byte orientVertical = ((direction & 0xA) != 0) ?
                (byte)((direction & 0x8) >> 2) :
                (byte)((effectFlags & 0x2) + (~effectFlags & 0x1));
        // The colour is saved here and restored after the loop, because missing glyphs change it.
        int originalPaint = atlas.target.platform.graphics.getColor();
        for (int i = textOffset; i < textOffset + textLen; i++) {
            short textChar = textRef.getCode(i);
            // soft hyphens are only drawn at the end of the text
            if (textChar != 173 || i == textOffset + textLen - 1) {
                short glyphCode = atlas.glyphFor(textChar, encoding);
                int charWidth = atlas.glyphWidth(glyphCode);
                // A code with no glyph is drawn as a filled box crossed by two diagonals in two
                // fixed colours, except a space, which only moves the pen on.
                if (glyphCode == -1) {
                    if (textChar != ' ') {
                        atlas.target.setColor(65280);
                        atlas.target.fillRect(atlas.pen[0], atlas.pen[1], charWidth, fontHeight);
                        atlas.target.setColor(16711680);
                        atlas.target.drawLine(atlas.pen[0], atlas.pen[1], atlas.pen[0] + charWidth, atlas.pen[1] + fontHeight);
                        atlas.target.drawLine(atlas.pen[0], atlas.pen[1] + fontHeight, atlas.pen[0] + charWidth, atlas.pen[1]);
                    }
                    atlas.advance(atlas.pen, charWidth);
                } else {
                    // Glyph record: a byte that is skipped, a piece count, then six bytes per
                    // piece (source x and y, signed x and y offsets, width and height), cut from
                    // the font image.
                    short ptr = (short) (glyphCode + 1);
                    short numEntries = (short)(atlas.font.glyphs[ptr] & 0xFF);
                    ptr = (short) (ptr + 1);
                    for (int j = 0; j < numEntries; j++) {
                        // When bit 1 of header byte 10 is set, no piece is drawn and ptr does not
                        // move, so the glyph only moves the pen.
                        if (!effectActive2) {
                            int srcX = atlas.font.glyphs[ptr] & 0xFF;
                            ptr = (short) (ptr + 1);
                            int srcY = atlas.font.glyphs[ptr] & 0xFF;
                            ptr = (short) (ptr + 1);
                            int srcOffX = atlas.font.glyphs[ptr];
                            ptr = (short) (ptr + 1);
                            int srcOffY = atlas.font.glyphs[ptr];
                            ptr = (short) (ptr + 1);
                            int srcW = atlas.font.glyphs[ptr] & 0xFF;
                            ptr = (short) (ptr + 1);
                            int srcH = atlas.font.glyphs[ptr] & 0xFF;
                            ptr = (short) (ptr + 1);
                            // offsets 0 and 1 place the piece normally relative to the baseline; 2
                            // and 3 place the same piece mirrored about the pen. Example: x offset
                            // 2 and width 5 give 2 and -7.
                            atlas.offsets[0] = srcOffX;
                            atlas.offsets[1] = srcOffY - ascent;
                            atlas.offsets[2] = -srcOffX - srcW;
                            atlas.offsets[3] = ascent - srcOffY - srcH;
                            atlas.target.drawRegion(
                                    (GameImage)atlas.font.image,
                                    srcX,
                                    srcY,
                                    srcW,
                                    srcH,
                                    atlas.font.header[7],
                                    atlas.pen[0] + atlas.offsets[orientHorizontal],
                                    atlas.pen[1] + atlas.offsets[orientVertical],
                                    0
                            );
                        }
                    }
                    atlas.advance(atlas.pen, charWidth);
                }
            }
        }
        atlas.target.setColor(originalPaint);
    }
    
    /**
     * Redraws the score badge and, when full is set, the 240-wide banner, into the two banner
     * images. The atlas target is switched to each image before text is drawn into it.
     */
    public static void drawHud(boolean full) {
        GameGraphics badge = PackedText.bannerImages[0].graphics();
        badge.setColor(0);
        badge.fillRect(0, 0, 48, 28);
        badge.setColor(3233127);
        badge.fillRect(1, 1, 46, 26);
        // The badge shows the batting team's name and runs, with a slash and the wickets added
        // only while fewer than 10 have fallen.
        GameCanvas.drawString(badge, 24, 0, 606, PackedText.teams[PackedText.battingSide], 17);
        int lineY = PackedText.lineHeight;
        PackedText.messageText.setLength(0);
        PackedText.messageText.append(PackedText.teamRuns[PackedText.battingSide]);
        if (PackedText.teamWickets[PackedText.battingSide] < 10) {
            PackedText.messageText.append("/");
            PackedText.messageText.append(PackedText.teamWickets[PackedText.battingSide]);
        }
        getAtlas().target = badge;
        GameEngine.drawText(PackedText.messageText, 24, lineY, 17);
        if (full) {
            GameGraphics panel = PackedText.bannerImages[1].graphics();
            panel.setColor(0);
            panel.fillRect(0, 0, 240, 28);
            getAtlas().target = panel;
            // Banner mode 1 shows the over as completed overs and balls, so currentOver 5 and
            // ballsLeft 2 give 4.4. Mode 2 shows the fielding team and its runs, and mode 0 the
            // bowler and the striker.
            int mode = PackedText.bannerMessage;
            if (mode != 0) {
                if (mode == 1) {
                    PackedText.messageText.setLength(0);
                    PackedText.messageText.append(PackedText.currentOver - 1);
                    PackedText.messageText.append(".");
                    PackedText.messageText.append(6 - PackedText.ballsLeft);
                    GameEngine.drawText(PackedText.messageText, 5, 0, 20);
                    PackedText.bannerWidth = 5 + GameCanvas.textWidth(PackedText.messageText);
                    GameCanvas.drawString(panel, 5, PackedText.lineHeight, 387, 0, 20);
                    int width = 5 + GameCanvas.measure(387, 0);
                    if (width > PackedText.bannerWidth)
                        PackedText.bannerWidth = width;
                } else if (mode == 2) {
                    GameCanvas.drawString(panel, 5, 0, 606, PackedText.teams[1 - PackedText.battingSide], 20);
                    PackedText.bannerWidth = 5 + GameCanvas.measure(606, PackedText.teams[1 - PackedText.battingSide]);
                    int scoreY = PackedText.lineHeight;
                    PackedText.messageText.setLength(0);
                    PackedText.messageText.append(" ");
                    PackedText.messageText.append(PackedText.teamRuns[1 - PackedText.battingSide]);
                    GameEngine.drawText(PackedText.messageText, 5, scoreY, 20);
                    int width = 5 + GameCanvas.textWidth(PackedText.messageText);
                    if (width > PackedText.bannerWidth)
                        PackedText.bannerWidth = width;
                }
            } else {
                GameCanvas.drawString(panel, 5, 0, PackedText.textTableIds[PackedText.teams[1 - PackedText.battingSide]], PackedText.bowlerIndex, 20);
                int labelX = 5 + GameCanvas.measure(PackedText.textTableIds[PackedText.teams[1 - PackedText.battingSide]], PackedText.bowlerIndex);
                GameCanvas.drawString(panel, labelX, 0, 622, 0, 20);
                PackedText.bannerWidth = labelX + GameCanvas.measure(622, 0);
                GameCanvas.drawString(panel, 5, PackedText.lineHeight, PackedText.textTableIds[PackedText.teams[PackedText.battingSide]], PackedText.activePlayers[PackedText.striker], 20);
                int width = 5 + GameCanvas.measure(PackedText.textTableIds[PackedText.teams[PackedText.battingSide]], PackedText.activePlayers[PackedText.striker]);
                if (width > PackedText.bannerWidth)
                    PackedText.bannerWidth = width;
            } 
            // bannerWidth is the widest line plus 5 on each side, capped at the 240-pixel panel.
            PackedText.bannerWidth += 5;
            if (PackedText.bannerWidth > 240)
                PackedText.bannerWidth = 240;
        } 
    }
    
    /**
     * Walks one node of the screen's layout tree at layoutCursor and then its children, depth
     * first. Parent origins are added to child positions, and each selectable leaf is recorded in
     * hotspots. Returns count plus the selectable leaves found. Example: a leaf at 5,5 inside a
     * container at 10,20 is stored at 15,25.
     */
    private static int parseNode(int count, int flags, int offsetX, int offsetY) {
        int childrenCount;
        int[] vars = PackedText.nodeVars;
        // Node header: a type byte and four 16-bit values (x, y, width, height), read into
        // nodeVars 0-3.
        int type = PackedText.nextLayoutByte();
        for (int i = 0; i < 4; i++)
            vars[i] = GameEngine.nextLayoutShort();
        // Inside a scrolled container (flags bit 0), positions are moved by the scroll offsets in
        // listView[1] and [6]. When list clipping is on (listView[7] > 0), a node outside
        // 0..listView[8] gets flags 2.
        if ((flags & 0x1) != 0) {
            flags = 0;
            vars[0] = vars[0] - PackedText.listView[1];
            vars[1] = vars[1] - PackedText.listView[6];
            if (PackedText.listView[7] > 0 && (vars[1] < 0 || vars[1] >= PackedText.listView[8]))
                flags = 2;
        } 
        vars[0] = vars[0] + offsetX;
        vars[1] = vars[1] + offsetY;
        int worldX = vars[0];
        int worldY = vars[1];
        // Low two bits 0 or 1 mark a container with a child count and up to three optional bytes.
        // Flag 0x20 makes its children scrolled, and 0x10 shifts them left by the horizontal
        // scroll.
        if ((type & 0x3) < 2) {
            childrenCount = PackedText.nextLayoutByte();
            if ((type & 0x80) != 0)
                PackedText.layoutCursor++;
            if ((type & 0x40) != 0)
                PackedText.layoutCursor++;
            if ((type & 0x20) != 0) {
                PackedText.layoutCursor++;
                flags = 1;
            } 
            if ((type & 0x10) != 0)
                worldX -= PackedText.listView[1];
            // Copies x, y, width and height into nodeVars 4-7, keeping the container's box after
            // children overwrite 0-3.
            System.arraycopy(vars, 0, vars, 4, 4);
        } else if ((type & 0x3) == 3) {
            PackedText.layoutCursor++;
            // Leaf items: each is two bytes and a type byte, followed by one more byte when bit 7
            // is set, or else by as many bytes as its low three bits give.
            int itemCount = PackedText.nextLayoutByte();
            for (int i = 0; i < itemCount; i++) {
                PackedText.layoutCursor += 2;
                int itemType = PackedText.nextLayoutByte();
                if ((itemType & 0x80) != 0) {
                    PackedText.layoutCursor++;
                } else if ((itemType & 0x80) == 0) {
                    PackedText.layoutCursor += itemType & 0x7;
                } 
            } 
            // selectable leaf: remember its bounds as a touch hotspot
            if ((type & 0x80) != 0) {
                // Only the first 32 hotspots are stored, but count keeps rising past that.
                if (count < 32) {
                    PackedText.hotspots[count][0] = PackedText.layoutCursor;
                    PackedText.hotspots[count][1] = vars[0];
                    PackedText.hotspots[count][2] = vars[1];
                    PackedText.hotspots[count][3] = vars[2];
                    PackedText.hotspots[count][4] = vars[3];
                } 
                // Skips four bytes and a length-prefixed block after the action offset stored
                // above.
                PackedText.layoutCursor += 4;
                PackedText.layoutCursor = PackedText.nextLayoutByte() + PackedText.layoutCursor;
                count++;
            } 
            return count;
        } else {
            // Type 2 is a plain node with two more bytes and no children.
            PackedText.layoutCursor += 2;
            childrenCount = 0;
        } 
        for (int i = 0; i < childrenCount; i++)
            count = parseNode(count, flags, worldX, worldY);
        return count;
    }

    /**
     * Loads chunk index of the text atlas into its group's shared index and data buffers, unless
     * that group already holds it and reload is not set. Returns the chunk's entry count.
     */
    public static int loadTextChunk(int index) {
        Atlas atlas = getAtlas();
        SDKMIDlet midletRef = midlet;
        byte[] tmpBuf = new byte[2];
        if (isChunkLoaded(index) && !atlas.reload)
            return atlas.chunkSizes[index];
        InputStream dataStream = null;
        try {
            // Chunks with flag 0x40 are shared by all locales and are read from locale 0's files.
            byte fileLocale = (atlas.chunkFlags[index] & 0x40) == 0 ? atlas.locale : 0;
            // Pack mode 0 keeps all of a locale's chunks in one file, /t_ plus the trimmed locale
            // name, so earlier chunks present in that file are skipped. Each takes (entries + 1) *
            // 2 index bytes plus its data; a chunk of 4 entries and 30 data bytes skips 40 bytes.
            // Pack mode 1 uses one file per chunk, with the index appended to the name.
            if (atlas.packMode == 0) {
                dataStream = midletRef.getClass().getResourceAsStream("/t_" + new String(atlas.localeNames[fileLocale]).trim());
                int i = 1;
                while (i < index) {
                    if ((atlas.chunkFlags[i] & 0x40) == 0 || fileLocale == 0)
                        dataStream.skip((atlas.chunkSizes[i] + 1 << 1) + (atlas.chunkBytes[fileLocale][i] & 0xFFFF));
                    i++;
                } 
            } else if (atlas.packMode == 1) {
                dataStream = midletRef.getClass().getResourceAsStream("/t_" + new String(atlas.localeNames[fileLocale]).trim() + index);
            } 
            byte group = atlas.chunkGroup[index];
            if (atlas.groupIndex[group] == null)
                atlas.groupIndex[group] = new short[atlas.groupMaxEntries[group]];
            int i;
            // Index entries are read as big-endian shorts, two bytes at a time.
            for (i = 0; i < atlas.chunkSizes[index] + 1; i++) {
                tmpBuf[0] = (byte)dataStream.read();
                tmpBuf[1] = (byte)dataStream.read();
                atlas.groupIndex[group][i] = readShort(tmpBuf, 0);
            }
            if (atlas.groupData[group] == null)
                atlas.groupData[group] = new byte[atlas.groupMaxBytes[group] & 0xFFFF];
            dataStream.read(atlas.groupData[group], 0, atlas.chunkBytes[fileLocale][index] & 0xFFFF);
            // Records which chunk the group buffer now holds, so isChunkLoaded can tell when
            // loading another chunk of the group has replaced it.
            atlas.groupLoaded[group] = (byte)index;
            dataStream.close();
        } catch (IOException e) {
        } 
        return atlas.chunkSizes[index];
    }

    /**
     * Installs fontData into the atlas font, clearing every field first so that null uninstalls
     * the font. The array holds the image at 0, header bytes at 1, character codes at 2, lookup at
     * 3, glyph offsets at 4, glyph bytes at 5, metrics at 6 and an Integer id at 7.
     */
    public static void setFont(Object fontData) {
        Atlas atlas = getAtlas();
        atlas.font.source = null;
        atlas.font.header = null;
        atlas.font.image = null;
        atlas.font.codes = null;
        atlas.font.lookup = null;
        atlas.font.glyphOffsets = null;
        atlas.font.glyphs = null;
        atlas.font.metrics = null;
        if (fontData != null) {
            atlas.font.image = ((Object[])fontData)[0];
            atlas.font.header = (byte[])((Object[])fontData)[1];
            atlas.font.id = (Integer)((Object[])fontData)[7];
            atlas.font.codes = (short[])((Object[])fontData)[2];
            atlas.font.lookup = (short[])((Object[])fontData)[3];
            atlas.font.glyphOffsets = (short[])((Object[])fontData)[4];
            atlas.font.glyphs = (byte[])((Object[])fontData)[5];
            atlas.font.metrics = (int[])((Object[])fontData)[6];
            // remap the upper half of the character table for the current locale's encoding
            if (atlas.localeEncoding != null && atlas.font.header[11] != atlas.localeEncoding[atlas.locale] && atlas.localeEncoding[atlas.locale] > 1) {
                // Each code 128-255 is looked up by binary search of its mapped character in the
                // sorted code list; characters that are absent get codes.length. header[11] then
                // records the encoding, so the same encoding is not remapped twice.
                int length = atlas.font.codes.length;
                for (short code = 128; code < 256; code++)
                    atlas.font.lookup[code] = (short)searchShorts(atlas.font.codes, atlas.charMap[code - 128], 0, length - 1, length, atlas);
                atlas.font.header[11] = atlas.localeEncoding[atlas.locale];
            } 
        } 
        atlas.font.source = fontData;
    }

    // bitmap fonts loaded at boot; selectFont installs one in one colour (palette column)
    public static TileMap[] fonts;

    public static void selectFont(int font, int colour) {
        fonts[font].installFont(colour);
    }
    
    /**
     * Simulates a copy of the ball at speed 1 to find where it can be fielded. The first point at
     * height 200 or lower with a fielder (actors 2-10) in reach, or past the boundary, becomes
     * targets[0], and targets[1] lies 10 velocity steps beyond it.
     */
    public static void predictFieldingTargets() {
        // Does nothing once ball[11] is set, as checkKeeperTake does on a take; throwBallTo clears
        // it before calling.
        if (PackedText.ball[11] != 0)
            return;
        for (int i = 0; i < 13; i++) {
            PackedText.predictedBall[i] = PackedText.ball[i];
        }
        int savedSpeed = PackedText.simSpeed;
        // The real simSpeed is restored before returning.
        PackedText.simSpeed = 1;
        int steps = 0;
        while (true) {
            GameEngine.moveBall(PackedText.predictedBall);
            steps++;
            if (PackedText.predictedBall[2] <= 200) {
                // Positions are 16.16 fixed point, so >> 16 gives whole units.
                PackedText.targets[0][0] = PackedText.predictedBall[0] >> 16;
                PackedText.targets[0][1] = PackedText.predictedBall[1] >> 16;
                boolean fielderInReach = false;
                // Reach grows with the steps simulated: after 5 steps the radius is 280, compared
                // squared against 78400.
                int radius = steps * 36 + 100;
                int distThreshSq = radius * radius;
                int locx = PackedText.predictedBall[0] >> 16;
                int locy = PackedText.predictedBall[1] >> 16;

                for (int j = 2; j < 11; j++) {
                    int dx = PackedText.actors[j][0] - locx;
                    int dy = PackedText.actors[j][1] - locy;
                    if (dx * dx + dy * dy <= distThreshSq) {
                        fielderInReach = true;
                        break;
                    } 
                } 
                if (fielderInReach || PackedText.isPastBoundary(PackedText.predictedBall)) {
                    PackedText.simSpeed = savedSpeed;
                    for (int k = 1; k < 2; k++) {
                        PackedText.targets[1][0] = PackedText.targets[0][0] + (10 * PackedText.ball[3] >> 16);
                        PackedText.targets[1][1] = PackedText.targets[0][1] + (10 * PackedText.ball[4] >> 16);
                    }
                    return;
                }
            } 
        }
    }

    /**
     * Fills the squad screen for team's 20 players in homeOrder: four widgets per player from
     * index 1 (player, batting and bowling averages, row colour) and name tables from 81. Averages
     * are the rounded mean of three stats, so 50, 51 and 52 give (153 + 1) / 3 = 51. Players after
     * the first 11 share one colour, the others alternate, and the row in widget 0 is highlighted.
     */
    public static void fillSquadList(int team) {
        for (int i = 0; i < 20; i++) {
            PackedText.widgetValues[i + 81] = PackedText.textTableIds[team];
            PackedText.widgetValues[(i << 2) + 1] = PackedText.homeOrder[i];
            PackedText.widgetValues[(i << 2) + 2] = (PackedText.batsmanStats[PackedText.homeOrder[i]][0] + PackedText.batsmanStats[PackedText.homeOrder[i]][1] + PackedText.batsmanStats[PackedText.homeOrder[i]][2] + 1) / 3;
            PackedText.widgetValues[(i << 2) + 3] = (PackedText.bowlerStats[PackedText.homeOrder[i]][0] + PackedText.bowlerStats[PackedText.homeOrder[i]][1] + PackedText.bowlerStats[PackedText.homeOrder[i]][2] + 1) / 3;
            if (i > 10) {
                PackedText.widgetValues[(i << 2) + 4] = 1715510;
            }
            else if ((i & 1) == 0) {
                PackedText.widgetValues[(i << 2) + 4] = 4288390;
            } else {
                PackedText.widgetValues[(i << 2) + 4] = 3233127;
            }
            if (PackedText.widgetValues[0] == i)
                PackedText.widgetValues[(i << 2) + 4] = 12069932;
        } 
    }
    
    /**
     * Draws the meter unless barStyle is 2: base and mark frames, the pre-rendered bar image, an
     * end cap at barWidth and a marker at barValue / 256 of the width. For example barWidth 180
     * and barValue 128 put it at x 120. barMarks 0-3 pick the guide marks: the middle, a quarter
     * and three quarters, a sixth, half and five sixths, or another middle frame.
     */
    public static void drawTimingBar(GameGraphics g) {
        int barY = PackedText.powerBarY;
        // the horizontal meter lies where the run-up bar lay (x 30..210, the touch zone of states 25-28)
        int barX = 30;
        if (PackedText.barStyle != 2) {
            PackedText.powerBar.draw(g, barX, barY, 0, 0, 0, 0);
            PackedText.powerBar.draw(g, barX, barY, 9 + PackedText.barMarks, 0, 0, 0);
            int imageY = barY - PackedText.powerBar.getOriginY();
            g.drawImage(PackedText.barImage, barX, imageY, 20);
            PackedText.powerBar.draw(g, barX + PackedText.barWidth, barY, 2, 0, 0, 0);
            PackedText.powerBar.draw(g, barX + PackedText.barWidth * PackedText.barValue / 256, barY, 8, 0, 0, 0);
            switch (PackedText.barMarks) {
                case 0:
                    PackedText.powerBar.draw(g, barX + (PackedText.barWidth >> 1), barY, 16, 0, 0, 0);
                    break;
                case 1:
                    PackedText.powerBar.draw(g, barX + PackedText.barWidth / 4, barY, 16, 0, 0, 0);
                    PackedText.powerBar.draw(g, barX + PackedText.barWidth * 3 / 4, barY, 17, 0, 0, 0);
                    break;
                case 2:
                    PackedText.powerBar.draw(g, barX + PackedText.barWidth / 6, barY, 13, 0, 0, 0);
                    PackedText.powerBar.draw(g, barX + (PackedText.barWidth >> 1), barY, 14, 0, 0, 0);
                    PackedText.powerBar.draw(g, barX + PackedText.barWidth * 5 / 6, barY, 15, 0, 0, 0);
                    break;
                case 3:
                    PackedText.powerBar.draw(g, barX + (PackedText.barWidth >> 1), barY, 18, 0, 0, 0);
                    break;
            } 
        } 
    }
    
    /**
     * Height of the widget at offset in PackedText.widgets, chosen by its type byte. Types 1, 3
     * and 6 use sprite frame heights, types 5, 7, 8, 12 and 16 the byte at offset + 3, type 10 its
     * child at offset + 2, and types 4 and 11 sums over three children. Other types give 0.
     */
    public static int widgetHeight(int offset) {
        int result = 0;
        int pos;
        switch (PackedText.widgets[offset] & 0xFF) {
            case 1:
                result = PackedText.spriteSets[PackedText.widgets[offset + 2] & 0xFF].getFrameHeight(PackedText.widgets[offset + 3] & 0xFF);
                break;
            case 3:
                result = PackedText.spriteSets[PackedText.widgets[offset + 2] & 0xFF].getFrameHeight(0);
                break;
            case 4:
                // Type 4 stacks three rows of three entries: only each row's first entry adds
                // height, and entrySize skips all three.
                pos = offset + 2;
                for (int i = 0; i < 3; i++) {
                    result += widgetHeight(pos);
                    for (int j = 0; j < 3; j++) {
                        pos += GameEngine.entrySize(pos);
                    }
                } 
                break;
            case 5:
                result = PackedText.widgets[offset + 3] & 0xFF;
                break;
            case 6:
                result = PackedText.spriteSets[PackedText.widgets[offset + 2] & 0xFF].getFrameHeight(0);
                break;
            case 7:
            case 8:
            case 12:
                result = PackedText.widgets[offset + 3] & 0xFF;
                break;
            case 10:
                result = widgetHeight(offset + 2);
                break;
            case 11:
                pos = offset + 2;
                for (int i = 0; i < 3; i++) {
                    result += widgetHeight(pos);
                    pos += GameEngine.entrySize(pos);
                } 
                break;
            case 16:
                result = PackedText.widgets[offset + 3] & 0xFF;
                break;
        } 
        return result;
    }
    
    /**
     * When the ball's y passes 1250 between the previous position (ball[6], ball[7]) and the
     * current one, its x there decides a take. Within 46 units of the keeper is zone 1 and within
     * 500 zone 2. A take marks the ball taken, sets the keeper's zone and side, vibrates for 700
     * ms and switches to state 15.
     */
    public static void checkKeeperTake() {
        if (PackedText.ball[1] >> 16 >= 1250 && PackedText.ball[7] >> 16 < 1250) {
            // interpolate where the ball crossed the keeper's line
            int overshoot = PackedText.ball[1] - 81920000;
            int delta = PackedText.ball[1] - PackedText.ball[7];
            // The y step is used as delta >> 8, so a step under 256 is raised to 256 to keep that
            // divisor from being 0.
            if ((delta >> 8) == 0)
                delta = 256;
            int crossX = (PackedText.ball[0] - PackedText.ball[6] >> 8) * (overshoot / (delta >> 8)) + PackedText.ball[6] >> 16;
            int side = 0;
            // A crossing left of the keeper sets side 4 and negates crossX before the zone tests.
            if (crossX < PackedText.keeper[0]) {
                side = 4;
                crossX = -crossX;
            } 
            int zone = 0;
            if (crossX < PackedText.keeper[0] + 46) {
                PackedText.keeper[9] = 1;
                zone = 1;
            } else if (crossX < PackedText.keeper[0] + 500) {
                PackedText.keeper[9] = 1;
                zone = 2;
            }
            if (PackedText.keeper[9] != 0) {
                PackedText.ball[11] = 1;
                PackedText.keeper[6] = zone;
                PackedText.keeper[8] = side;
                PackedText.keeper[7] = 0;
                vibrateIfEnabled(700);
                PackedText.cameraTarget = PackedText.cameraPos;
                PackedText.stateStartTick = PackedText.tick;
                GameCanvas.setGameState(15);
            } 
        } 
    }
    
    /**
     * Drops the match's images, tables and text buffers, after resetting the ticker that still
     * uses them, and asks for garbage collection. Everything dropped must be loaded again before
     * it is next used.
     */
    public static void releaseResources() {
        PackedText.ticker.reset();
        PackedText.backgroundImage = null;
        PackedText.messageText = null;
        PackedText.ball = null;
        PackedText.predictedBall = null;
        PackedText.frameBuffer = null;
        PackedText.fontImage = null;
        PackedText.panelSprite = null;
        PackedText.bowlMeterSprite = null;
        PackedText.statusBackdrop = null;
        PackedText.bowlMeterFill = null;
        PackedText.boardSprite = null;
        PackedText.dartSprite = null;
        PackedText.powerBar = null;
        PackedText.barImage = null;
        PackedText.shadowImage = null;
        PackedText.palette = null;
        PackedText.boundary = null;
        PackedText.powerState = null;
        PackedText.flightImage = null;
        PackedText.crowdImage = null;
        PackedText.scoreboardImage = null;
        PackedText.iconImage = null;
        PackedText.hitTable = null;
        PackedText.pathTable = null;
        PackedText.aimTable = null;
        PackedText.wobbleTable = null;
        PackedText.trailTable = null;
        PackedText.angleTable = null;
        PackedText.soundData = null;
        PackedText.batsmanAnim = null;
        PackedText.headSprite = null;
        PackedText.boardMask = null;
        PackedText.segmentTable = null;
        PackedText.ringTable = null;
        PackedText.scoreLookup = null;
        PackedText.checkoutTable = null;
        PackedText.nameTable = null;
        PackedText.menuTable = null;
        PackedText.helpText = null;
        PackedText.titleText = null;
        PackedText.creditsText = null;
        PackedText.statusText = null;
        if (PackedText.bannerImages != null) {
            for (int i = 0; i < 2; i++)
                PackedText.bannerImages[i] = null;
        }
        PackedText.bannerImages = null;
        PackedText.actors = null;
        PackedText.formation = null;
        PackedText.trail = null;
        PackedText.targetTable = null;
        System.gc();
    }

    /**
     * Runs until the ball is marked landed, and the first flight state 2 marks it. The sign of the
     * ball's y chooses the batter checked, the striker when y > 0, and sets the miss side. If
     * actor 11's y is neither 834 nor -834, that batter is out: state 21 shows message 3 and state
     * 16 follows. Otherwise play ends, except during a replay.
     */
    public static void checkRunOut() {
        if (!PackedText.landed) {
            if (PackedText.flightState == 2) {
                PackedText.landed = true;
                PackedText.landY = PackedText.ball[1];
            }
            int side;
            if (PackedText.ball[1] > 0) {
                if (PackedText.ball[0] > 0) {
                    PackedText.missSide = 2;
                }
                else {
                    PackedText.missSide = 1;
                }
                PackedText.missCount = 0;
                side = PackedText.striker;
            }
            else {
                side = 1 - PackedText.striker;
            }
            if (PackedText.actors[11][1] != 834 && PackedText.actors[11][1] != -834) {
                PackedText.wicketFell = true;
                int slot = GameCanvas.lineupSlot(PackedText.activePlayers[side]);
                PackedText.playerStatus[PackedText.battingSide][slot] = 0;
                PackedText.playerResult[PackedText.battingSide][slot] = 3;
                PackedText.lastShooter = side;
                PackedText.messageArg = -1;
                PackedText.messageId = 3;
                PackedText.stateStartTick = PackedText.tick;
                GameCanvas.setGameState(21);
                PackedText.nextState = 16;
                return;
            }
            if (!PackedText.replaying) {
                GameEngine.endPlay();
            }
        } 
    }
    
    /**
     * Draws the run-up meter at x 30: the backdrop clipped to the meter width (180, or 122 when
     * playerRole is not 1), then the pre-rendered fill clipped to a length taken from runUp[1],
     * then marks at five sixths and at the end.
     */
    public static void drawRunUpBar(GameGraphics g) {
        int panelY = PackedText.powerBarY;
        int spriteHeight = PackedText.bowlMeterSprite.getOriginY();
        int width = 180;
        if (PackedText.playerRole != 1) {
            width = 122;
        }
        PackedText.bowlMeterSprite.draw(g, 30, panelY + spriteHeight, 0, 0, 0, 0);
        g.setClip(30, 0, width, 400);
        g.drawImage(PackedText.statusBackdrop, 30, panelY, 20);
        int range = PackedText.runUp[3] == 0 ? 2256 : 1128;
        int markX = width - (width / 6);
        // fill grows as runUp[1] rises: at -1128 it reaches the mark, and one range lower it is 0.
        // Example: width 180 puts the mark at 150; with range 1128 and runUp[1] at -1692, fill is
        // 150 - 150 * 564 / 1128 = 75.
        int fill = markX - (markX * (-1128 - PackedText.runUp[1]) / range);
        if (fill > width)
            fill = width;
        g.setClip(30, panelY, fill, 100);
        g.drawImage(PackedText.bowlMeterFill, 30, panelY + spriteHeight, 20);
        // Restores the full 240 x 400 clip before the marks are drawn, so they and later drawing
        // are not cut.
        g.setClip(0, 0, 240, 400);
        PackedText.bowlMeterSprite.draw(g, markX + 30, panelY + spriteHeight, 9, 0, 0, 0);
        PackedText.bowlMeterSprite.draw(g, width + 30, panelY + spriteHeight, 2, 0, 0, 0);
    }
    
    /**
     * Pre-renders the run-up meter into two images. The top gets frame 1 tiled, then frames 3 and
     * 4 alternating over nine bands. The bottom gets frames 5-7 over three equal parts up to the
     * mark at five sixths, and frame 8 after it. Example: width 180 puts the mark at 150, and x 60
     * draws frame 5 + 60 * 3 / 150 = 6.
     */
    public static void buildRunUpBar(GameGraphics top, GameGraphics bottom, int width) {
        int step = PackedText.bowlMeterSprite.getFrameWidth(1);
        int spriteHeight = PackedText.bowlMeterSprite.getOriginY();
        for (int x = 0; x < width; x += step) {
            PackedText.bowlMeterSprite.draw(top, x, spriteHeight, 1, 0, 0, 0);
        }
        int tickStep = PackedText.bowlMeterSprite.getFrameWidth(3);
        for (int x = 0; x < width; x += tickStep) {
            PackedText.bowlMeterSprite.draw(top, x, spriteHeight, 3 + (x * 9 / width & 1), 0, 0, 0);
        }
        int markX = width - (width / 6);
        for (int x = 0; x < markX; x += tickStep) {
            PackedText.bowlMeterSprite.draw(bottom, x, 0, 5 + x * 3 / markX, 0, 0, 0);
        }
        for (; markX < width; markX += tickStep) {
            PackedText.bowlMeterSprite.draw(bottom, markX, 0, 8, 0, 0, 0);
        } 
    }
    
    /**
     * Places fielders 2-10 from ring ringIndex of ringData: 18 signed bytes per ring as x, y
     * pairs, scaled by 64. Then all 11 actor positions are copied into formation. Example: ring 2
     * starts at byte 36, and a byte of -10 becomes -640.
     */
    public static void loadRing() {
        int pos = PackedText.ringIndex * 9 << 1;
        for (int i = 2; i < 11; i++) {
            PackedText.actors[i][0] = PackedText.ringData[pos] << 6;
            int[] marker = PackedText.actors[i];
            byte[] ringData = PackedText.ringData;
            int next = pos + 1;
            pos = next + 1;
            marker[1] = ringData[next] << 6;
        } 
        for (int i = 0; i < 11; i++) {
            PackedText.formation[i][0] = PackedText.actors[i][0];
            PackedText.formation[i][1] = PackedText.actors[i][1];
        } 
    }
    
    /**
     * Aims the ball from its position toward (0, targetY) at speed. Angles use 512 steps per turn,
     * so adding 128 turns sine into cosine. Vertical speed and the flags in ball[10] and ball[11]
     * are cleared first, because predictFieldingTargets returns without predicting while ball[11]
     * is set.
     */
    public static void throwBallTo(int targetY, int speed) {
        int angle = GameEngine.atan2Lookup(-PackedText.ball[0] >> 16, targetY - PackedText.ball[1] >> 16);
        PackedText.ball[3] = GameUtil.sin(angle & 511) * speed;
        PackedText.ball[4] = speed * GameUtil.sin(angle + 128 & 511);
        PackedText.ball[5] = 0;
        PackedText.ball[10] = 0;
        PackedText.ball[11] = 0;
        PackedText.keepersOnly = true;
        PackedText.tracking = true;
        predictFieldingTargets();
        PackedText.startFlight();
    }
    
    /**
     * Only in states 32 and 33, moves the camera one step: 1 and 2 turn yaw down and up, and 4 and
     * 8 move pitch down and up within -65..0.
     */
    public static void handleDpad(int direction) {
        if (direction != 1) {
            if (direction != 2) {
                if (direction != 4) {
                    if (direction == 8) {
                        if ((PackedText.state == 32 || PackedText.state == 33)) {
                            PackedText.camPitch = PackedText.camPitch + 1;
                            if (PackedText.camPitch > 0) {
                                PackedText.camPitch = 0;
                            }
                        }
                    }
                }
                else {
                    if ((PackedText.state == 32 || PackedText.state == 33)) {
                        PackedText.camPitch = PackedText.camPitch - 1;
                        if (PackedText.camPitch < -65) {
                            PackedText.camPitch = -65;
                        }
                    }
                }
            }
            else {
                if ((PackedText.state == 32 || PackedText.state == 33))
                    PackedText.camYaw = PackedText.camYaw + 1;
            }
        }
        else {
            if ((PackedText.state == 32 || PackedText.state == 33))
                PackedText.camYaw = PackedText.camYaw - 1;
        }
    }
    
    /**
     * Little-endian 32-bit read at layoutCursor, advancing it by 4.
     */
    public static int readInt() {
        int value = PackedText.layoutData[PackedText.layoutCursor] & 255 | (PackedText.layoutData[PackedText.layoutCursor + 1] & 255) << 8 | (PackedText.layoutData[PackedText.layoutCursor + 2] & 255) << 16 | (PackedText.layoutData[PackedText.layoutCursor + 3] & 255) << 24;
        PackedText.layoutCursor = PackedText.layoutCursor + 4;
        return value;
    }

    /**
     * Stores the first five settings, each cut to a byte, in a 16-byte entry under id 99, which
     * openRecord files as record 4, tag 3; the other 11 bytes are zero. The result is true on
     * every path, since saveRecord handles its own errors.
     */
    public static boolean saveSettings() {
        byte[] data = new byte[16];
        data[0] = (byte)PackedText.settings[0];
        data[1] = (byte)PackedText.settings[1];
        data[2] = (byte)PackedText.settings[2];
        data[3] = (byte)PackedText.settings[3];
        data[4] = (byte)PackedText.settings[4];
        Platform.saveRecord(99, data);
        return true;
    }

    /**
     * Big-endian 32-bit read at offset; unlike readInt it moves no cursor.
     */
    public static int readIntBE(byte[] data, int offset) {
        return (0xFF & data[offset]) << 24 | (0xFF & data[offset + 1]) << 16 | (255 & data[offset + 2]) << 8 | (255 & data[offset + 3]);
    }
    
    /**
     * timing = 255 - bowlPower / 4 + the striker's first batting stat / 3 + (1 - lighting) * 32,
     * capped at 255. Example: power 400, stat 60 and lighting 1 give 255 - 100 + 20 + 0 = 175.
     */
    public static void setBatsmanTiming(int bowlPower) {
        int timing = 255 - (bowlPower >> 2) + PackedText.batsmanStats[PackedText.activePlayers[PackedText.striker]][0] / 3 + (1 - PackedText.lighting << 5);
        if (timing > 255)
            timing = 255;
        PackedText.batsman[12] = timing;
    }
    
    /**
     * Widget 231 shows the up arrow when the list is scrolled, and 232 the down arrow while items
     * remain past the page; processInput turns touches on them into bits 4 and 8. Example: 10
     * items, page 4 and offset 6 turn up on and down off.
     */
    public static void updateScrollArrows() {
        if (PackedText.listOffset == 0) {
            PackedText.widgetValues[231] = 0;
        }
        else {
            PackedText.widgetValues[231] = 1;
        }
        if (PackedText.listOffset + PackedText.pageSize >= PackedText.listSize) {
            PackedText.widgetValues[232] = 0;
        }
        else {
            PackedText.widgetValues[232] = 1;
        }
    }
    
    /**
     * True when the chunk's group buffer exists and the group last loaded this chunk; groupLoaded
     * holds the index as a byte.
     */
    public static boolean isChunkLoaded(int index) {
        Atlas atlas = getAtlas();
        byte group = atlas.chunkGroup[index];
        boolean cached;
        if (atlas.groupData[group] != null && atlas.groupLoaded[group] == index) {
            cached = true;
        } else {
            cached = false;
        }
        return cached;
    }

    /**
     * Resets the clip to the full 240 x 400 area and draws the batsman frame, passing transform 2
     * when flipped.
     */
    public static void drawBatsman(GameGraphics g, int frame, int anim, boolean flipped, int x, int y) {
        int transform = 0;
        g.setClip(0, 0, 240, 400);
        if (flipped)
            transform = 2;
        PackedText.batsmanAnim.draw(g, x, y, frame, anim, 2, 0, transform);
    }
    
    /**
     * Copies the predicted ball's first three values, x, y and height, into target.
     */
    public static void copyRegs(int[] target) {
        target[0] = PackedText.predictedBall[0];
        target[1] = PackedText.predictedBall[1];
        target[2] = PackedText.predictedBall[2];
    }

    /**
     * Wraps a file as a GameImage and turns a missing bitmap into an IOException, so callers
     * handle a single kind of failure.
     */
    public static GameImage createImage(String filename) throws IOException {
        GameImage result = new GameImage(filename);
        if (result.bitmap.getImage() == null) {
            throw new IOException("Error creating SDKImage from a file path.");
        }
        return result;
    }
    
    /**
     * Loads the text header, picks a locale and loads text chunk 1. With one locale the choice is
     * 0. Otherwise a locale of -1 is resolved from the Force-Locale property, and any other value
     * is used as given.
     */
    public static boolean loadLocale(int locale) {
        try {
            loadAtlas(GameEngine.readResourceFile("/hdr"));
            int selected;
            if (getAtlas().localeNames.length == 1) {
                selected = 0;
            }
            else {
                String forced = GameUtil.getProperty("Force-Locale");
                int count = getAtlas().localeNames.length;
                String[] names = new String[count];
                for (int i = 0; i < count; i++) {
                    names[i] = new String(getAtlas().localeNames[i]);
                }
                if (locale == -1) {
                    int mode;
                    // Force-Locale modes: absent or shorter than 2 characters detects the language
                    // (2); menu detects and encodes the result as -1 - index (1). auto-xx detects
                    // and falls back to matching xx (3); any other value is matched first and
                    // detected only if that fails (4).
                    if (forced == null) {
                        mode = 2;
                    }
                    else {
                        forced = forced.toLowerCase().trim();
                        if (forced.length() < 2) {
                            mode = 2;
                        }
                        else if (forced.equals("menu")) {
                            mode = 1;
                        }
                        else if (forced.startsWith("auto-")) {
                            mode = 3;
                            forced = forced.substring(5);

                        }
                        else {
                            mode = 4;
                        }
                    }
                    // shorten names to their language prefix where that stays unique
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].length() > 2) {
                            String prefix = names[i].substring(0, 2);
                            boolean unique = true;
                            for (int j = 0; j < names.length; j++) {
                                if (i != j && names[j].startsWith(prefix)) {
                                    unique = false;
                                    break;
                                }
                            }
                            if (unique)
                                names[i] = prefix;
                        }
                    }
                    if (mode == 2 || mode == 3 || mode == 1) {
                        locale = GameEngine.detectLanguage(names);
                        // Example: a detected index of 2 becomes -3.
                        if (mode == 1 && locale >= 0)
                            locale = -1 - locale;
                    }
                    if (mode == 4 || (mode == 3 && locale == -1)) {
                        for (int i = 0; i < names.length; i++) {
                            // Matching is by prefix of the forced value, so a forced value
                            // starting with fr matches a name shortened to fr.
                            if (forced.startsWith(names[i])) {
                                locale = i;
                                break;
                            }
                        }
                    }
                    if (mode == 4 && locale == -1) {
                        locale = GameEngine.detectLanguage(names);
                    }
                } 
                selected = locale;
            } 
            // Chunk 1 is loaded right after the locale is set; header and loading errors are
            // swallowed.
            GameEngine.setLocale(selected);
            loadTextChunk(1);
        } catch (Exception e) {}
        return false;
    }
    
    /**
     * Returns null when the asset has no resource id or its bytes cannot be read or decoded.
     */
    public static GameImage loadImage(String assetName) {
        GameImage result = null;
        int assetId = GameEngine.getResId(assetName);
        if (assetId == -1) {
            return null;
        }
        try {
            byte[] data = GameEngine.readResourceFile(assetName);
            result = PackedText.createImage(data, data.length);
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Returns a TileMap loaded through PackedText.loadSprite, or null when that reports failure.
     */
    public static TileMap loadImageData(String assetName) {
        TileMap result = new TileMap();
        if (!PackedText.loadSprite(assetName, result, null, 0, 0, 0, 0, false)) {
            result = null;
        }
        return result;
    }
    
    /**
     * Vibration needs both the game's own switch and the vibration options; a duration of 0 stops
     * it.
     */
    public static void vibrateIfEnabled(int duration) {
        if (PackedText.vibrationOn) {
            if (duration == 0) {
                vibrate(0, getVibrationConfig().vibration);
                return;
            }
            vibrate(duration, getVibrationConfig().vibration);
        }
    }
    
    /**
     * Cosine from the sine table: 128 steps is a quarter of the 512-step circle that throwBallTo
     * uses.
     */
    public static int cos(int angle) {
        return GameUtil.sin(angle + 128);
    }
    
}
