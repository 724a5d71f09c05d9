package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class Platform {

    public int tag;
    public short[] clip;
    public int[] size;
    public Graphics graphics;
    public static AppState state;
    public static Object monitor;
    public static GameMidlet midlet;
    public static MenuState menuState;
    public static GameCanvas canvas;
    public static int owner;
    public static int[] lockCounts;
    public static long timestamp;
    public static Platform instance;
    public static int status;
    public static boolean enabled;
    public static GameMidlet hostMidlet;
    public static short channelCount;
    public static byte[] emptyRecord;
    public static RecordStore recordStore;
    public static byte[] recordData;
    public static int recordOffset;
    public static int recordId;
    public static int recordTag;
    public static boolean recordFound;

    public Platform(int[] arr) {
        init(arr, this);
    }
    
    public Platform(Surface surface) {
        init(newIntTriple(surface.width, surface.height), this);
        this.graphics = ((ImageSurface) surface).image.getGraphics();
    }
    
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

    public static void startPlayer(PlayerNode nodeRef) {
        while (nodeRef.child != 2) {
            nodeRef = nodeRef.parent;
        }

        PlayerEntry entryRef = nodeRef.entry;

        if (getPlayerState(entryRef) == 200 && (entryRef.player != null || createPlayer(entryRef))) {
            PlayerNode rootNode = getRootNode();
            boolean mayTakeFree = true;
            boolean loaded = false;
            while (!loaded) {
                lock();
                attempt: {
                    try {
                        if (entryRef.player.getState() != 300) {
                            PlayerNode node = rootNode.sibling;
                            String mimeType = entryRef.mimeType;
                            boolean takeFree = mayTakeFree;
                            int oldestId = Integer.MAX_VALUE;
                            int oldestSlot = -1;
                            boolean typeInUse = false;
                            PlayerEntry[] slotArr = node.slots;
                            int oldestSameId = Integer.MAX_VALUE;
                            int oldestSameSlot = -1;
                            short sameTypeCount = 0;

                            lock();
                            int slot = 0;
                            while (true) {
                                search: {
                                    if (slot < channelCount) {
                                        if (slotArr[slot] == null) {
                                            // a free slot is taken as long as no player of this type is loaded
                                            if (takeFree && !typeInUse) {
                                                lockCounts[lockIndex(Thread.currentThread())]--;
                                                break search;
                                            }
                                        } else if (slotArr[slot].mimeType == mimeType) {
                                            sameTypeCount++;
                                        }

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
                                        if (node.ids[slot] < oldestId && !typeInUse && slotArr[slot] != null) {
                                            oldestId = node.ids[slot];
                                            oldestSlot = slot;
                                        }
                                        slot++;
                                        continue;
                                    }

                                    if (typeInUse) {
                                        oldestSlot = oldestSameSlot;
                                    }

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
                                                    runningRef.player.deallocate();
                                                } catch (Throwable t) { }
                                                lockCounts[lockIndex(Thread.currentThread())]--;
                                                break;
                                            }
                                            n++;
                                        }
                                    }
                                    lockCounts[lockIndex(Thread.currentThread())]--;
                                    slot = oldestSlot;
                                }
                                if (slot == -1) {
                                    break;
                                }
                                entryRef.player.prefetch();
                                PlayerNode node2 = rootNode.sibling;

                                lock();
                                node2.slots[slot] = entryRef;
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
        lock();
        try {
            if (getPlayerState(entryRef) == 300) {
                getRootNode();
                if (!getRootNode().muted) {
                    applyVolume(nodeRef);
                    if (nodeRef.stopped) {
                        nodeRef.stopped = false;
                    }
                    entryRef.player.start();
                }
            }
        } catch (Throwable e2) {
            if (nodeRef.count < 20) {
                nodeRef.count++;
                startPlayer(nodeRef);
            }
        }
        lockCounts[lockIndex(Thread.currentThread())]--;
    }
    
    public static void queueEvent(short type, short arg1, short arg2, GameMidlet midlet) {
        if (!midlet.paused && !midlet.suspended || type == 6) {
            switch (type) {
                case 5:
                    midlet.paused = true;
                    getRootNode();
                    midlet.wasMuted = getRootNode().muted;
                    getRootNode();
                    getRootNode();
                    setMuted(true);
                    vibrate(0, getPool0().vibration);
                    synchronized (midlet.eventQueue) {
                        midlet.eventCount = 0;
                    }
                    break;
                case 6:
                    getRootNode();
                    getRootNode();
                    setMuted(false);
                    break;
                default:
                    break;
            }
            boolean accept = true;
            synchronized (midlet.eventQueue) {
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
                    midlet.eventQueue[midlet.eventCount++] = (long) type << 48 | (long) arg1 << 32 & 0xffff00000000L
                            | (long) arg2 << 16 & 0xffff0000L;
                }
            }
        }
    }
    
    public static int mapKeyCode(int keyCode) {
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
        if (keyCode == 99999) {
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
        if (keyCode == 99998) {
            return 13;
        }
        if (keyCode == 99999) {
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
                    try {
                        int gameAction = ((Canvas) canvas).getGameAction(keyCode);
                        switch (gameAction) {
                            case 1:
                                result = 1;
                                break;
                            case 2:
                                result = 3;
                                break;
                            case 5:
                                result = 4;
                                break;
                            case 6:
                                result = 2;
                                break;
                            case 8:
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
    
    public static final void navigate(int id, boolean isRepeat, MenuState state) {
        while (true) {
            switch (id) {
                case 0:
                    return;
                case 11:
                    if (!isRepeat) {
                        PlayerNode node = Platform.state.root;
                        setVolumeLevel((short) (node.volume + 51), node);
                    }
                    return;
                case 12:
                    if (!isRepeat) {
                        PlayerNode node = Platform.state.root;
                        setVolumeLevel((short) (node.volume - 51), node);
                    }
                    return;
                default: {
                    int targetId = id;
                    if (state.links[id] != 0) {
                        targetId = state.links[id];
                    }
                    int linkedId = targetId;
                    short group = state.links[targetId];
                    short selectedId = state.selected[group];
                    if (isRepeat) {
                        if (selectedId == id) {
                            state.selected[group] = 0;
                            if (state.current == id) {
                                state.current = 0;
                            }
                            ((ScreenState) state).listener.setSelected(linkedId, false);
                            return;
                        }
                        if (state.multi) {
                            isRepeat = true;
                            id = selectedId;
                            continue;
                        }
                    } else if (selectedId != 0) {
                        if (group != 0) {
                            short selectedTarget = selectedId;
                            if (state.links[selectedId] != 0) {
                                selectedTarget = state.links[selectedId];
                            }
                            if (selectedTarget == linkedId) {
                                return;
                            }
                        }
                        navigate(selectedId, true, state);
                        if (!state.multi) {
                            isRepeat = false;
                            continue;
                        }
                    } else {
                        state.selected[group] = (short) id;
                        state.current = id;
                        state.timer = Integer.MAX_VALUE;
                        ((ScreenState) state).listener.setSelected(targetId, true);
                    }
                    return;
                }
            }
        }
    }
    
    public static void openRecord(int recId, boolean allowCreate) {
        try {
            recordFound = true;
            recordId = recId % 32 + 1;
            recordTag = (byte) (recId / 32);
            recordStore = RecordStore.openRecordStore("DataStore", true);
            recordOffset = 0;
            if (allowCreate) {
                for (int i = recordStore.getNumRecords() + 1; i <= recordId; i++)
                    recordStore.addRecord(emptyRecord, 0, 0);
            } else if (recordStore.getNumRecords() < recordId) {
                recordFound = false;
                return;
            }
            recordData = recordStore.getRecord(recordId);
            if (recordData == null) {
                recordFound = false;
                return;
            }
            // entries are: tag byte, 16-bit length, payload
            while (recordOffset < recordData.length && recordData[recordOffset] != recordTag)
                recordOffset += 3 + ((recordData[recordOffset + 1] & 0xFF) << 8) + (recordData[recordOffset + 2] & 0xFF);
            recordFound = (recordOffset < recordData.length);
        } catch (Exception e) {
            return;
        } 
    }
    
    public static byte[] readResourceBytes(String name) {
        InputStream is = System.out.getClass().getResourceAsStream("/" + name);
        ByteList buf = new ByteList();
        int b;
        try {
            b = is.read();
        } catch (IOException e) {
            b = -1;
        } 
        while (b != -1) {
            byte value = (byte) b;
            int pos = buf.size;
            int newSize = pos + 1;
            int capacity = newSize;
            int length;
            if (buf.bytes == null) {
                length = 0;
            } else {
                length = buf.bytes.length;
            }
            if (length < newSize) {
                if (newSize - length < buf.growBy) {
                    capacity = length + buf.growBy;
                }
                byte[] grown = new byte[capacity];
                for (int i = 0; i < buf.size; i++) {
                    grown[i] = buf.bytes[i];
                }
                buf.bytes = grown;
            }
            buf.bytes[pos] = value;
            buf.size = newSize;
            try {
                b = is.read();
            } catch (IOException e) {
                b = -1;
            }
        } 
        byte[] data = new byte[buf.size];
        for (int i = 0; i < buf.size; i++)
            data[i] = buf.bytes[i];
        return data;
    }
    
    public static final boolean launchBrowser(StringBuf url) {
        boolean success;
        if (url.data[0] == 0) {
            success = false;
        } else {
            String target = toJavaString(url);
            GameMidlet mid = Platform.midlet;
            boolean launched = false;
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

    public static void stopPlayer(PlayerNode nodeRef) {
        while (nodeRef.child != 2) {
            nodeRef = nodeRef.parent;
        }
        PlayerEntry entry = nodeRef.entry;
        if (entry != null && entry.player != null) {
            lock();
            boolean isWAV = entry.mimeType.equals("audio/x-wav");
            boolean isMIDI = entry.mimeType.equals("audio/midi");
            boolean isAMR = entry.mimeType.equals("audio/amr");
            lock();
            try {
                if (isPlaying(nodeRef)) {
                    nodeRef.entry.player.stop();
                    nodeRef.stopped = true;
                }
            } catch (Throwable e1) {
            }
            lockCounts[lockIndex(Thread.currentThread())]--;
            try {
                nodeRef.stopped = false;
                entry.player.setMediaTime(0L);
            } catch (Throwable e1) {
            }
            lockCounts[lockIndex(Thread.currentThread())]--;
        }
    }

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
                    int gameAction = ((Canvas) canvas).getGameAction(keyCode);
                    switch (gameAction) {
                        case 1:
                            result = 1;
                            break;
                        case 2:
                            result = 3;
                            break;
                        case 5:
                            result = 4;
                            break;
                        case 6:
                            result = 2;
                            break;
                        case 8:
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
    
    public static final int readRecord(int recId, byte[] buffer) {
        int length = -1;
        byte[] target = buffer;
        try {
            openRecord(recId, false);
            if (recordFound) {
                length = ((recordData[recordOffset + 1] & 0xFF) << 8) + (recordData[recordOffset + 2] & 0xFF);
                if (buffer.length != length)
                    target = new byte[length];
                System.arraycopy(recordData, recordOffset + 3, target, 0, length);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        return length;
    }

    public static boolean isPlaying(PlayerNode nodeRef) {
        boolean playing;
        while (nodeRef.child != 2) {
            nodeRef = nodeRef.parent;
        }
        PlayerEntry playerEntry = nodeRef.entry;
        if (playerEntry == null || playerEntry.player == null) {
            playing = false;
        } else {
            lock();
            if (playerEntry == null || getPlayerState(playerEntry) != 400)
                playing = false;
            else
                playing = true;
            lockCounts[lockIndex(Thread.currentThread())]--;
        } 
        return playing;
    }

    public static void setLooping(boolean flag, PlayerNode nodeRef) {
        while (nodeRef.child != 2) {
            nodeRef = nodeRef.parent;
        }
        lock();
        nodeRef.muted = flag;
        if (nodeRef.entry != null && (nodeRef.entry).player != null)
            try {
                Player player = (nodeRef.entry).player;
                player.setLoopCount(flag ? -1 : 1);
            } catch (Exception e1) {
            }   
        lockCounts[lockIndex(Thread.currentThread())]--;
    }

    public static int readRecordValue(int recId, ObjectPool nodeRef) {
        while (true) {
            if (nodeRef.child != 5) {
                int value = -1;
                try {
                    openRecord(recId, false);
                    if (recordFound) {
                        value = ((recordData[recordOffset + 1] & 0xFF) << 8) + (recordData[recordOffset + 2] & 0xFF);
                    }
                    recordStore.closeRecordStore();
                } catch (Exception e1) {
                }
                return value;
            }
            nodeRef = nodeRef.sibling;
        }
    }
    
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
        if (lockCounts[idx] <= 0) {
            int other = (current == midlet.gameThread) ? 0 : 1;
            lockCounts[idx] = 1;
            owner = other;
            while (lockCounts[other] > 0 && owner != idx) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            }
        } else {
            lockCounts[idx]++;
        }
    }
    
    private static void applyVolume(PlayerNode nodeRef) {
        lock();
        try {
            VolumeControl vc;
            if (nodeRef.entry != null &&
                    (vc = (VolumeControl)((Controllable)nodeRef.entry.player).getControl("VolumeControl")) != null) {
                getRootNode();
                vc.setLevel(100 * nodeRef.volume * state.root.level >> 16);
            }
        } catch (Exception e2) {
        }   
        lockCounts[lockIndex(Thread.currentThread())]--;
    }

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

    public static boolean hasRecord(int recId, ObjectPool nodeRef) {
        while (true) {
            if (nodeRef.child != 5) {
                try {
                    openRecord(recId, false);
                    recordStore.closeRecordStore();
                } catch (Exception e) {}
                
                return recordFound;
            }
            nodeRef = nodeRef.sibling;
        }
    }
    
    private static void setVolumeLevel(short vol, PlayerNode nodeRef) {
        if (vol > 255)
            vol = 255;
        if (vol < 0)
            vol = 0;
        nodeRef.volume = vol;
        nodeRef.level = nodeRef.volume;
        int i = 0;
        while (i <= 0) {
            applyVolume(nodeRef.children[0].child);
            i++;
        }
    }

    public static void requestPause(GameMidlet midlet) {
        long currentTime = System.currentTimeMillis();
        if (midlet.startTime == -1L)
            midlet.startTime = currentTime;
        if (!midlet.paused && !midlet.suspended && !midlet.closing) {
            if (midlet.destroyed) return;
            queueEvent((short)5, (short)0, (short)0, midlet);
        }
    }
    
    private static void removePlayerRef(PlayerEntry entry, PlayerNode nodeRef) {
        lock();
        int i = 0;
        while (i < channelCount) {
            if (nodeRef.slots[i] == entry) {
                nodeRef.slots[i] = null;
                break;
            }
            i++;
        }
        lockCounts[lockIndex(Thread.currentThread())]--;
    }
    
    public static String toJavaString(StringBuf stringBuf) {
        short[] data = stringBuf.data;
        int len = shortLength(data);
        char[] chars = new char[len];
        for (int i = 0, idx = 0; i < len; ) {
            chars[idx++] = (char)data[i++];
        }
        return new String(chars);
    }
    
    public static final int searchShorts(short[] table, int targetValue, int min, int max, int fallback, Atlas atlasRef) {
        if (min <= max) {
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
    
    public static StringBuf toStringBuf(String str) {
        char[] chars = str.toCharArray();
        short[] shortArr = new short[chars.length + 1];
        for (int i = 0; i < chars.length; i++)
            shortArr[i] = (short)chars[i];
        shortArr[shortArr.length - 1] = 0;
        return new StringBuf(shortArr);
    }

    private static void endPlayers(PlayerNode nodeRef) {
        lock();
        int i = 0;
        while (i <= 0) {
            stopPlayer(nodeRef.children[0].child);
            i++;
        }
        lockCounts[lockIndex(Thread.currentThread())]--;
    }
    
    public static void exitMidlet(GameMidlet midletRef) {
        midletRef.destroyed = true;
        endPlayers(getRootNode());
        System.gc();
        if (midletRef.openUrl)
            try {
                ((MIDlet)midletRef).platformRequest(midletRef.url);
            } catch (Exception e) {
            } 
        ((MIDlet)midletRef).notifyDestroyed();
    }

    private static int getPlayerState(PlayerEntry entry) {
        lock();
        int playerState = 0;
        if (entry.player != null)
            playerState = entry.player.getState();
        lockCounts[lockIndex(Thread.currentThread())]--;
        return playerState;
    }

    private static void vibrate(int duration, VibrateOptions optionsRef) {
        if (optionsRef.enabled) {
            Display.getDisplay(state.display).vibrate(duration);
            System.currentTimeMillis();
        } 
    }

    public static int[] newIntTriple(int a, int b) {
        int[] t = new int[3];
        t[0] = a;
        t[1] = b;
        t[2] = 24;
        return t;
    }

    public static final void clearState(MenuState menu) {
        int i = 0;
        short[] arr = menu.selected;
        while (i < 33) {
            arr[i] = 0;
            i++;
        }
        menu.current = 0;
    }

    public static Options getOptions() {
        AppState appRef = Platform.state;
        if (appRef.options == null)
            appRef.options = new Options();
        return appRef.options;
    }

    public static short readShort(byte[] data, int offset) {
        return (short)((data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF);
    }

    public static ObjectPool getPool0() {
        if (state.pool0 == null)
            state.pool0 = new ObjectPool(0);
        return state.pool0;
    }

    public static PlayerNode getRootNode() {
        if (state.root == null)
            state.root = new PlayerNode(1);
        return state.root;
    }

    public static String getAppProperty(String key) {
        String result = null;
        try {
            result = ((MIDlet)midlet).getAppProperty(key);
        } catch (Exception e) {
        }
        if (result == null)
            result = "NULL";
        return result;
    }

    public static void setMuted(boolean muted) {
        getRootNode().muted = muted;
        if (muted)
            endPlayers(getRootNode());
    }

    public static Atlas getAtlas() {
        return ((ScreenState)state.screen).atlas;
    }

    public static ObjectPool getPool5() {
        if (state.pool5 == null)
            state.pool5 = new ObjectPool(5);
        return state.pool5;
    }

    public static ObjectPool getPool4() {
        if (state.pool4 == null)
            state.pool4 = new ObjectPool(4);
        return state.pool4;
    }

    public static final void setBoth(int key, int value, MenuState menu) {
        clearState(menu);
        menu.links[key] = (short)value;
    }

    public static CounterPool getCounterPool() {
        if (state.counters == null)
            state.counters = new CounterPool();
        return state.counters;
    }

    public static int lockIndex(Thread thread) {
        return (thread == midlet.gameThread) ? 1 : 0;
    }

    public static void copyShorts(short[] src, short[] dest, int count) {
        System.arraycopy(src, 0, dest, 0, count);
    }
    
    public static int shortLength(short[] table) {
        int i = 0;
        while (table[i] != 0)
            i++;
        return i;
    }

    public static ScreenState getScreenState() {
        return (ScreenState)state.screen;
    }

    public static void advanceState(int screen) {
        int current = GameState.screenId;
        switch (GameState.screenGroup) {
            case 1:
                if (current == 2) {
                    switch (GameState.cursor) {
                        case 0:
                            GameState.gameMode = 2;
                            break;
                        case 2:
                            GameState.gameMode = 3;
                            break;
                        default:
                            break;
                    }
                    break;
                }
                if (current == 3) {
                    sendSave();
                    break;
                }
                if (current == 9) {
                    GameState.playerChoice = GameState.regs[0];
                    GameState.difficultyValue = GameState.difficultyTable[GameState.regs[1]];
                    GameState.difficultyIndex = GameState.regs[1];
                    GameState.targetScore = GameState.difficultyValue;
                    GameState.quickGame = (GameState.regs[2] == 0);
                    GameState.round = 1;
                    GameState.gameOver = false;
                    break;
                }
                if (current == 20) {
                    GameState.savedChoice = GameState.regs[0];
                    GameState.difficultyValue = GameState.difficultyTable[GameState.regs[1]];
                    GameState.difficultyIndex = GameState.regs[1];
                    GameState.savedDifficulty = GameState.difficultyValue;
                    GameState.tournamentQuick = (GameState.regs[2] == 0);
                    GameState.round = 1;
                    GameState.playerChoice = GameState.savedChoice;
                    GameState.targetScore = GameState.savedDifficulty;
                    GameState.stats = null;
                    GameState.stats = new int[12][20][4];
                    GameEngine.resetBracket();
                    GameState.stage = 0;
                    GameState.stageStep = 0;
                    GameState.matchIndex = 0;
                    GameState.finished = false;
                    GameState.scoreA = null;
                    GameState.scoreB = null;
                    GameState.scoreA = new int[3];
                    GameState.scoreB = new int[12];
                    GameState.resetTournament();
                    GameState.startRound(0);
                    break;
                }
                if (current == 22) {
                    if (GameState.gameMode == 3) {
                        GameState.players[0] = GameState.selectedPlayer;
                    }
                    break;
                }
                if (current == 15) {
                    GameState.settings[7] = GameState.unlockedA[GameState.settings[8]];
                    if (GameState.settings[7] >= 6) {
                        GameState.settings[7] = 5;
                    }
                    break;
                }
                if (current == 18) {
                    GameState.settings[10] = GameState.unlockedB[GameState.settings[11]];
                    if (GameState.settings[10] >= 6) {
                        GameState.settings[10] = 5;
                    }
                }
                break;
            case 2:
                if (current == -6) {
                    Input.openMenu();
                }
                break;
            case 3:
                if (current == 2) {
                    sendSave();
                }
                if (current == 9 && GameState.introShown == 0) {
                    GameState.introShown++;
                    GameEngine.playIntro();
                    if (GameState.gameMode == 8) {
                        GameState.simSpeed = 1;
                        Input.startGame(0);
                        GameEngine.setPhase(1, 16);
                        Input.resume();
                    }
                }
                break;
            default:
                break;
        }
        if (GameState.screenGroup == 1 && screen == 0) {
            screen = GameState.hasSave ? 1 : 0;
        }
        GameState.itemCount = 0;
        GameState.scrollTop = 0;
        GameState.visibleCount = 0;
        GameState.cursor = 0;
        if (screen == 1 && GameState.screenGroup == 1) {
            GameState.cursor = 1;
        }
        GameState.inputLocked = false;
        GameState.selectedAction = -1;
        GameState.lastAction = -1;
        GameState.screenId = screen;
        GameState.redraw = 1;
        GameState.tableOffsetA = GameState.script[4] & 0xff | (GameState.script[5] & 0xff) << 8;
        GameState.tableOffsetB = GameState.script[6] & 0xff | (GameState.script[7] & 0xff) << 8;
        GameState.tableOffsetC = GameState.script[8] & 0xff | (GameState.script[9] & 0xff) << 8;
        GameState.readPos = GameState.script[2] & 0xff | (GameState.script[3] & 0xff) << 8;
        if (GameState.screenId < (GameState.script[GameState.readPos] & 0xff)) {
            GameState.readPos++;
            int start = GameState.script[GameState.readPos + (GameState.screenId << 1)] & 0xff
                    | (GameState.script[GameState.readPos + (GameState.screenId << 1) + 1] & 0xff) << 8;
            GameState.screenStart = start;
            GameState.readPos = start;
            GameState.readPos = start + 8;
            GameState.screenFlags = GameState.nextByte();
            GameState.readPos = GameState.nextByte() + GameState.readPos + 2;
            GameState.setParam((GameState.script[GameState.screenStart + 2] & 0xff) << 8 | GameState.script[GameState.screenStart + 3] & 0xff,
                    (GameState.script[GameState.screenStart + 4] & 0xff) << 8 | GameState.script[GameState.screenStart + 5] & 0xff);
            int layer = 0;
            int base = 0;
            while (layer < 2) {
                GameState.layers[base] = 0;
                GameState.layers[base + 1] = 0;
                GameState.layers[base + 2] = -1;
                int layerSize;
                if ((layerSize = GameState.nextByte()) > 0) {
                    GameState.layers[base + 2] = GameState.nextByte();
                    GameState.layers[base + 3] = GameEngine.nextValue();
                    GameState.layers[base + 4] = GameState.readPos;
                    GameState.readPos += layerSize - 3;
                }
                layer++;
                base += 5;
            }
        } else {
            GameState.screenStart = -1;
        }
        for (int i = 0; i < 256; i++) {
            GameState.regs[i] = 0;
            GameState.regsBackup[i] = 0;
        }
        int newScreen = GameState.screenId;
        int group = GameState.screenGroup;
        GameState.scrollX = 0;
        GameState.scrollY = 0;
        GameState.regs[235] = GameState.scrollX;
        GameState.regs[236] = GameState.scrollY;
        setup: switch (group) {
            case 1:
                switch (newScreen) {
                    case 2:
                        GameState.firstRun = false;
                        break setup;
                    case 6:
                        GameState.regs[0] = 397;
                        GameState.regs[1] = 86;
                        break setup;
                    case 7:
                        if (GameState.firstRun) {
                            GameState.setParam(6, 472);
                        }
                        GameState.gameMode = 5;
                        GameState.practiceMode = false;
                        break setup;
                    case 8:
                        if (GameState.firstRun) {
                            GameState.setParam(6, 472);
                        }
                        GameState.gameMode = 5;
                        GameState.practiceMode = true;
                        break setup;
                    case 10:
                        GameEngine.prepareMatch();
                        GameState.regs[0] = 0;
                        GameState.regs[8] = GameState.opponents[0];
                        GameState.regs[2] = GameState.playerColors[GameState.regs[8] * 3];
                        GameState.regs[3] = GameState.playerColors[GameState.regs[8] * 3 + 1];
                        GameState.regs[4] = GameState.playerColors[GameState.regs[8] * 3 + 2];
                        GameState.regs[1] = 1;
                        GameState.regs[9] = GameState.opponents[1];
                        GameState.regs[5] = GameState.playerColors[GameState.regs[9] * 3];
                        GameState.regs[6] = GameState.playerColors[GameState.regs[9] * 3 + 1];
                        GameState.regs[7] = GameState.playerColors[GameState.regs[9] * 3 + 2];
                        break setup;
                    case 11:
                        GameState.regs[101] = GameState.players[0];
                        Input.preparePlayers(GameState.players[0], GameState.players[0], false);
                        GameState.regs[0] = -1;
                        fillRegs(GameState.players[0]);
                        GameState.listPos = 0;
                        break setup;
                    case 12:
                    case 13:
                    case 14:
                        if (GameState.gameMode == 3) {
                            GameState.regs[20] = 450;
                        } else {
                            GameState.regs[20] = 452;
                        }
                        GameState.regs[2] = GameState.players[0];
                        GameState.regs[3] = GameState.players[1];
                        if (GameState.gameType == 1) {
                            GameState.regs[10] = 448;
                            break setup;
                        }
                        GameState.regs[10] = 449;
                        break setup;
                    case 15:
                        GameState.gameMode = 0;
                        if (GameState.autoAdvanceA) {
                            advanceState(22);
                        }
                        break setup;
                    case 16:
                        GameState.regs[2] = GameState.settings[8] * 6 + GameState.settings[7];
                        GameState.regs[4] = 1;
                        if (GameState.unlockedA[GameState.settings[8]] == GameState.settings[7]) {
                            GameState.regs[4] = 0;
                            break setup;
                        }
                        if (GameState.settings[7] > GameState.unlockedA[GameState.settings[8]]) {
                            GameState.regs[3] = 0;
                            break setup;
                        }
                        GameState.regs[3] = 1;
                        break setup;
                    case 17:
                        GameState.regs[0] = GameState.selectedSlotA % 6;
                        GameState.regs[1] = GameState.selectedSlotA / 6;
                        GameState.regs[2] = GameState.selectedSlotA;
                        break setup;
                    case 18:
                        GameState.gameMode = 1;
                        if (GameState.autoAdvanceB) {
                            advanceState(22);
                            break setup;
                        }
                        GameState.regs[2] = GameState.settings[11] * 6 + GameState.settings[10];
                        GameState.regs[4] = 1;
                        if (GameState.unlockedB[GameState.settings[11]] == GameState.settings[10]) {
                            GameState.regs[4] = 0;
                        } else if (GameState.settings[10] > GameState.unlockedB[GameState.settings[11]]) {
                            GameState.regs[3] = 0;
                        } else {
                            GameState.regs[3] = 1;
                        }
                        if (GameState.settings[10] == 5 && GameState.regs[3] == 1) {
                            GameState.settings[10] = 0;
                        }
                        break setup;
                    case 19:
                        GameState.regs[0] = GameState.selectedSlotB % 6;
                        GameState.regs[1] = GameState.selectedSlotB / 6;
                        GameState.regs[2] = GameState.selectedSlotB;
                        break setup;
                    case 21:
                        GameEngine.prepareMatch();
                        GameState.regs[0] = 0;
                        GameState.regs[1] = GameState.opponents[0];
                        GameState.regs[2] = GameState.playerColors[GameState.regs[1] * 3];
                        GameState.regs[3] = GameState.playerColors[GameState.regs[1] * 3 + 1];
                        GameState.regs[4] = GameState.playerColors[GameState.regs[1] * 3 + 2];
                        break setup;
                    case 23:
                        break;
                    case 24: {
                        int[] players = GameState.players;
                        int found = 0;
                        int opponent = 0;
                        switch (GameState.stage) {
                            case 0:
                                for (int i = 0; i < 6; i += 2) {
                                    int key = GameState.groupMatches[GameState.groupIndex[GameState.playerGroup[GameState.players[0]]]][i];
                                    int value = GameState.groupMatches[GameState.groupIndex[GameState.playerGroup[GameState.players[0]]]][i + 1];
                                    if (key == GameState.players[0] || value == GameState.players[0]) {
                                        if (found == GameState.matchIndex) {
                                            opponent = (key == GameState.players[0]) ? value : key;
                                            GameState.matchSlot = i / 2;
                                        }
                                        found++;
                                    }
                                }
                                break;
                            case 1:
                                for (int i = 0; i < 12; i++) {
                                    int key = GameState.knockoutMatches[i][0];
                                    int value = GameState.knockoutMatches[i][1];
                                    if (key == GameState.players[0] || value == GameState.players[0]) {
                                        if (found == GameState.matchIndex) {
                                            opponent = (key == GameState.players[0]) ? value : key;
                                            GameState.matchSlot = i;
                                        }
                                        found++;
                                    }
                                }
                                break;
                            case 2:
                                for (int i = 0; i < GameState.pairCount << 1; i += 2) {
                                    int key = GameState.pairs[i];
                                    int value = GameState.pairs[i + 1];
                                    if (key == GameState.players[0] || value == GameState.players[0]) {
                                        if (found == GameState.matchIndex) {
                                            opponent = (key == GameState.players[0]) ? value : key;
                                        }
                                        found++;
                                    }
                                }
                                break;
                            case 3:
                                if (GameState.finalPair[0] == GameState.players[0]) {
                                    opponent = GameState.finalPair[1];
                                    break;
                                }
                                opponent = GameState.finalPair[0];
                                break;
                            default:
                                break;
                        }
                        players[1] = opponent;
                        GameState.regs[0] = GameState.players[0];
                        GameState.regs[1] = GameState.players[1];
                        GameState.regs[2] = GameState.playerColors[GameState.regs[0] * 3];
                        GameState.regs[3] = GameState.playerColors[GameState.regs[0] * 3 + 1];
                        GameState.regs[4] = GameState.playerColors[GameState.regs[0] * 3 + 2];
                        GameState.regs[5] = GameState.playerColors[GameState.regs[1] * 3];
                        GameState.regs[6] = GameState.playerColors[GameState.regs[1] * 3 + 1];
                        GameState.regs[7] = GameState.playerColors[GameState.regs[1] * 3 + 2];
                        break;
                    }
                    case 25:
                        Input.showTab(0, 0);
                        GameState.regs[24] = 0;
                        break setup;
                    case 26:
                        Input.showTab(1, 0);
                        GameState.regs[24] = 0;
                        break setup;
                    case 27:
                        Input.showTab(2, 0);
                        GameState.regs[24] = 0;
                        break setup;
                    case 28:
                        Input.showTab(3, 0);
                        GameState.regs[24] = 0;
                        break setup;
                    case 30:
                        GameState.regs[100] = 4288390;
                        GameState.regs[101] = 3233127;
                        GameState.regs[6] = 0;
                        GameState.regs[7] = 1;
                        GameState.regs[8] = 0;
                        if (GameState.settings[5] == 0) {
                            GameState.regs[9] = 0;
                            GameUtil.selectOption(0, GameState.settings[5]);
                            break setup;
                        }
                        GameState.regs[9] = 5;
                        GameUtil.selectOption(5, GameState.settings[5]);
                        break setup;
                    case 32:
                    case 33:
                        GameState.cursor = 1;
                        break setup;
                    default:
                        break setup;
                }
                GameState.regs[50] = 0;
                if (GameState.finished) {
                    GameState.regs[50] = 1;
                }
                break;
            case 3:
                switch (newScreen) {
                    case 0:
                    case 20:
                    case 24:
                        GameState.clock.reset();
                        GameState.regs[0] = GameState.players[GameState.turn];
                        GameState.regs[1] = GameState.scores[1 - GameState.turn] + 1;
                        if (GameState.handicap == 1) {
                            GameState.regs[2] = 1;
                        } else {
                            GameState.regs[2] = 0;
                        }
                        if (GameState.gameMode == 0 && newScreen == 0) {
                            advanceState(20);
                        }
                        if (GameState.gameMode == 1 && newScreen == 0) {
                            advanceState(24);
                        }
                        break;
                    case 3: {
                        GameState.regs[101] = GameState.players[0];
                        GameState.regs[70] = 0;
                        GameState.regs[233] = 0;
                        GameState.regs[234] = 1;
                        int lastSlot;
                        if (GameState.layers[7] > 0 && (lastSlot = 8 - GameState.layers[7]) < 8 && GameState.throwSlots[lastSlot] != -1) {
                            GameState.regs[232] = 1;
                        }
                        for (int i = 0; i < 8; i++) {
                            if (GameState.throwSlots[i] != -1) {
                                GameState.regs[i + 80] = 1;
                                GameState.regs[i] = GameState.throwSlots[i];
                                GameState.regs[i + 10] = GameState.playerStats[GameState.throwSlots[i]][0];
                                GameState.regs[i + 20] = GameState.matchData[(GameState.players[0] * 20 + GameState.throwSlots[i]) * 7 + 4];
                                GameState.regs[i + 30] = GameState.matchData[(GameState.players[0] * 20 + GameState.throwSlots[i]) * 7 + 5];
                                GameState.regs[i + 40] = GameState.nationOf[GameState.players[0]];
                                if (GameState.playerStats[GameState.throwSlots[i]][4] == 12) {
                                    GameState.regs[i + 60] = 0;
                                } else {
                                    GameState.regs[i + 60] = 1;
                                }
                                if ((i & 1) == 0) {
                                    GameState.regs[i + 50] = 4288390;
                                } else {
                                    GameState.regs[i + 50] = 3233127;
                                }
                            } else {
                                GameState.regs[i + 80] = 0;
                                GameState.regs[i + 40] = 7;
                                GameState.regs[i] = 0;
                                GameState.regs[i + 10] = 0;
                                GameState.regs[i + 20] = 0;
                                GameState.regs[i + 30] = 0;
                                GameState.regs[i + 60] = 2;
                                GameState.regs[i + 50] = 1715510;
                            }
                        }
                        break;
                    }
                    case 4:
                    case 5: {
                        if (GameState.prevScreen != 0 && GameState.prevScreen != 20 && GameState.prevScreen != 24) {
                            if (GameState.prevScreen == 6) {
                                GameState.setParam(6, 9);
                            }
                        } else {
                            GameState.setParam(7, 9);
                        }
                        int side = 0;
                        if (newScreen == 5) {
                            side = 1;
                        }
                        GameState.regs[22] = GameState.players[side];
                        if (GameState.handicap > 0) {
                            if (GameState.turn == side) {
                                GameState.regs[233] = 1;
                            } else {
                                GameState.regs[234] = 1;
                            }
                        }
                        int total = 0;
                        for (int i = 0; i < 11; i++) {
                            GameState.regs[i] = GameState.legScores[side][i];
                            GameState.regs[i + 11] = GameState.points[side][i];
                            GameState.regs[i + 31] = GameState.nationOf[GameState.players[side]];
                            total += GameState.points[side][i];
                            if (GameState.markState[side][i] != 0) {
                                GameState.regs[i + 120] = 0;
                                if (GameState.markState[side][i] == 2) {
                                    GameState.regs[i + 100] = 15218230;
                                } else if ((i & 1) == 0) {
                                    GameState.regs[i + 100] = 4288390;
                                } else {
                                    GameState.regs[i + 100] = 3233127;
                                }
                            } else {
                                GameState.regs[i + 120] = GameState.markState[side][i];
                                GameState.regs[i + 100] = 1715510;
                            }
                        }
                        GameState.regs[25] = GameState.points[side][11];
                        GameState.regs[24] = total + GameState.regs[25];
                        GameState.regs[23] = GameState.sets[side];
                        GameState.regs[26] = GameState.legFlags[side] & 0x3f;
                        break;
                    }
                    case 6:
                        GameState.regs[0] = GameState.result;
                        if (GameState.result == 4) {
                            GameState.regs[1] = 18;
                        } else {
                            GameState.regs[1] = GameState.players[GameState.winner];
                        }
                        GameState.regs[2] = GameState.scores[GameState.winner] - GameState.scores[1 - GameState.winner];
                        GameState.regs[3] = 10 - GameState.throwsUsed[GameState.winner];
                        GameState.regs[10] = GameState.players[0];
                        GameState.regs[11] = GameState.scores[0];
                        GameState.regs[12] = GameState.throwsUsed[0];
                        GameState.regs[13] = GameState.sets[0];
                        GameState.regs[14] = GameState.legFlags[0] & 0x3f;
                        GameState.regs[20] = GameState.players[1];
                        GameState.regs[21] = GameState.scores[1];
                        GameState.regs[22] = GameState.throwsUsed[1];
                        GameState.regs[23] = GameState.sets[1];
                        GameState.regs[24] = GameState.legFlags[1] & 0x3f;
                        break;
                    case 7:
                        if (GameState.gameMode == 3) {
                            int previousStage = GameState.stage;
                            GameState.evaluateResult();
                            if (GameState.wonMatch) {
                                if (GameState.winner == 0) {
                                    if (GameState.result == 4) {
                                        if (GameState.stage == 1 && GameState.matchIndex == 0 || GameState.stage == 2 && GameState.matchIndex == 0) {
                                            GameState.regs[1] = 10;
                                            break;
                                        }
                                        GameState.regs[1] = 9;
                                        break;
                                    }
                                    if (GameState.stage == 3 && GameState.matchIndex == 0) {
                                        GameState.regs[1] = 7;
                                        break;
                                    }
                                    if (GameState.stage == 2 && GameState.matchIndex == 0) {
                                        GameState.regs[1] = 6;
                                        break;
                                    }
                                    if (GameState.stage == 1 && GameState.matchIndex == 0) {
                                        GameState.regs[1] = 5;
                                        break;
                                    }
                                    GameState.regs[1] = 0;
                                    break;
                                }
                                GameState.regs[1] = 1;
                                break;
                            }
                            if (GameState.winner == 0) {
                                if (GameState.result == 4) {
                                    GameState.regs[1] = 11;
                                    break;
                                }
                                GameState.regs[1] = 2;
                                break;
                            }
                            if (previousStage == 3) {
                                GameState.regs[1] = 12;
                                break;
                            }
                            if (previousStage == 2) {
                                GameState.regs[1] = 8;
                                break;
                            }
                            GameState.regs[1] = 3;
                            break;
                        }
                        if (GameState.winner == 0) {
                            if (GameState.result == 4) {
                                GameState.regs[1] = 9;
                                break;
                            }
                            GameState.regs[1] = 0;
                            break;
                        }
                        GameState.regs[1] = 1;
                        break;
                    case 12:
                    case 13:
                        if (GameState.gameType == 0 && (GameState.levelId == 5 || GameState.levelId == 6 || GameState.levelId == 29)) {
                            GameState.regs[3] = 604;
                            GameState.regs[2] = 1;
                            GameState.regs[6] = 0;
                        } else {
                            GameState.regs[3] = 603;
                            GameState.regs[2] = 0;
                            GameState.regs[6] = 0;
                            GameState.cursor = -10;
                        }
                        GameState.regs[4] = 0;
                        GameState.regs[5] = GameState.ringIndex;
                        if (GameState.regs[5] > GameState.ringLimits[1]) {
                            GameState.regs[5] -= GameState.ringLimits[3];
                            GameState.regs[1] = 1;
                        } else {
                            GameState.regs[1] = 0;
                        }
                        if (GameState.hintShown) {
                            GameState.regs[10] = 0;
                            break;
                        }
                        GameState.regs[10] = 1;
                        break;
                    case 14:
                    case 17:
                        GameState.cursor = 1;
                        break;
                    case 15:
                        if (GameState.gameType == 1) {
                            GameState.regs[0] = 500;
                            break;
                        }
                        GameState.regs[0] = 501;
                        break;
                    case 18:
                        if (GameState.tutorialSeen != 1) {
                            advanceState(19);
                        }
                        break;
                    case 21: {
                        GameState.regs[0] = GameState.selectedSlotA % 6;
                        GameState.regs[1] = GameState.selectedSlotA / 6;
                        GameState.regs[2] = GameState.selectedSlotA;
                        for (int i = 0; i < 11; i++) {
                            if (GameState.objectives[i] > 1) {
                                GameState.regs[3] = i;
                                break;
                            }
                            if (GameState.objectives[i] == 1) {
                                GameState.regs[3] = i;
                            }
                        }
                        break;
                    }
                    case 22:
                        if (GameState.tutorialSeenB != 1) {
                            advanceState(23);
                        }
                        break;
                    case 25: {
                        GameState.regs[0] = GameState.selectedSlotB % 6;
                        GameState.regs[1] = GameState.selectedSlotB / 6;
                        GameState.regs[2] = GameState.selectedSlotB;
                        for (int i = 0; i < 6; i++) {
                            if (GameState.objectivesB[i] > 1) {
                                GameState.regs[3] = i;
                                break;
                            }
                            if (GameState.objectivesB[i] == 1) {
                                GameState.regs[3] = i;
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
        GameUtil.refresh(false);
    }
    
    public static void processInput(int keys, boolean held) {
        if (held) {
            GameState.redraw = 4;
        }
        if ((keys & 0x10) != 0) {
            keys |= 0x40;
        }
        Input.pressKey(keys);
        keepTouch: {
            resetTouch: {
                if (GameState.screenGroup == 3 && GameState.screenId == 12 && (GameState.gameType == 1 || GameState.gameType == 0 && GameState.touchEnabled)) {
                    boolean onSoftkey = false;
                    if (GameState.touchY >= GameState.softkeyTop) {
                        if (GameState.touchX < GameState.leftSoftEdge)
                            onSoftkey = true;
                        if (GameState.touchX > GameState.rightSoftEdge)
                            onSoftkey = true;
                    }
                    if (onSoftkey)
                        break keepTouch;
                } else if (GameState.screenGroup == 1 && GameState.screenId == 24) {
                    boolean onSoftkey = false;
                    if (GameState.touchY >= GameState.softkeyTop) {
                        if (GameState.touchX < GameState.leftSoftEdge)
                            onSoftkey = true;
                        if (GameState.touchX > GameState.rightSoftEdge)
                            onSoftkey = true;
                    }
                    if (onSoftkey)
                        break keepTouch;
                } else {
                    GameState.touchKey = 0;
                    if (GameState.screenStart >= 0 && (GameState.touchX > 0 || GameState.touchKey > 0)) {
                        if (GameState.screenGroup != 1 || GameState.screenId != 10 && GameState.screenId != 24 && GameState.screenId != 13 && GameState.screenId != 21) {
                            int topOffset = 0;
                            int sideOffset = 0;
                            int bottomOffset = 0;
                            if (GameState.screenGroup == 3 && GameState.screenId == 10) {
                                topOffset = 33;
                                sideOffset = 3;
                                bottomOffset = -9;
                            }
                            if (GameState.screenGroup == 1 && GameState.screenId == 6)
                                topOffset = 0;
                            // scroll arrows and corner softkeys
                            if ((GameState.regs[231] == 1 || GameState.screenId == 30)
                                    && GameState.touchX > (240 - GameState.arrowSprite.frameHeight(0)) / 2 + sideOffset - 5
                                    && GameState.touchX < (240 + GameState.arrowSprite.frameHeight(0)) / 2 + sideOffset + 5
                                    && GameState.touchY > GameState.arrowTop + 2 + topOffset - 5
                                    && GameState.touchY < GameState.arrowTop + 2 + topOffset - 5 + GameState.arrowSprite.frameWidth(0)) {
                                Input.pressKey(4);
                                break resetTouch;
                            }
                            if ((GameState.regs[232] == 1 || GameState.screenId == 30)
                                    && GameState.touchX > (240 - GameState.arrowSprite.frameHeight(0)) / 2 - 5
                                    && GameState.touchX < (240 + GameState.arrowSprite.frameHeight(0)) / 2 + 5
                                    && GameState.touchY > 400 - GameState.arrowSprite.frameWidth(0) - 43 - 15 + bottomOffset - 5
                                    && GameState.touchY < bottomOffset + 342 + 5) {
                                Input.pressKey(8);
                                break resetTouch;
                            }
                            if ((GameState.regs[233] == 1 || GameState.screenId == 30 && GameState.regs[6] == 1)
                                    && GameState.touchX > -3
                                    && GameState.touchX < 2 + GameState.arrowSprite.frameHeight(0) + 5
                                    && GameState.touchY > 342 - GameState.arrowSprite.frameHeight(0) - 5
                                    && GameState.touchY < 347) {
                                Input.pressKey(1);
                                break resetTouch;
                            }
                            if ((GameState.regs[234] == 1 || GameState.screenId == 30 && GameState.regs[7] == 1)
                                    && GameState.touchX > 240 - GameState.arrowSprite.frameWidth(0) - 2 - 5
                                    && GameState.touchX < 243
                                    && GameState.touchY > 342 - GameState.arrowSprite.frameHeight(0) - 5
                                    && GameState.touchY < 347) {
                                Input.pressKey(2);
                                break resetTouch;
                            }
                            if (GameState.screenGroup == 3 && (GameState.screenId == 10 || GameState.screenId == 11 || GameState.screenId == 9)) {
                                boolean onSoftkey = false;
                                if (GameState.touchY >= GameState.softkeyTop) {
                                    if (GameState.touchX < GameState.leftSoftEdge)
                                        onSoftkey = true;
                                    if (GameState.touchX > GameState.rightSoftEdge)
                                        onSoftkey = true;
                                }
                                if (!onSoftkey)
                                    break resetTouch;
                                break keepTouch;
                            }
                            if (GameState.screenGroup == 1 && GameState.screenId == 11
                                    && (GameState.touchY < 68 || GameState.touchY > 258 && GameState.touchY < GameState.softkeyTop)) {
                                GameState.touchX = -1;
                                GameState.touchY = -1;
                                GameState.touchKey = 0;
                                break keepTouch;
                            }
                        }
                        GameState.readPos = GameState.screenStart;
                        GameState.nextByte();
                        GameState.readPos += 8;
                        GameState.readPos = GameState.nextByte() + GameState.readPos + 2;
                        GameState.readPos = GameState.nextByte() + GameState.readPos;
                        GameState.readPos = GameState.nextByte() + GameState.readPos;
                        int hotspotCount = parseNode(0, 0, 0, 0);
                        for (int i = 0; i < hotspotCount; i++) {
                            if (GameState.touchX >= GameState.hotspots[i][1] && GameState.touchX < GameState.hotspots[i][1] + GameState.hotspots[i][3]
                                    && GameState.touchY >= GameState.hotspots[i][2] && GameState.touchY < GameState.hotspots[i][2] + GameState.hotspots[i][4]) {
                                boolean onArrow = GameState.cursor == i
                                        && (GameState.touchX >= GameState.leftHotspots[i][0] && GameState.touchX <= GameState.leftHotspots[i][1]
                                        && GameState.touchY >= GameState.leftHotspots[i][2] && GameState.touchY <= GameState.leftHotspots[i][3]
                                        || GameState.touchX >= GameState.rightHotspots[i][0] && GameState.touchX <= GameState.rightHotspots[i][1]
                                        && GameState.touchY >= GameState.rightHotspots[i][2] && GameState.touchY <= GameState.rightHotspots[i][3]);
                                if (!onArrow) {
                                    GameState.redraw = 1;
                                    GameState.selectedAction = GameState.hotspots[i][0];
                                    if (GameState.touchKey > 0) {
                                        Input.pressKey(GameState.touchKey);
                                    } else if (GameState.cursor == i) {
                                        if (GameState.screenGroup == 1 && GameState.screenId == 11) {
                                            Input.pressKey(1);
                                            break;
                                        }
                                        if (GameState.screenGroup == 1 && (GameState.screenId == 16 || GameState.screenId == 17 || GameState.screenId == 18 || GameState.screenId == 19
                                                || GameState.screenId == 9 || GameState.screenId == 10 || GameState.screenId == 20 || GameState.screenId == 21)
                                                || GameState.screenGroup == 3 && GameState.screenId == 3) {
                                            break;
                                        }
                                        Input.pressKey(64);
                                        break;
                                    }
                                    if (GameState.screenGroup == 3 && GameState.screenId == 3 && (i >= 8 || GameState.throwSlots[i] == -1)) {
                                        continue;
                                    }
                                    if (GameState.cursor != i) {
                                        GameState.cursorTimer = 0;
                                    }
                                    GameState.cursor = i;
                                    continue;
                                }
                            }
                            switch (GameState.screenGroup) {
                                case 1:
                                case 3:
                                    if (GameState.touchX >= GameState.leftHotspots[i][0] && GameState.touchX <= GameState.leftHotspots[i][1]
                                            && GameState.touchY >= GameState.leftHotspots[i][2] && GameState.touchY <= GameState.leftHotspots[i][3]) {
                                        Input.pressKey(1);
                                    }
                                    if (GameState.touchX >= GameState.rightHotspots[i][0] && GameState.touchX <= GameState.rightHotspots[i][1]
                                            && GameState.touchY >= GameState.rightHotspots[i][2] && GameState.touchY <= GameState.rightHotspots[i][3]) {
                                        Input.pressKey(2);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (GameState.touchY >= GameState.softkeyTop) {
                            if (GameState.touchX < GameState.leftSoftEdge) {
                                Input.pressKey(64);
                            }
                            if (GameState.touchX > GameState.rightSoftEdge) {
                                Input.pressKey(32);
                            }
                        }
                    }
                    for (int i = 0; i < 32; i++) {
                        for (int j = 0; j < 4; j++) {
                            GameState.leftHotspots[i][j] = -1;
                            GameState.rightHotspots[i][j] = -1;
                        }
                    }
                }
            }
            GameState.touchX = -1;
            GameState.touchY = -1;
            GameState.touchKey = 0;
        }
        if (keys != 0)
            GameState.redraw = 1;
        Input.endFrame();
    }
    
    public static void setupLevel(int level) {
        int i;
        for (i = 0; i < 11; i++) {
            GameState.progress[i] = 0;
            GameState.objectives[i] = 0;
        }
        GameState.levelFlags = 0;
        GameState.gameType = 1;
        if (((1 << level) & 0x3930F) == 0) {
            GameState.gameType = 0;
            GameState.levelFlags = 32768;
        }
        GameState.tutorialSeen = 0;
        switch (level) {
            case 0:
                GameState.players[0] = 5;
                GameState.players[1] = 9;
                break;
            case 1:
                GameState.players[0] = 0;
                GameState.players[1] = 8;
                break;
            case 2:
                GameState.players[0] = 4;
                GameState.players[1] = 6;
                break;
            case 3:
                GameState.players[0] = 9;
                GameState.players[1] = 0;
                break;
            case 4:
                GameState.players[0] = 12;
                GameState.players[1] = 13;
                break;
            case 5:
                GameState.players[0] = 14;
                GameState.players[1] = 11;
                break;
            case 6:
                GameState.players[0] = 10;
                GameState.players[1] = 2;
                break;
            case 7:
                GameState.players[0] = 10;
                GameState.players[1] = 14;
                break;
            case 8:
                GameState.players[0] = 6;
                GameState.players[1] = 9;
                break;
            case 9:
                GameState.players[0] = 13;
                GameState.players[1] = 10;
                break;
            case 10:
                GameState.players[0] = 1;
                GameState.players[1] = 6;
                break;
            case 11:
                GameState.players[0] = 11;
                GameState.players[1] = 9;
                break;
            case 12:
                GameState.players[0] = 5;
                GameState.players[1] = 12;
                break;
            case 13:
                GameState.players[0] = 13;
                GameState.players[1] = 4;
                break;
            case 14:
                GameState.players[0] = 8;
                GameState.players[1] = 0;
                break;
            case 15:
                GameState.players[0] = 14;
                GameState.players[1] = 7;
                break;
            case 16:
                GameState.players[0] = 4;
                GameState.players[1] = 10;
                break;
            case 17:
                GameState.players[0] = 0;
                GameState.players[1] = 11;
                break;
        } 
        GameState.targetScore = 20;
        GameEngine.prepareMatch();
        switch (level) {
            case 0:
                GameState.targetScore = 1;
                GameState.objectives[2] = 2;
                GameState.levelFlags = 4;
                break;
            case 1:
                GameState.targetScore = 1;
                GameState.objectives[3] = 2;
                GameState.levelFlags = 8;
                break;
            case 2:
                GameState.targetScore = 1;
                GameState.objectives[4] = 2;
                GameState.levelFlags = 16;
                break;
            case 3:
                GameState.targetScore = 1;
                GameState.objectives[5] = 1;
                GameState.levelFlags = 32;
                break;
            case 4:
                GameState.targetScore = 1;
                GameState.objectives[6] = 3;
                GameState.levelFlags = 64;
                break;
            case 5:
                GameState.targetScore = 2;
                GameState.objectives[0] = 9;
                break;
            case 6:
                GameState.targetScore = 1;
                GameState.objectives[0] = 1;
                break;
            case 7:
                GameState.objectives[0] = 12;
                GameEngine.placeObject(1, 80, 4);
                GameState.round = 18;
                GameState.sets[1] = GameState.round - 1;
                break;
            case 8:
                GameState.targetScore = 50;
                GameState.objectives[0] = 18;
                GameState.levelFlags = 1;
                GameEngine.placeObject(1, 212, 1);
                GameEngine.placeObject(0, 195, 2);
                GameState.handicap = 1;
                GameState.round = 49;
                GameState.sets[0] = GameState.round - 1;
                GameState.sets[1] = GameState.targetScore;
                break;
            case 9:
                GameState.objectives[0] = 8;
                GameState.levelFlags = 1;
                GameEngine.placeObject(1, 138, 3);
                GameEngine.placeObject(0, 131, 3);
                GameState.handicap = 1;
                GameState.round = 20;
                GameState.sets[0] = GameState.round - 1;
                GameState.sets[1] = GameState.targetScore;
                break;
            case 10:
                GameState.targetScore = 5;
                GameState.objectives[7] = 1;
                GameState.levelFlags = 128;
                break;
            case 11:
                GameState.targetScore = 5;
                GameState.objectives[8] = 1;
                GameState.levelFlags = 256;
                break;
            case 12:
                GameState.targetScore = 10;
                GameState.objectives[0] = 24;
                GameState.levelFlags = 1;
                GameEngine.placeObject(1, 126, 4);
                GameEngine.placeObject(0, 103, 5);
                GameState.handicap = 1;
                GameState.round = 9;
                GameState.sets[0] = GameState.round - 1;
                GameState.sets[1] = GameState.targetScore;
                break;
            case 13:
                GameState.objectives[0] = 20;
                GameState.objectives[1] = 3;
                GameState.levelFlags = 2;
                GameEngine.placeObject(1, 110, 7);
                GameState.round = 16;
                GameState.sets[1] = GameState.round - 1;
                GameState.sets[0] = 20;
                break;
            case 14:
                GameState.objectives[0] = 13;
                GameEngine.placeObject(0, 149, 3);
                GameEngine.placeObject(1, 136, 4);
                GameState.handicap = 1;
                GameState.round = 18;
                GameState.sets[1] = GameState.round - 1;
                GameState.sets[0] = 20;
                break;
            case 15:
                GameState.targetScore = 50;
                GameState.objectives[0] = 30;
                GameState.levelFlags = 1;
                GameEngine.placeObject(1, 254, 7);
                GameEngine.placeObject(0, 225, 8);
                GameState.handicap = 1;
                GameState.round = 46;
                GameState.sets[0] = GameState.round - 1;
                GameState.sets[1] = GameState.targetScore;
                break;
            case 16:
                GameState.objectives[9] = 2;
                GameState.objectives[1] = 1;
                GameState.levelFlags = 512;
                GameEngine.placeObject(0, 75, 0);
                GameState.points[0][0] = 35;
                GameState.points[0][1] = 40;
                GameState.targetScore = 50;
                GameState.round = 40;
                GameState.sets[0] = GameState.round - 1;
                break;
            case 17:
                GameState.objectives[0] = 100;
                GameState.objectives[1] = 1;
                GameState.levelFlags = 1;
                break;
        } 
    }
    
    private static int loadAtlas(byte[] data) {
        Atlas atlas = getAtlas();
        if (atlas.loaded)
            return atlas.localeCount;
        atlas.packMode = data[1];
        atlas.version = (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 8 | data[4] & 0xFF;
        short var = readShort(data, 5);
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

        atlas.chunkSizes[0] = var;
        for (i = 0; i < atlas.localeCount; i++)
            atlas.chunkBytes[i] = new short[atlas.chunkCount];

        for (i = 0; i < atlas.groupCount; i++)
            atlas.groupData[i] = null;

        short varPlusOne = (short) (var + 1);
        for (i = 0; i < atlas.localeCount; i++) {
            atlas.localeNames[i] = new byte[5];
            for (int j = 0; j < 5; j++) {
                atlas.localeNames[i][j] = data[loc + j];
            }
            loc = (short) (loc + 5);
            atlas.localeEncoding[i] = data[loc];
            loc = (short) (loc + 1);
            atlas.localeExtra[i] = data[loc];
            loc = (short) (loc + 1);
            if (var > 0) {
                if (atlas.groupIndex[0] == null)
                    atlas.groupIndex[0] = new short[atlas.localeCount * varPlusOne];
                for (int j = 0; j < varPlusOne; j++) {
                    atlas.groupIndex[0][i * varPlusOne + j] = readShort(data, loc);
                    loc = (short) (loc + 2);
                }
            }
        }
        if (var > 0) {
            short dataSize = atlas.groupIndex[0][atlas.localeCount * varPlusOne - 1];
            atlas.groupData[0] = new byte[dataSize];
            System.arraycopy(data, loc, atlas.groupData[0], 0, dataSize);
            loc = (short) (loc + dataSize);
        }
        for (i = 1; i < atlas.chunkCount; i++) {
            atlas.chunkFlags[i] = (byte)(data[loc] & 0xc0);
            atlas.chunkGroup[i] = (byte)(data[loc] & 0x3f);
            loc = (short) (loc + 1);
            atlas.chunkSizes[i] = readShort(data, loc);
            loc = (short) (loc + 2);
            if ((atlas.chunkSizes[i] + 1) > atlas.groupMaxEntries[atlas.chunkGroup[i]])
                atlas.groupMaxEntries[atlas.chunkGroup[i]] = (short)(atlas.chunkSizes[i] + 1);
            for (int j = 0; j < atlas.localeCount; j++) {
                atlas.chunkBytes[j][i] = readShort(data, loc);
                if ((atlas.chunkBytes[j][i] & 0xFFFF) > (atlas.groupMaxBytes[atlas.chunkGroup[i]] & 0xFFFF))
                    atlas.groupMaxBytes[atlas.chunkGroup[i]] = atlas.chunkBytes[j][i];
                loc = (short) (loc + 2);
            }
        }
        if (atlas.localeEncoding[atlas.locale] > 1)
            atlas.setEncoding(atlas.localeEncoding[atlas.locale]);
        atlas.loaded = true;
        return atlas.localeCount;
    }

    public static void drawText(GameState textRef, int textOffset, int textLen, int x, int y, int flags) {
        Atlas atlas = getAtlas();
        int letterSpacing = atlas.font.header[3] & 0xFF;
        int fontHeight = GameState.lineHeight();
        byte textProps = atlas.font.header[8];
        byte effectFlags = atlas.font.header[9];
        boolean effectActive2 = ((atlas.font.header[10] & 0x2) != 0);
        int baseOffsetX = 0;
        int baseOffsetY = 0;
        if ((flags & 0x8) != 0) {
            baseOffsetX = 0 - GameState.textWidth(textRef, textOffset, textLen);
        } else if ((flags & 0x1) != 0) {
            baseOffsetX = 0 - (GameState.textWidth(textRef, textOffset, textLen) >> 1);
        }
        if ((flags & 0x40) != 0) {
            baseOffsetY = 0 - letterSpacing;
        } else if ((flags & 0x20) != 0) {
            baseOffsetY = 0 - fontHeight;
        }
        if (textProps == 1) {
            x += baseOffsetX;
            y += baseOffsetY;
        } else if (textProps == 4) {
            x -= baseOffsetX;
            y -= baseOffsetY;
        } else if (textProps == 2) {
            x -= baseOffsetY;
            y += baseOffsetX;
        } else if (textProps == 8) {
            x -= baseOffsetY;
            y -= baseOffsetX;
        }
        atlas.pen[0] = x;
        atlas.pen[1] = y;
        int selectedColIdx = textRef.style & 0x3F;
        byte orientHorizontal = ((textProps & 0x5) != 0) ?
                (byte)((textProps & 0x4) >> 1) :
                (byte)(((effectFlags & 0x1) << 1) + ((~effectFlags & 0x2) >> 1));
        byte orientVertical = ((textProps & 0xA) != 0) ?
                (byte)((textProps & 0x8) >> 2) :
                (byte)((effectFlags & 0x2) + (~effectFlags & 0x1));
        int originalPaint = atlas.target.surface.graphics.getColor();
        for (int i = textOffset; i < textOffset + textLen; i++) {
            short textChar = textRef.charAt(i);
            // soft hyphens are only drawn at the end of the text
            if (textChar != 173 || i == textOffset + textLen - 1) {
                short glyphCode = atlas.glyphFor(textChar, selectedColIdx);
                int charWidth = atlas.glyphWidth(glyphCode);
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
                    short ptr = (short) (glyphCode + 1);
                    short numEntries = (short)(atlas.font.glyphs[ptr] & 0xFF);
                    ptr = (short) (ptr + 1);
                    for (int j = 0; j < numEntries; j++) {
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
                            atlas.offsets[0] = srcOffX;
                            atlas.offsets[1] = srcOffY - letterSpacing;
                            atlas.offsets[2] = -srcOffX - srcW;
                            atlas.offsets[3] = letterSpacing - srcOffY - srcH;
                            atlas.target.drawRegion(
                                    (Image2)atlas.font.image,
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
    
    public static void drawHud(boolean full) {
        Graphics2 badge = GameState.hudImages[0].graphics();
        badge.setColor(0);
        badge.fillRect(0, 0, 48, 28);
        badge.setColor(3233127);
        badge.fillRect(1, 1, 46, 26);
        GameUtil.drawString(badge, 24, 0, 606, GameState.players[GameState.turn], 17);
        int lineY = 0 + GameState.lineOffset;
        GameState.textBuf.setLength(0);
        GameState.textBuf.append(GameState.scores[GameState.turn]);
        if (GameState.throwsUsed[GameState.turn] < 10) {
            GameState.textBuf.append("/");
            GameState.textBuf.append(GameState.throwsUsed[GameState.turn]);
        }
        getAtlas().target = badge;
        GameEngine.drawBuffer(GameState.textBuf, 24, lineY, 17);
        if (full) {
            Graphics2 panel = GameState.hudImages[1].graphics();
            panel.setColor(0);
            panel.fillRect(0, 0, 240, 28);
            getAtlas().target = panel;
            int mode = GameState.hudMode;
            if (mode != 0) {
                if (mode == 1) {
                    GameState.textBuf.setLength(0);
                    GameState.textBuf.append(GameState.round - 1);
                    GameState.textBuf.append(".");
                    GameState.textBuf.append(6 - GameState.dartsLeft);
                    GameEngine.drawBuffer(GameState.textBuf, 5, 0, 20);
                    GameState.hudWidth = 5 + Input.bufferWidth(GameState.textBuf);
                    GameUtil.drawString(panel, 5, 0 + GameState.lineOffset, 387, 0, 20);
                    int width = 5 + Input.stringWidth(387, 0);
                    if (width > GameState.hudWidth)
                        GameState.hudWidth = width;
                } else if (mode == 2) {
                    GameUtil.drawString(panel, 5, 0, 606, GameState.players[1 - GameState.turn], 20);
                    GameState.hudWidth = 5 + Input.stringWidth(622, 0);
                    int scoreY = 0 + GameState.lineOffset;
                    GameState.textBuf.setLength(0);
                    GameState.textBuf.append(" ");
                    GameState.textBuf.append(GameState.scores[1 - GameState.turn]);
                    GameEngine.drawBuffer(GameState.textBuf, 5, scoreY, 20);
                    int width = 5 + Input.bufferWidth(GameState.textBuf);
                    if (width > GameState.hudWidth)
                        GameState.hudWidth = width;
                }
            } else {
                GameUtil.drawString(panel, 5, 0, GameState.nationOf[GameState.players[1 - GameState.turn]], GameState.currentTarget, 20);
                int labelX = 5 + Input.stringWidth(GameState.nationOf[GameState.players[1 - GameState.turn]], GameState.currentTarget);
                GameUtil.drawString(panel, labelX, 0, 622, 0, 20);
                GameState.hudWidth = labelX + Input.stringWidth(622, 0);
                GameUtil.drawString(panel, 5, 0 + GameState.lineOffset, GameState.nationOf[GameState.players[GameState.turn]], GameState.targetsBySide[GameState.side], 20);
                int width = 5 + Input.stringWidth(GameState.nationOf[GameState.players[GameState.turn]], GameState.targetsBySide[GameState.side]);
                if (width > GameState.hudWidth)
                    GameState.hudWidth = width;
            } 
            GameState.hudWidth += 5;
            if (GameState.hudWidth > 240)
                GameState.hudWidth = 240;
        } 
    }
    
    private static int parseNode(int count, int flags, int offsetX, int offsetY) {
        int childrenCount;
        int[] vars = GameState.nodeVars;
        int type = GameState.nextByte();
        for (int i = 0; i < 4; i++)
            vars[i] = GameEngine.nextValue();
        if ((flags & 0x1) != 0) {
            flags = 0;
            vars[0] = vars[0] - GameState.layers[1];
            vars[1] = vars[1] - GameState.layers[6];
            if (GameState.layers[7] > 0 && (vars[1] < 0 || vars[1] >= GameState.layers[8]))
                flags = 2;
        } 
        vars[0] = vars[0] + offsetX;
        vars[1] = vars[1] + offsetY;
        int worldX = vars[0];
        int worldY = vars[1];
        if ((type & 0x3) < 2) {
            childrenCount = GameState.nextByte();
            if ((type & 0x80) != 0)
                GameState.readPos++;
            if ((type & 0x40) != 0)
                GameState.readPos++;
            if ((type & 0x20) != 0) {
                GameState.readPos++;
                flags = 1;
            } 
            if ((type & 0x10) != 0)
                worldX -= GameState.layers[1];
            System.arraycopy(vars, 0, vars, 4, 4);
        } else if ((type & 0x3) == 3) {
            GameState.readPos++;
            int itemCount = GameState.nextByte();
            for (int i = 0; i < itemCount; i++) {
                GameState.readPos += 2;
                int itemType = GameState.nextByte();
                if ((itemType & 0x80) != 0) {
                    GameState.readPos++;
                } else if ((itemType & 0x80) == 0) {
                    GameState.readPos += itemType & 0x7;
                } 
            } 
            // selectable leaf: remember its bounds as a touch hotspot
            if ((type & 0x80) != 0) {
                if (count < 32) {
                    GameState.hotspots[count][0] = GameState.readPos;
                    GameState.hotspots[count][1] = vars[0];
                    GameState.hotspots[count][2] = vars[1];
                    GameState.hotspots[count][3] = vars[2];
                    GameState.hotspots[count][4] = vars[3];
                } 
                GameState.readPos += 4;
                GameState.readPos = GameState.nextByte() + GameState.readPos;
                count++;
            } 
            return count;
        } else {
            GameState.readPos += 2;
            childrenCount = 0;
        } 
        for (int i = 0; i < childrenCount; i++)
            count = parseNode(count, flags, worldX, worldY);
        return count;
    }

    public static int loadFrame(int index) {
        Atlas atlas = getAtlas();
        SDKMIDlet midletRef = GameState.midlet;
        byte[] tmpBuf = new byte[2];
        if (hasCached(index) && !atlas.reload)
            return atlas.chunkSizes[index];
        InputStream dataStream = null;
        try {
            byte colorIdx = (byte)((atlas.chunkFlags[index] & 0x40) == 0 ? atlas.locale : 0);
            if (atlas.packMode == 0) {
                Class cl = ((Object)midletRef).getClass();
                dataStream = cl.getResourceAsStream("/t_" + new String(atlas.localeNames[colorIdx]).trim());
                int i = 1;
                while (i < index) {
                    if ((atlas.chunkFlags[i] & 0x40) == 0 || colorIdx == 0)
                        dataStream.skip((atlas.chunkSizes[i] + 1 << 1) + (atlas.chunkBytes[colorIdx][i] & 0xFFFF));
                    i++;
                } 
            } else if (atlas.packMode == 1) {
                Class cl2 = ((Object)midletRef).getClass();
                dataStream = cl2.getResourceAsStream("/t_" + new String(atlas.localeNames[colorIdx]).trim() + index);
            } 
            byte group = atlas.chunkGroup[index];
            if (atlas.groupIndex[group] == null)
                atlas.groupIndex[group] = new short[atlas.groupMaxEntries[group]];
            int i;
            for (i = 0; i < atlas.chunkSizes[index] + 1; i++) {
                tmpBuf[0] = (byte)dataStream.read();
                tmpBuf[1] = (byte)dataStream.read();
                atlas.groupIndex[group][i] = readShort(tmpBuf, 0);
            }
            if (atlas.groupData[group] == null)
                atlas.groupData[group] = new byte[atlas.groupMaxBytes[group] & 0xFFFF];
            dataStream.read(atlas.groupData[group], 0, atlas.chunkBytes[colorIdx][index] & 0xFFFF);
            atlas.groupLoaded[group] = (byte)index;
            dataStream.close();
        } catch (IOException e) {
        } 
        return atlas.chunkSizes[index];
    }

    public static void setTileData(Object fontData) {
        Atlas atlas = getAtlas();
        atlas.font.source = null;
        atlas.font.header = null;
        atlas.font.image = null;
        atlas.font.codes = null;
        atlas.font.lookup = null;
        atlas.font.widths = null;
        atlas.font.glyphs = null;
        atlas.font.metrics = null;
        if (fontData != null) {
            atlas.font.image = ((Object[])fontData)[0];
            atlas.font.header = (byte[])((Object[])fontData)[1];
            atlas.font.id = (Integer)((Object[])fontData)[7];
            atlas.font.codes = (short[])((Object[])fontData)[2];
            atlas.font.lookup = (short[])((Object[])fontData)[3];
            atlas.font.widths = (short[])((Object[])fontData)[4];
            atlas.font.glyphs = (byte[])((Object[])fontData)[5];
            atlas.font.metrics = (int[])((Object[])fontData)[6];
            // remap the upper half of the character table for the current locale's encoding
            if (atlas.localeEncoding != null && atlas.font.header[11] != atlas.localeEncoding[atlas.locale] && atlas.localeEncoding[atlas.locale] > 1) {
                int length = atlas.font.codes.length;
                for (short code = 128; code < 256; code++)
                    atlas.font.lookup[code] = (short)searchShorts(atlas.font.codes, atlas.charMap[code - 128], 0, length - 1, length, atlas);
                atlas.font.header[11] = atlas.localeEncoding[atlas.locale];
            } 
        } 
        atlas.font.source = fontData;
    }
    
    public static void runIntro() {
        if (GameState.dart[11] != 0)
            return;
        for (int i = 0; i < 13; i++) {
            GameState.dartCopy[i] = GameState.dart[i];
        }
        int savedSpeed = GameState.simSpeed;
        GameState.simSpeed = 1;
        int steps = 0;
        while (true) {
            GameEngine.stepDart(GameState.dartCopy);
            steps++;
            if (GameState.dartCopy[2] <= 200) {
                GameState.trail[0][0] = GameState.dartCopy[0] >> 16;
                GameState.trail[0][1] = GameState.dartCopy[1] >> 16;
                int[] loc = GameState.dartCopy;
                boolean blocked = false;
                int radius = steps * 36 + 100;
                int distThreshSq = radius * radius;
                int locx = loc[0] >> 16;
                int locy = loc[1] >> 16;
                for (int j = 2; j < 11; j++) {
                    int dx = GameState.markers[j][0] - locx;
                    int dy = GameState.markers[j][1] - locy;
                    if (dx * dx + dy * dy <= distThreshSq) {
                        blocked = true;
                        break;
                    } 
                } 
                if (blocked || GameState.hitsBoard(GameState.dartCopy)) {
                    GameState.simSpeed = savedSpeed;
                    for (int k = 1; k < 2; k++) {
                        GameState.trail[1][0] = GameState.trail[0][0] + (10 * GameState.dart[3] >> 16);
                        GameState.trail[1][1] = GameState.trail[0][1] + (10 * GameState.dart[4] >> 16);
                    }
                    return;
                }
            } 
        }
    }

    public static void fillRegs(int player) {
        for (int i = 0; i < 20; i++) {
            GameState.regs[i + 81] = GameState.nationOf[player];
            GameState.regs[(i << 2) + 1] = GameState.roster[i];
            GameState.regs[(i << 2) + 2] = (GameState.skills[GameState.roster[i]][0] + GameState.skills[GameState.roster[i]][1] + GameState.skills[GameState.roster[i]][2] + 1) / 3;
            GameState.regs[(i << 2) + 3] = (GameState.playerStats[GameState.roster[i]][0] + GameState.playerStats[GameState.roster[i]][1] + GameState.playerStats[GameState.roster[i]][2] + 1) / 3;
            if (i > 10) {
                GameState.regs[(i << 2) + 4] = 1715510;
            }
            else if ((i & 1) == 0) {
                GameState.regs[(i << 2) + 4] = 4288390;
            } else {
                GameState.regs[(i << 2) + 4] = 3233127;
            }
            if (GameState.regs[0] == i)
                GameState.regs[(i << 2) + 4] = 12069932;
        } 
    }
    
    public static void drawMenuBar(Graphics2 g) {
        int barY = GameState.barY;
        if (GameState.barStyle != 2) {
            GameState.barSprite.drawFrame(g, GameState.barX, barY, 0, 0, 0, 0);
            GameState.barSprite.drawFrame(g, GameState.barX, barY, 9 + GameState.barMarks, 0, 0, 0);
            int imageY = barY - GameState.barSprite.height();
            g.drawImage(GameState.barImage, GameState.barX, imageY, 20);
            GameState.barSprite.drawFrame(g, GameState.barX + GameState.barWidth, barY, 2, 0, 0, 0);
            GameState.barSprite.drawFrame(g, GameState.barX + GameState.barWidth * GameState.barValue / 256, barY, 8, 0, 0, 0);
            switch (GameState.barMarks) {
                case 0:
                    GameState.barSprite.drawFrame(g, GameState.barX + (GameState.barWidth >> 1), barY, 16, 0, 0, 0);
                    break;
                case 1:
                    GameState.barSprite.drawFrame(g, GameState.barX + GameState.barWidth / 4, barY, 16, 0, 0, 0);
                    GameState.barSprite.drawFrame(g, GameState.barX + GameState.barWidth * 3 / 4, barY, 17, 0, 0, 0);
                    break;
                case 2:
                    GameState.barSprite.drawFrame(g, GameState.barX + GameState.barWidth / 6, barY, 13, 0, 0, 0);
                    GameState.barSprite.drawFrame(g, GameState.barX + (GameState.barWidth >> 1), barY, 14, 0, 0, 0);
                    GameState.barSprite.drawFrame(g, GameState.barX + GameState.barWidth * 5 / 6, barY, 15, 0, 0, 0);
                    break;
                case 3:
                    GameState.barSprite.drawFrame(g, GameState.barX + (GameState.barWidth >> 1), barY, 18, 0, 0, 0);
                    break;
            } 
        } 
    }
    
    public static int evalExpr(int offset) {
        int result = 0;
        int pos;
        switch (GameState.exprData[offset] & 0xFF) {
            case 1:
                result = GameState.sprites[GameState.exprData[offset + 2] & 0xFF].frameHeight(GameState.exprData[offset + 3] & 0xFF);
                break;
            case 3:
                result = GameState.sprites[GameState.exprData[offset + 2] & 0xFF].frameHeight(0);
                break;
            case 4:
                pos = offset + 2;
                for (int i = 0; i < 3; i++) {
                    result += evalExpr(pos);
                    for (int j = 0; j < 3; j++) {
                        pos += GameEngine.exprLength(pos);
                    }
                } 
                break;
            case 5:
                result = GameState.exprData[offset + 3] & 0xFF;
                break;
            case 6:
                result = GameState.sprites[GameState.exprData[offset + 2] & 0xFF].frameHeight(0);
                break;
            case 7:
            case 8:
            case 12:
                result = GameState.exprData[offset + 3] & 0xFF;
                break;
            case 10:
                result = 0 + evalExpr(offset + 2);
                break;
            case 11:
                pos = offset + 2;
                for (int i = 0; i < 3; i++) {
                    result += evalExpr(pos);
                    pos += GameEngine.exprLength(pos);
                } 
                break;
            case 16:
                result = GameState.exprData[offset + 3] & 0xFF;
                break;
        } 
        return result;
    }
    
    public static void checkBoundary() {
        if (GameState.dart[1] >> 16 >= 1250 && GameState.dart[7] >> 16 < 1250) {
            // interpolate where the dart crossed the boundary line
            int overshoot = GameState.dart[1] - 91750400;
            int delta = GameState.dart[1] - GameState.dart[7];
            if ((delta >> 8) == 0)
                delta = 256;
            int crossX = (GameState.dart[0] - GameState.dart[6] >> 8) * (overshoot / (delta >> 8)) + GameState.dart[6] >> 16;
            int side = 0;
            if (crossX < GameState.boundary[0]) {
                side = 4;
                crossX = -crossX;
            } 
            int zone = 0;
            if (crossX < GameState.boundary[0] + 46) {
                GameState.boundary[9] = 1;
                zone = 1;
            } else if (crossX < GameState.boundary[0] + 500) {
                GameState.boundary[9] = 1;
                zone = 2;
            }
            if (GameState.boundary[9] != 0) {
                GameState.dart[11] = 1;
                GameState.boundary[6] = zone;
                GameState.boundary[8] = side;
                GameState.boundary[7] = 0;
                playSfx(700);
                GameState.cameraTarget = GameState.cameraPos;
                Input.setState(15);
            } 
        } 
    }
    
    public static void releaseResources() {
        GameState.clock.reset();
        GameState.backgroundImage = null;
        GameState.textBuf = null;
        GameState.dart = null;
        GameState.dartCopy = null;
        GameState.frameBuffer = null;
        GameState.fontImage = null;
        GameState.panelSprite = null;
        GameState.meterSprite = null;
        GameState.meterBack = null;
        GameState.meterFill = null;
        GameState.boardSprite = null;
        GameState.dartSprite = null;
        GameState.barSprite = null;
        GameState.barImage = null;
        GameState.shadowImage = null;
        GameState.palette = null;
        GameState.boundary = null;
        GameState.powerState = null;
        GameState.flightImage = null;
        GameState.crowdImage = null;
        GameState.scoreboardImage = null;
        GameState.iconImage = null;
        GameState.hitTable = null;
        GameState.pathTable = null;
        GameState.aimTable = null;
        GameState.wobbleTable = null;
        GameState.trailTable = null;
        GameState.angleTable = null;
        GameState.soundData = null;
        GameState.playerSprite = null;
        GameState.headSprite = null;
        GameState.boardMask = null;
        GameState.segmentTable = null;
        GameState.ringTable = null;
        GameState.scoreLookup = null;
        GameState.checkoutTable = null;
        GameState.nameTable = null;
        GameState.menuTable = null;
        GameState.helpText = null;
        GameState.titleText = null;
        GameState.creditsText = null;
        GameState.statusText = null;
        if (GameState.hudImages != null) {
            for (int i = 0; i < 2; i++)
                GameState.hudImages[i] = null;
        }
        GameState.hudImages = null;
        GameState.markers = null;
        GameState.markerStart = null;
        GameState.trail = null;
        GameState.targetTable = null;
        System.gc();
    }

    public static void updateCamera() {
        if (!GameState.landed) {
            if (GameState.flightState == 2) {
                GameState.landed = true;
                GameState.landY = GameState.dart[1];
            }
            int side;
            if (GameState.dart[1] > 0) {
                if (GameState.dart[0] > 0) {
                    GameState.missSide = 2;
                }
                else {
                    GameState.missSide = 1;
                }
                GameState.missCount = 0;
                side = GameState.side;
            }
            else {
                side = 1 - GameState.side;
            }
            if (GameState.markers[11][1] != 834 && GameState.markers[11][1] != -834) {
                GameState.bounced = true;
                int slot = Input.slotForTarget(GameState.targetsBySide[side]);
                GameState.markState[GameState.turn][slot] = 0;
                GameState.markTimers[GameState.turn][slot] = 3;
                GameState.lastSide = side;
                GameState.animFrame = -1;
                GameState.animState = 3;
                Input.setState(21);
                GameState.phase = 16;
                return;
            }
            if (!GameState.isReplay()) {
                GameEngine.nextThrow();
            }
        } 
    }
    
    public static void drawPanel(Graphics2 g) {
        int panelY = GameState.panelY;
        int spriteHeight = GameState.meterSprite.height();
        int width = 180;
        if (GameState.gameType != 1) {
            width = 122;
        }
        GameState.meterSprite.drawFrame(g, 30, panelY + spriteHeight, 0, 0, 0, 0);
        g.setClip(30, 0, width, 400);
        g.drawImage(GameState.meterBack, 30, panelY, 20);
        int range = GameState.powerState[3] == 0 ? 2256 : 1128;
        int markX = width - (width / 6);
        int fill = markX - (markX * (-1128 - GameState.powerState[1]) / range);
        if (fill > width)
            fill = width;
        g.setClip(30, panelY, fill, 100);
        g.drawImage(GameState.meterFill, 30, panelY + spriteHeight, 20);
        g.setClip(0, 0, 240, 400);
        GameState.meterSprite.drawFrame(g, markX + 30, panelY + spriteHeight, 9, 0, 0, 0);
        GameState.meterSprite.drawFrame(g, width + 30, panelY + spriteHeight, 2, 0, 0, 0);
    }
    
    public static void drawSummary(Graphics2 top, Graphics2 bottom, int width) {
        int step = GameState.meterSprite.frameWidth(1);
        int spriteHeight = GameState.meterSprite.height();
        for (int x = 0; x < width; x += step) {
            GameState.meterSprite.drawFrame(top, x, spriteHeight, 1, 0, 0, 0);
        }
        int tickStep = GameState.meterSprite.frameWidth(3);
        for (int x = 0; x < width; x += tickStep) {
            GameState.meterSprite.drawFrame(top, x, spriteHeight, 3 + (x * 9 / width & 1), 0, 0, 0);
        }
        int markX = width - (width / 6);
        for (int x = 0; x < markX; x += tickStep) {
            GameState.meterSprite.drawFrame(bottom, x, 0, 5 + x * 3 / markX, 0, 0, 0);
        }
        for (; markX < width; markX += tickStep) {
            GameState.meterSprite.drawFrame(bottom, markX, 0, 8, 0, 0, 0);
        } 
    }
    
    public static void loadRing() {
        int pos = GameState.ringIndex * 9 << 1;
        for (int i = 2; i < 11; i++) {
            GameState.markers[i][0] = GameState.ringData[pos] << 6;
            int[] marker = GameState.markers[i];
            byte[] ringData = GameState.ringData;
            int next = pos + 1;
            pos = next + 1;
            marker[1] = ringData[next] << 6;
        } 
        for (int i = 0; i < 11; i++) {
            GameState.markerStart[i][0] = GameState.markers[i][0];
            GameState.markerStart[i][1] = GameState.markers[i][1];
        } 
    }
    
    public static void startTransition(int targetY, int speed) {
        int angle = GameEngine.atan2(0 - GameState.dart[0] >> 4, targetY - GameState.dart[1] >> 4);
        GameState.dart[3] = GameUtil.sin(angle & 511) * speed;
        GameState.dart[4] = speed * GameUtil.sin(angle + 128 & 511);
        GameState.dart[5] = 0;
        GameState.dart[10] = 0;
        GameState.dart[11] = 0;
        GameState.flying = true;
        GameState.tracking = true;
        runIntro();
        GameState.startFlight();
    }
    
    public static void handleDpad(int direction) {
        if (direction != 1) {
            if (direction != 2) {
                if (direction != 4) {
                    if (direction == 8) {
                        if (GameState.viewMode == 6) {
                            GameState.tilt = GameState.tilt + 1;
                            if (GameState.tilt > 0) {
                                GameState.tilt = 0;
                            }
                        }
                    }
                }
                else {
                    if (GameState.viewMode == 6) {
                        GameState.tilt = GameState.tilt - 1;
                        if (GameState.tilt < -65) {
                            GameState.tilt = -65;
                        }
                    }
                }
            }
            else {
                if (GameState.viewMode == 6)
                    GameState.zoom = GameState.zoom + 1;
            }
        }
        else {
            if (GameState.viewMode == 6)
                GameState.zoom = GameState.zoom - 1;
        }
    }
    
    public static int readInt() {
        int value = GameState.script[GameState.readPos] & 255 | (GameState.script[GameState.readPos + 1] & 255) << 8 | (GameState.script[GameState.readPos + 2] & 255) << 16 | (GameState.script[GameState.readPos + 3] & 255) << 24;
        GameState.readPos = GameState.readPos + 4;
        return value;
    }

    public static boolean sendSave() {
        boolean saved = false;
        byte[] data = new byte[16];
        data[0] = (byte)GameState.settings[0];
        saved = true;
        data[1] = (byte)GameState.settings[1];
        data[2] = (byte)GameState.settings[2];
        data[3] = (byte)GameState.settings[3];
        data[4] = (byte)GameState.settings[4];
        GameUtil.saveRecord(99, data);
        return saved;
    }

    public static int readIntBE(byte[] data, int offset) {
        return (0xFF & data[offset]) << 24 | (0xFF & data[offset + 1]) << 16 | (255 & data[offset + 2]) << 8 | (255 & data[offset + 3]);
    }
    
    public static void updateBrightness(int amount) {
        int level;
        if ((level = 255 - (amount >> 2) + GameState.skills[GameState.targetsBySide[GameState.side]][0] / 3 + (1 - GameState.lighting << 5)) > 255)
            level = 255;
        GameState.palette[12] = level;
    }
    
    public static void updateFlags() {
        if (GameState.scrollTop == 0) {
            GameState.regs[231] = 0;
        }
        else {
            GameState.regs[231] = 1;
        }
        if (GameState.scrollTop + GameState.visibleCount >= GameState.itemCount) {
            GameState.regs[232] = 0;
        }
        else {
            GameState.regs[232] = 1;
        }
    }
    
    public static boolean hasCached(int index) {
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

    public static void drawSprite(Graphics2 g, int frame, int anim, boolean flipped, int x, int y) {
        int transform = 0;
        g.setClip(0, 0, 240, 400);
        if (flipped)
            transform = 2;
        GameState.playerSprite.drawAnim(g, x, y, frame, anim, 2, 0, transform);
    }
    
    public static void copyRegs(int[] target) {
        target[0] = GameState.dartCopy[0];
        target[1] = GameState.dartCopy[1];
        target[2] = GameState.dartCopy[2];
    }

    public static Image2 createImage(String filename) throws IOException {
        Image2 result = new Image2(filename);
        if (result.resource.get() == null) {
            throw new IOException("Error creating SDKImage from a file path.");
        }
        return result;
    }
    
    public static boolean loadLocale(int locale) {
        try {
            loadAtlas(GameState.loadResource("/hdr"));
            int selected;
            if (getAtlas().localeNames.length == 1) {
                selected = 0;
            }
            else {
                String forced = GameUtil.getProperty("Force-Locale");
                int count;
                String[] names = new String[count = getAtlas().localeNames.length];
                for (int i = 0; i < count; i++) {
                    names[i] = new String(getAtlas().localeNames[i]);
                }
                if (locale == -1) {
                    int mode;
                    if (forced == null) {
                        mode = 2;
                    }
                    else {
                        String value;
                        forced = value = forced.toLowerCase().trim();
                        if (value.length() < 2) {
                            mode = 2;
                        }
                        else if (value.equals("menu")) {
                            mode = 1;
                        }
                        else if (value.startsWith("auto-")) {
                            mode = 3;
                            forced = value.substring(5);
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
                        locale = GameEngine.detectLocale(names);
                        if (mode == 1 && locale >= 0)
                            locale = -1 - locale;
                    }
                    if (mode == 4 || (mode == 3 && locale == -1)) {
                        for (int i = 0; i < names.length; i++) {
                            if (forced.startsWith(names[i])) {
                                locale = i;
                                break;
                            }
                        }
                    }
                    if (mode == 4 && locale == -1) {
                        locale = GameEngine.detectLocale(names);
                    }
                } 
                selected = locale;
            } 
            GameEngine.setLocale(selected);
            loadFrame(1);
        } catch (Exception e) {}
        return false;
    }
    
    public static Image2 loadImage(String assetName) {
        Image2 result = null;
        int assetId = GameEngine.findImage(assetName);
        if (assetId == -1) {
            return null;
        }
        try {
            result = GameUtil.loadImage(assetId);
        } catch (Exception e) {
        }
        return result;
    }
    
    public static ImageData loadImageData(String assetName) {
        ImageData img = new ImageData();
        ImageData result = img;
        if (!GameState.loadSprite(assetName, img, null, 0, 0, 0, 0, false)) {
            result = null;
        }
        return result;
    }
    
    public static void playSfx(int duration) {
        if (GameState.vibrationOn) {
            if (duration == 0) {
                vibrate(0, getPool0().vibration);
                return;
            }
            ObjectPool pool = getPool0();
            vibrate(duration, pool.vibration);
        }
    }
    
    public static int sinLookup(int angle) {
        return GameUtil.sin(angle + 128);
    }
    
}
