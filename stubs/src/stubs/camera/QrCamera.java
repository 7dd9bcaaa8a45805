// Stand-in for the device camera with its QR decoder (a device, not rebuilt): the screen that has
// it open is handed each code held before the lens through show(code).
package stubs.camera;

public final class QrCamera
{
    public interface OnCodeListener
    {
        void onCode(String code);
    }

    private static OnCodeListener sReader;

    public static synchronized void open(OnCodeListener reader)
    {
        sReader = reader;
    }

    public static synchronized void close(OnCodeListener reader)
    {
        if (sReader == reader) sReader = null;
    }

    /** The camera reads code; false when no screen has it open. */
    public static boolean show(String code)
    {
        OnCodeListener reader;
        synchronized (QrCamera.class)
        {
            reader = sReader;
        }
        if (reader == null) return false;
        reader.onCode(code);
        return true;
    }
}
