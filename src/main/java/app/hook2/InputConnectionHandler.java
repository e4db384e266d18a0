/*
 * Wraps the keyboard's InputConnection (the result of InputMethodService.getCurrentInputConnection,
 * which PluginEntry's "InputConnection" hook passes through wrap) and acts on what the keyboard
 * commits. Committed text gathers in the HistoryBuffer's buffer until a commit ends in
 * whitespace; the buffer then goes into the history as one CommitText, and deletions go in as
 * DeleteText. When a commit ending in a space completes a token at the end of the buffer:
 * ".date" becomes the current date and time (keyflux_enable_date_macro), ";name" (any name
 * without whitespace, as the macro manager takes it) becomes the user's macro of that name or a
 * FunctionDispatch kind 4 placeholder (";dt", ";dtt", ";time", ";clip") (keyflux_enable_macros),
 * and ";undo"/";redo" take back or apply again the last history entry (keyflux_enable_undo); the
 * typed token and its space leave the field. An unknown ";name" stays as typed. A commit of the clipboard's text is a paste: with keyflux_paste_sanitize on it
 * loses tracking parameters and extra whitespace, and an Amazon product link is cut to its /dp/ID
 * form. Every switch is read at the moment of use, so a per-app profile of the focused app wins.
 */
package app.hook2;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.keyflux.PluginEntry;

