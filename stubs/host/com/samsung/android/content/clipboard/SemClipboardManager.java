/*
 * Stand-in for Samsung's clipboard manager as the keyboard app (host) uses it, test-only: a
 * history of clips, newest first. Its read methods are hooked methods, so they go through the
 * Xposed stand-in; addClip is how a test (or the system) copies a text.
 */
package com.samsung.android.content.clipboard;

import android.content.ClipData;

import com.google.android.inputmethod.latin.Host;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemClipboardManager {
    private static final Method GET_CLIP = Host.method(SemClipboardManager.class, "getClip");
    private static final Method GET_CLIP_BY_ID = Host.method(SemClipboardManager.class, "getClip", String.class);
    private static final Method GET_LATEST_CLIP = Host.method(SemClipboardManager.class, "getLatestClip", int.class);
    private static final Method GET_CLIPS = Host.method(SemClipboardManager.class, "getClips");
    private static final Method HAS_CLIP = Host.method(SemClipboardManager.class, "hasClip");

    /** One stored clip. */
    public static final class SemClipData {
        private final String id;
        private final ClipData clipData;

        SemClipData(String id, ClipData clipData) {
            this.id = id;
            this.clipData = clipData;
        }

        public String getClipId() {
            return id;
        }

        public ClipData getClipData() {
            return clipData;
        }
    }

    private final List<SemClipData> clips = new CopyOnWriteArrayList<>();

    /** Copies a clip to the top of the history and returns its id. */
    public String addClip(ClipData clipData) {
        String id = "clip" + clips.size();
        clips.add(0, new SemClipData(id, clipData));
        return id;
    }

    /** The newest clip, or null. */
    public SemClipData getClip() {
        if (Host.hooked(GET_CLIP)) {
            return Host.call(GET_CLIP, this);
        }
        return clips.isEmpty() ? null : clips.get(0);
    }

    /** The clip with this id, or null. */
    public SemClipData getClip(String clipId) {
        if (Host.hooked(GET_CLIP_BY_ID)) {
            return Host.call(GET_CLIP_BY_ID, this, clipId);
        }
        for (SemClipData clip : clips) {
            if (clip.id.equals(clipId)) {
                return clip;
            }
        }
        return null;
    }

    /** The clip at this place from the newest (0 = newest), or null. */
    public SemClipData getLatestClip(int index) {
        if (Host.hooked(GET_LATEST_CLIP)) {
            return Host.call(GET_LATEST_CLIP, this, index);
        }
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    /** All clips, newest first. */
    public List<SemClipData> getClips() {
        if (Host.hooked(GET_CLIPS)) {
            return Host.call(GET_CLIPS, this);
        }
        return new ArrayList<>(clips);
    }

    public boolean hasClip() {
        if (Host.hooked(HAS_CLIP)) {
            return Host.call(HAS_CLIP, this);
        }
        return !clips.isEmpty();
    }
}
