/*
 * Upload use: the default constructor opens the connection and its output stream right away.
 * addFormField and addFilePart then write parts in the order they are called, and finish must come
 * last, because it writes the closing boundary, closes the writer and reads the response. The
 * role-5 singleton from getInstance keeps a lock object in first and a main-looper handler in
 * second. Its timeout methods treat third as the current callback and fourth as the next one, and
 * showNext moves the next one into third. Role 4 keeps a dependency map for visitDependency, and
 * the Context constructor caches wrappers for action modes.
 */
package app.collector;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionModeWrapperAccess;
import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenu;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.util.Pools;

import com.google.android.material.snackbar.SnackbarHandlerAccess;

import app.feedback.GraphSource;
import app.feedback.VsyncCallback;
import app.scan.DecodeCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Holder whose four slots take a different role depending on the constructor used:
 * a multipart/form-data HTTP POST upload, animator tracking, a dependency graph,
 * a timed message queue, action mode wrapping or emoji metadata lookup.
 */
public final class MultipartUploader {
    /**
     * Created lazily by getInstance with role 5, so every caller of getInstance shares one lock
     * and one handler.
     */
    public static MultipartUploader instance;

    public final Object first;
    public Object second;
    public Object third;
    public Object fourth;

    /**
     * Sets up the slots for the given role. Any other role than 4 or 5 opens a new
     * HTTP POST request with content type multipart/form-data.
     * @param role selects what the slots hold
     */
    public MultipartUploader(int role) {
        // Checked exceptions from URL, connection and stream setup are rethrown through
        // sneakyThrow without being declared.
        try {
            switch (role) {
                case 4:
                    // Role 4 keeps a pool of up to 10 objects, a map from each node to its
                    // dependency list, and a list and set for traversal work.
                    first = new Pools.SimplePool(10);
                    second = new SimpleArrayMap();
                    third = new ArrayList<>();
                    fourth = new HashSet<>();
                    return;
                case 5:
                    first = new Object();
                    // Messages on this handler run on the main thread and are handled by a
                    // DecodeCallback bound to this holder.
                    second = new Handler(Looper.getMainLooper(), new DecodeCallback(2, this));
                    return;
                default: {
                    // creates a unique boundary based on time stamp
                    String boundary = "===" + System.currentTimeMillis() + "===";
                    first = boundary;

                    // The system property inventory.server replaces the default scheme and host.
                    URL url = new URL(System.getProperty("inventory.server", "https://app.inventory.example") + "/api/inventorysignature");
                    Log.e("URL", "URL : https://app.inventory.example/api/inventorysignature");

                    // openConnection does not connect yet. Request properties must be set before
                    // getOutputStream, which sends the headers.
                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                    second = httpConn;
                    httpConn.setUseCaches(false);
                    httpConn.setDoOutput(true); // indicates POST method
                    httpConn.setRequestMethod("POST");
                    httpConn.setDoInput(true);

                    httpConn.setRequestProperty("Authorization", "Bearer ");
                    httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    httpConn.setRequestProperty("User-Agent", "CodeJava Agent");
                    httpConn.setRequestProperty("Test", "Bonjour");

                    OutputStream outputStream = httpConn.getOutputStream();
                    third = outputStream;
                    // The autoflush flag only acts on println, printf and format, not on append,
                    // so each writer method calls flush itself.
                    fourth = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), true);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static MultipartUploader getInstance() {
        if (instance == null) {
        	instance = new MultipartUploader(5);
        }
        
        return instance;
    }

    /**
     * Adds a form field to the request
     * @param name field name
     * @param value field value
     */
    public void addFormField(String name, String value) {
        PrintWriter writer = (PrintWriter) this.fourth;
    	// Each part starts with "--" plus the boundary, and every header line ends with CRLF as
    	// multipart/form-data requires.
    	writer.append("--" + (String) this.first).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + "UTF-8").append("\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(File uploadFile)
            throws IOException {
    	Log.d("mk001", "addFilePart 01");
        String fileName = uploadFile.getName();
        PrintWriter writer = (PrintWriter) this.fourth;
        writer.append("--" + (String) this.first).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\"" + fileName + "\""
        ).append("\r\n");
        writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // The header text must be flushed before raw bytes go to the underlying stream, or it
        // would arrive after the file content.
        writer.flush();
        Log.d("mk001", "addFilePart 02");
        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        OutputStream outputStream = (OutputStream) this.third;
        int bytesRead = -1;
        // Copies the file in chunks of up to 4096 bytes. An empty file writes no bytes, only the
        // part headers and the trailing CRLF.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        Log.d("mk001", "addFilePart 03");
        outputStream.flush();
        inputStream.close();
        Log.d("mk001", "addFilePart 04");
        // This CRLF ends the part before the next boundary.
        writer.append("\r\n");
        writer.flush();
        Log.d("mk001", "addFilePart 05");
    }

    /**
     * Completes the request and receives response from the server.
     * @return the response body, or "Did not work!" when the server sent none
     * @throws IOException
     */
    public String finish() throws IOException {
    	Log.d("mk001", "finish 01");
    	
        PrintWriter writer = (PrintWriter) this.fourth;
    	writer.append("\r\n").flush();
        // The final delimiter is the boundary wrapped in "--" on both sides, which marks the end
        // of the body.
        writer.append("--" + (String) this.first + "--").append("\r\n");
        // Closing the writer also closes the connection's output stream, so no more parts can be
        // added after finish.
        writer.close();

        Log.d("mk001", "finish 02");
        HttpURLConnection httpConn = (HttpURLConnection) this.second;
        String result = "";
        BufferedReader reader = null;
        InputStream is = null;
        // getResponseCode sends the request and waits for the status. Any code other than 200
        // reads the error stream, which may be null.
        if (httpConn.getResponseCode() == 200) {
            is = httpConn.getInputStream();
        }else{
            is = httpConn.getErrorStream();
        }

        if(is != null){
            reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the response are lost.
                result = result + line;
            }
            is.close();
            Log.d("mk001", "not null >"+result);

        }else{

            result = "Did not work!";
            Log.d("mk001", "null >");

        }
        return result;
    }

    /**
     * When the callback's source is still referenced, pending handler messages for this callback
     * are cleared first. Then message 1, carrying type and the source token, goes to the snackbar
     * handler. Returns false once the weak reference has been cleared.
     */
    public boolean dispatchMessage(VsyncCallback callback, int type) {
        GraphSource source = (GraphSource)callback.vsyncCallbackWeakRef.get();
        if (source != null) {
            ((Handler)this.second).removeCallbacksAndMessages(callback);
            Handler mainHandler = SnackbarHandlerAccess.handler;
            mainHandler.sendMessage(mainHandler.obtainMessage(1, type, 0, source.token));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Depth-first post-order walk over the map in second. list holds finished nodes, and set holds
     * nodes on the current path. For example, A depending on B and B depending on C leaves list as
     * [C, B, A]. Reaching a node that is still in set means a cycle.
     */
    public void visitDependency(Object node, ArrayList list, HashSet set) {
        if (list.contains(node)) {
            return;
        } else if (set.contains(node)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        } else {
            set.add(node);
            ArrayList dependencies = (ArrayList)((SimpleArrayMap)this.second).getOrDefault(node, null);
            if (dependencies != null) {
                int size = dependencies.size();

                for(int i = 0; i < size; ++i) {
                    visitDependency(dependencies.get(i), list, set);
                }
            }

            set.remove(node);
            list.add(node);
        }
    }

    /**
     * True only when both the current callback and token are non-null and the current callback's
     * weak reference points to token.
     */
    public boolean isCurrent(GraphSource token) {
        VsyncCallback current = (VsyncCallback)this.third;
        return current != null && token != null && current.vsyncCallbackWeakRef.get() == token;
    }

    /**
     * Linear search over the cached wrappers. An action mode not seen before gets a new wrapper
     * that is kept for later calls.
     */
    public SupportActionModeWrapper getMenuItemWrapper(androidx.appcompat.view.ActionMode actionMode) {
        ArrayList wrappers = (ArrayList)this.third;

        for(int i = 0; i < wrappers.size(); ++i) {
            SupportActionModeWrapper wrapper = (SupportActionModeWrapper)wrappers.get(i);
            if (wrapper != null && ActionModeWrapperAccess.wrappedMode(wrapper) == actionMode) {
                return wrapper;
            }
        }

        SupportActionModeWrapper wrapper = new SupportActionModeWrapper((Context)this.second, actionMode);
        wrappers.add(wrapper);
        return wrapper;
    }

    public void pauseTimeout(GraphSource token) {
        // Locks on the role-5 lock object, so pause, resume and the current-callback check do not
        // interleave.
        synchronized(this.first) {
            if (this.isCurrent(token)) {
                VsyncCallback current = (VsyncCallback)this.third;
                // Pending messages are only cleared on the first pause; repeated pauses change
                // nothing.
                if (!current.pausedState) {
                    current.pausedState = true;
                    ((Handler)this.second).removeCallbacksAndMessages(current);
                }
            }

        }
    }

    public boolean dispatchCreateActionMode(androidx.appcompat.view.ActionMode actionMode, SupportMenu menuBuilder) {
        SupportActionModeWrapper menuWrapper = this.getMenuItemWrapper(actionMode);
        SimpleArrayMap menuCache = (SimpleArrayMap)this.fourth;
        // Each SupportMenu gets one MenuWrapperICS, cached in fourth and reused on later calls.
        Menu menu = (Menu)menuCache.getOrDefault(menuBuilder, null);
        if (menu == null) {
            menu = new MenuWrapperICS((Context)this.second, menuBuilder);
            menuCache.put(menuBuilder, menu);
        }

        return ((ActionMode.Callback)this.first).onCreateActionMode(menuWrapper, menu);
    }

    public boolean dispatchActionItem(androidx.appcompat.view.ActionMode actionMode, MenuItem item) {
        SupportActionModeWrapper menuWrapper = this.getMenuItemWrapper(actionMode);
        // item must be a SupportMenuItem, or the cast throws. A fresh wrapper is built on every
        // click.
        MenuItemWrapperICS compatItem = new MenuItemWrapperICS((Context)this.second, (SupportMenuItem)item);
        return ((ActionMode.Callback)this.first).onActionItemClicked(menuWrapper, compatItem);
    }

    /**
     * -2 never times out. -1 becomes 1500 ms, 0 or any other negative value becomes 2750 ms, and a
     * positive duration is used as is.
     */
    public void scheduleTimeout(VsyncCallback token) {
        int duration = token.duration;
        if (duration == -2) {
            return;
        }

        if (duration <= 0) {
            if (duration == -1) {
                duration = 1500;
            } else {
                duration = 2750;
            }
        }

        Handler handler = (Handler)this.second;
        // Removing earlier messages for the same token keeps at most one pending timeout per
        // callback.
        handler.removeCallbacksAndMessages(token);
        handler.sendMessageDelayed(Message.obtain(handler, 0, token), (long)duration);
    }

    public void resumeTimeout(GraphSource token) {
        synchronized(this.first) {
            if (this.isCurrent(token)) {
                VsyncCallback current = (VsyncCallback)this.third;
                if (current.pausedState) {
                    current.pausedState = false;
                    // Resuming restarts the full duration, not the time left when the pause began.
                    this.scheduleTimeout(current);
                }
            }

        }
    }

    /**
     * Moves the next callback into the current slot and posts message 0 with its source token. If
     * the source has already been collected, the current slot is cleared and nothing is posted.
     */
    public void showNext() {
        VsyncCallback next = (VsyncCallback)this.fourth;
        if (next != null) {
            this.third = next;
            this.fourth = null;
            GraphSource source = (GraphSource)next.vsyncCallbackWeakRef.get();
            if (source != null) {
                Handler mainHandler = SnackbarHandlerAccess.handler;
                mainHandler.sendMessage(mainHandler.obtainMessage(0, source.token));
                return;
            }
            this.third = null;
        }

    }

    /**
     * Action-mode role: second holds the context, first the callback, third the wrapper list and
     * fourth the menu cache.
     */
    public MultipartUploader(Context context, ActionMode.Callback callback) {
        second = context;
        first = callback;
        third = new ArrayList<>();
        fourth = new SimpleArrayMap();
    }

    // Rethrows checked exceptions from the upload setup without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