import java.util.Map;
import java.util.regex.Matcher;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class InputConnectionHandler extends InputConnectionWrapper {
    /** The handler of the last wrapped connection, kept so that its history survives between calls. */
    public static volatile InputConnectionHandler current;
    public static final Regex tokenPattern = new Regex("(;\\S+|\\.date)$");
    public static final Regex urlPattern = new Regex("https?://\\S*[^\\s.,;:!?'\")\\]}]");
    public static final Regex trackingParamPattern = new Regex("(?i)utm_\\w*|fbclid|gclid|gclsrc|dclid|msclkid|mc_cid|mc_eid|igshid|yclid|_hsenc|_hsmi|mkt_tok|ref_src");
    public static final Regex amazonPattern = new Regex("(?i)^(https?://(?:www\\.)?amazon\\.[a-z.]+)/(?:\\S*/)?(?:dp|gp/product)/([a-z0-9]{10})");
    public final HistoryBuffer history = new HistoryBuffer();
    public final FunctionDispatch placeholders = new FunctionDispatch(4, this);
    public final PluginEntry plugin;
    public final InputConnection target;

    public InputConnectionHandler(PluginEntry pluginEntry, InputConnection inputConnection) {
        super(inputConnection, true);
        this.plugin = pluginEntry;
        this.target = inputConnection;
    }

    /**
     * Returns the connection wrapped in a handler. A connection already wrapped, or the one the
     * last handler wraps, gets that handler back; null stays null.
     */
    public static final InputConnection wrap(PluginEntry plugin, InputConnection inputConnection) {
        if (inputConnection == null || inputConnection instanceof InputConnectionHandler) {
            return inputConnection;
        }
        InputConnectionHandler handler = current;
        if (handler == null || handler.target != inputConnection || handler.plugin != plugin) {
            handler = new InputConnectionHandler(plugin, inputConnection);
            current = handler;
        }
        return handler;
    }

    public final boolean isOn(String key, boolean defaultValue) {
        return this.plugin.getPrefs$app_release().getBoolean(key, defaultValue);
    }

    // A new entry makes the entries taken back by ";undo" unreachable for ";redo".
    public final void record(HistoryEntry entry) {
        HistoryBuffer history = this.history;
        history.addBounded(history.history, entry);
        history.redoHistory.clear();
    }

    /**
     * The text a token stands for, or null when it stands for nothing: the token then stays as
     * typed.
     */
    public final String expand(String token) {
        if (Intrinsics.areEqual(token, ".date")) {
            return isOn("keyflux_enable_date_macro", true) ? (String) this.placeholders.invoke("dtt") : null;
        }
        if (!isOn("keyflux_enable_macros", false)) {
            return null;
        }
        String name = token.substring(1);
        Object macro = ((Map) this.plugin.getUserMacros$app_release()).get(name);
        return macro != null ? macro.toString() : (String) this.placeholders.invoke(name);
    }

    @Override
    public final boolean commitText(CharSequence charSequence, int newCursorPosition) {
        if (charSequence == null) {
            return super.commitText(charSequence, newCursorPosition);
        }
        String text = charSequence.toString();
        if (text.length() > 1 && isOn("keyflux_paste_sanitize", false) && Intrinsics.areEqual(text, this.placeholders.invoke("clip"))) {
            text = sanitize(text);
        }
        StringBuilder buffer = this.history.buffer;
        if (text.endsWith(" ")) {
            String typed = buffer + text.substring(0, text.length() - 1);
            MatchResult match = tokenPattern.find(typed, 0);
            String token = match != null ? match.getGroupValues().get(1) : null;
            boolean undo = token != null && (Intrinsics.areEqual(token, ";undo") || Intrinsics.areEqual(token, ";redo")) && isOn("keyflux_enable_undo", false);
            String replacement = token == null || undo ? null : expand(token);
            if (undo || replacement != null) {
                // The part of the token already in the field is deleted; the rest of it, and the
                // space, are never committed.
                int start = typed.length() - token.length();
                int inField = buffer.length();
                if (inField > start) {
                    super.deleteSurroundingText(inField - start, 0);
                }
                String before = start > inField ? typed.substring(inField, start) : "";
                String kept = typed.substring(0, start);
                buffer.setLength(0);
                if (!undo) {
                    record(new CommitText(kept + replacement + " "));
                    return super.commitText(before + replacement + " ", newCursorPosition);
                }
                if (before.length() != 0) {
                    super.commitText(before, 1);
                }
                if (kept.length() != 0) {
                    record(new CommitText(kept));
                }
                if (Intrinsics.areEqual(token, ";undo")) {
                    undo();
                } else {
                    redo();
                }
                return true;
            }
        }
        boolean done = super.commitText(text, newCursorPosition);
        buffer.append(text);
        if (text.length() != 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            record(new CommitText(buffer.toString()));
            buffer.setLength(0);
        }
        return done;
    }

    /**
     * Deleting within text still in the buffer only shortens the buffer (a typing correction);
     * any other deletion closes the buffer as a commit and is recorded with the text it removes
     * before the cursor.
     */
    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        StringBuilder buffer = this.history.buffer;
        if (afterLength == 0 && beforeLength <= buffer.length()) {
            buffer.setLength(buffer.length() - beforeLength);
        } else {
            CharSequence removed = beforeLength > 0 ? super.getTextBeforeCursor(beforeLength, 0) : null;
            if (buffer.length() != 0) {
                record(new CommitText(buffer.toString()));
                buffer.setLength(0);
            }
            if (removed != null && removed.length() != 0) {
                record(new DeleteText(removed.toString()));
            }
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    public final void undo() {
        HistoryBuffer history = this.history;
        HistoryEntry entry = (HistoryEntry) history.history.pollLast();
        if (entry != null) {
            apply(entry, true);
            history.addBounded(history.redoHistory, entry);
        }
    }

    public final void redo() {
        HistoryBuffer history = this.history;
        HistoryEntry entry = (HistoryEntry) history.redoHistory.pollLast();
        if (entry != null) {
            apply(entry, false);
            history.addBounded(history.history, entry);
        }
    }

    /**
     * Taking back a commit, or applying a deletion again, deletes the entry's text, but only when
     * it is the text before the cursor; the other two put the text back.
     */
    public final void apply(HistoryEntry entry, boolean back) {
        boolean commit = entry instanceof CommitText;
        String text = commit ? ((CommitText) entry).text : ((DeleteText) entry).text;
        if (commit != back) {
            super.commitText(text, 1);
            return;
        }
        CharSequence before = super.getTextBeforeCursor(text.length(), 0);
        if (before != null && Intrinsics.areEqual(before.toString(), text)) {
            super.deleteSurroundingText(text.length(), 0);
        }
    }

    /**
     * Collapses runs of spaces and tabs, trims the ends and cleans every http(s) link in the text.
     * Punctuation that ends a link (".", ")" and the like) is left after it, as the sentence's.
     */
    public static final String sanitize(String text) {
        Matcher matcher = urlPattern.toPattern().matcher(text.trim().replaceAll("[ \\t]+", " "));
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(out, Matcher.quoteReplacement(cleanUrl(matcher.group())));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * An Amazon product link becomes scheme://host/dp/ID; any other link loses the query
     * parameters named like trackers, and the "?" too when none is left. The fragment stays.
     */
    public static final String cleanUrl(String url) {
        MatchResult amazon = amazonPattern.find(url, 0);
        if (amazon != null) {
            return amazon.getGroupValues().get(1) + "/dp/" + amazon.getGroupValues().get(2);
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        int hash = url.indexOf('#', query);
        String fragment = hash < 0 ? "" : url.substring(hash);
        StringBuilder kept = new StringBuilder();
        for (String param : (hash < 0 ? url.substring(query + 1) : url.substring(query + 1, hash)).split("&")) {
            int eq = param.indexOf('=');
            if (param.length() != 0 && !trackingParamPattern.toPattern().matcher(eq < 0 ? param : param.substring(0, eq)).matches()) {
                kept.append(kept.length() == 0 ? "?" : "&").append(param);
            }
        }
        return url.substring(0, query) + kept + fragment;
    }
}
