/*
 * Stores the play history as a single serialized file: every change reads the whole list, edits it
 * in memory and writes all of it back, replacing the old file.
 */
package mx.norvano.Utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import mx.norvano.Models.Video;

// The history is the serialized list of played videos, most recent first, in the app's private files.
public class HistoryUtility {

    private static final String FILE = "history";

    @SuppressWarnings("unchecked")
    public static List<Video> getHistory(Context context) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE))) {
            return (List<Video>) in.readObject();
        } catch (Exception e) {
            // Any read failure, whether a missing file on first use or a corrupt one, gives null,
            // so callers must check; addToHistory then starts a new list and overwrites what was
            // there.
            return null;
        }
    }

    public static void addToHistory(Context context, Video video) {
        List<Video> history = getHistory(context);
        if (history == null) history = new ArrayList<>();
        history.add(0, video);
        saveHistory(context, history);
    }

    public static void removeItemAt(Context context, int position) {
        List<Video> history = getHistory(context);
        history.remove(position);
        saveHistory(context, history);
    }

    private static void saveHistory(Context context, List<Video> history) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE, Context.MODE_PRIVATE))) {
            out.writeObject(history);
        } catch (Exception e) {
            // Write failures reach the caller as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }
}
