/*
 * Holds one shared handler. init stores the settings, swaps this handler in as the process-wide
 * default and saves the handler it replaced. uncaughtException then logs the stack trace under the
 * tag "crash", may show the toast, and passes the exception on.
 */
package com.alnevex.nutil.base;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.alnevex.nutil.L;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception in the log, tells the user, then hands it to the handler that
 * was there before (or ends the process when there was none).
 */
public class BaseUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static BaseUncaughtExceptionHandler instance = null;
    private Thread.UncaughtExceptionHandler _default;
    private Context _context;
    private boolean _showToast;
    private boolean _exit;
    private String _message;

    public static synchronized BaseUncaughtExceptionHandler getInstance() {
        if (instance == null) {
            instance = new BaseUncaughtExceptionHandler();
        }
        return instance;
    }

    public void init(Context context, boolean showToast, boolean exit, String message) {
        // The application context is kept, so the handler does not hold on to the Activity it was
        // set up from.
        _context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        _showToast = showToast;
        _exit = exit;
        _message = message;
        // Without this check a second init would save this handler as _default, and
        // uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            _default = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter w = new StringWriter();
        ex.printStackTrace(new PrintWriter(w));
        L.e("crash", w.toString());
        // The toast is made only when the crashing thread is the main thread, which has the looper
        // a Toast needs.
        if (_showToast && _message != null && Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(_context, _message, Toast.LENGTH_LONG).show();
        }
        if (_default != null) {
            _default.uncaughtException(thread, ex);
        } else if (_exit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
