/*
 * Stand-in for the keyboard app's (host's) input method service, test-only. startInput is the
 * framework focusing a real EditText of an app: it builds the field's EditorInfo and
 * InputConnection, calls onStartInput, then takes the current InputConnection once, as a keyboard
 * does when input starts. type, commit, deleteBackward and paste are key presses sent through that
 * connection. The framework methods (onStartInput, onFinishInput, getCurrentInputConnection,
 * ClipboardManager.getPrimaryClip) are called through Host.call, so their hooks run.
 */
package com.google.android.inputmethod.latin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.lang.reflect.Method;

public class LatinIME extends InputMethodService {
    private static final Method ON_START_INPUT = Host.method(InputMethodService.class, "onStartInput", EditorInfo.class, boolean.class);
    private static final Method ON_FINISH_INPUT = Host.method(InputMethodService.class, "onFinishInput");
    private static final Method GET_CURRENT_INPUT_CONNECTION = Host.method(InputMethodService.class, "getCurrentInputConnection");
    private static final Method GET_PRIMARY_CLIP = Host.method(ClipboardManager.class, "getPrimaryClip");
    private EditText field;
    private EditorInfo editorInfo;
    /** The field's own connection, as the framework hands it over. */
    private InputConnection fieldConnection;
    /** What getCurrentInputConnection gave when input started; the keys type through it. */
    private InputConnection connection;

    /** Focuses field of the app packageName; returns its EditorInfo as onStartInput left it. */
    public EditorInfo startInput(EditText field, String packageName) {
        EditorInfo info = new EditorInfo();
        this.field = field;
        fieldConnection = field.onCreateInputConnection(info);
        info.packageName = packageName;
        Host.call(ON_START_INPUT, this, info, false);
        connection = getCurrentInputConnection();
        return info;
    }

    public void finishInput() {
        Host.call(ON_FINISH_INPUT, this);
        fieldConnection = null;
        connection = null;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        editorInfo = attribute;
    }

    @Override
    public void onFinishInput() {
        editorInfo = null;
    }

    @Override
    public EditorInfo getCurrentInputEditorInfo() {
        return editorInfo;
    }

    @Override
    public InputConnection getCurrentInputConnection() {
        if (Host.hooked(GET_CURRENT_INPUT_CONNECTION)) {
            return Host.call(GET_CURRENT_INPUT_CONNECTION, this);
        }
        return fieldConnection;
    }

    /** Key presses: each character committed on its own. */
    public void type(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            connection.commitText(String.valueOf(text.charAt(i)), 1);
        }
    }

    /** A whole text committed at once, as a suggestion or a clip from the clipboard strip is. */
    public void commit(CharSequence text) {
        connection.commitText(text, 1);
    }

    /** The delete key. */
    public void deleteBackward() {
        connection.deleteSurroundingText(1, 0);
    }

    /** The paste key: the primary clip's text, if the clipboard gives one. */
    public void paste() {
        ClipboardManager clipboard = field.getContext().getSystemService(ClipboardManager.class);
        ClipData clip = Host.call(GET_PRIMARY_CLIP, clipboard);
        if (clip != null && clip.getItemCount() > 0) {
            commit(clip.getItemAt(0).coerceToText(field.getContext()));
        }
    }
}
