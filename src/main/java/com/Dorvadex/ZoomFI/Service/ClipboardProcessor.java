/*
 * Registers itself with the system clipboard and, on every primary clip change, hands the work to
 * a new ClipboardReader thread. The reader uses this object's context, logger and hook marker, and
 * calls back into the URL check and the activity launch. start must follow construction and needs
 * a non-null context. dispose unregisters the listener and clears the context.
 */
package com.Dorvadex.ZoomFI.Service;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.Dorvadex.ZoomFI.ZoomActivity;
import com.Dorvadex.ZoomFI.metadata.OpenGraphData;
import com.Dorvadex.core.logging.TagLogger;

public class ClipboardProcessor implements ClipboardManager.OnPrimaryClipChangedListener {
    private boolean _isProcessing = false;
    Context _context = null;
    TagLogger _logger = new TagLogger(ClipboardProcessor.class, "Application");
    String _xposedHook = "xnothooked";

    public ClipboardProcessor(Context context) {
        this._context = context;
    }

    final boolean isInstagramTargetUrl(CharSequence text)
    {
        // The text is lowercased first, so the prefix matches in any letter case. Only https, with
        // or without the www host, passes; empty or null text fails.
        if (!TextUtils.isEmpty(text)) {
            String urlString = text.toString().toLowerCase();
            if (urlString.startsWith("https://instagram.com/") || urlString.startsWith("https://www.instagram.com/")) {
                return true;
            }
        }

        return false;
    }

    final void startZoomFIActivity(OpenGraphData data, boolean xposedhooked)
    {
        ZoomActivity.start(this._context, data, xposedhooked);
    }

    public void dispose() {
        this._logger.debug("ClipboardProcessor dispose called (hash: " + this.hashCode() + ")");

        // A second dispose finds a null context and does nothing.
        if (this._context != null) {
            try {
                ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.removePrimaryClipChangedListener(this);
            } catch (Throwable e) {
                this._logger.warningWithException("Error in dispose (hash: " + this.hashCode() + ")", e);
            }
        }
        this._context = null;
    }

    /**
     * Each change gets its own thread, so changes close together can be processed concurrently.
     */
    @Override
    public void onPrimaryClipChanged() {
        // Clipboard content is read and resolved off the main thread
        (new Thread(new ClipboardReader(this))).start();
    }

    public void start() {
        this._logger.debug("ClipboardProcessor start called (hash: " + this.hashCode() + ")");

        ClipboardManager clipboard = (ClipboardManager) this._context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);
    }
}
