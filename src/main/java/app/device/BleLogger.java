package app.device;

import android.content.Context;
import android.util.Pair;

import ble.BleMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Writes BLE debug log lines to one file per day in the app's "BLE-log" directory.
 */
class BleLogger {
    private Context context;
    private Scheduler scheduler;
    static final ByteUtils.Logger log = ByteUtils.Logger.forClass(BleLogger.class);

    /**
     * Lines waiting to be written; kept in memory and lost if the program exits before the next flush.
     */
    private LinkedList<Pair<BleMessage, String>> pending = new LinkedList<>();

    /**
     * The stream is reused until the date key of a line changes.
     */
    private File currentFile = null;
    private FileOutputStream stream = null;
    private int fileDateKey = -1;

    public BleLogger(Context context, Scheduler scheduler) {
        this.context = context;
        this.scheduler = scheduler;
        // Runs cleanup once immediately; the task then keeps rescheduling itself.
        this.cleanupTask.run();
        write(null, "Logging started", null);
    }


    public interface Scheduler {
        void postDelayed(Runnable task, long delay);
    }


    /**
     * Queues a log line and schedules it to be written to file.
     *
     * @param type  optional prefix, may be null
     * @param text  the message
     * @param extra optional suffix, may be null
     */
    public final void write(final String type, final String text, final String extra) {
        log.info(Thread.currentThread().getName() + " " + type + " " + text + " " + extra);
        String threadName = Thread.currentThread().getName();
        final BleMessage timestamp = new BleMessage();
        scheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built inside the posted task so pending is only changed from the scheduler's
                // thread.
                pending.add(Pair.create(timestamp, threadName + (type != null ? " " + type : "") + " " + text + (extra != null ? " " + extra : "")));
                // Only the first line of an empty queue schedules a flush, so a burst of lines
                // shares one write ten seconds later.
                if (pending.size() == 1) {
                    scheduler.postDelayed(flushTask, 10000);
                }
            }
        }, 0);
    }

    public final void writeBytes(String type, String text, byte[] bytes) {
        write(type, text, ByteUtils.toHex(bytes));
    }

    Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            File dir = context.getDir("BLE-log", Context.MODE_PRIVATE);
            // Returns the private "BLE-log" directory, creating it if needed; the extra mkdirs
            // call does nothing when the directory already exists.
            dir.mkdirs();

            for (Pair<BleMessage, String> pair : pending) {
                // Lines are only appended while their date key matches the open file's, so a queue
                // that spans midnight is split across two daily files.
                if (pair.first.getDate().getKey() == fileDateKey && currentFile != null) {
                    // Do not create new file if possible
                } else {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    fileDateKey = pair.first.getDate().getKey();

                    // Month and day are zero-padded to two digits, so March 5 of 2024 becomes
                    // "2024-03-05.txt".
                    currentFile = new File(dir,
                            pair.first.getYear()
                                    + "-"
                                    + (String.valueOf(pair.first.getMonth()).length() == 1 ? ("0" + pair.first.getMonth()) : pair.first.getMonth())
                                    + "-"
                                    + (String.valueOf(pair.first.getDay()).length() == 1 ? ("0" + pair.first.getDay()) : pair.first.getDay())
                                    + ".txt");

                    try {
                        // Opened in append mode so lines written earlier that day, or before a
                        // restart, are kept.
                        stream = new FileOutputStream(currentFile, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        stream = null;
                        currentFile = null;
                        continue;
                    }
                }

                try {
                    stream.write((pair.first.format("HH:mm:ss.SSS") + " " + pair.second + "\r\n").getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Cleared only after every queued line was handled; lines whose file cannot be opened
            // are dropped.
            pending.clear();
        }
    };

    Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {

            File logDir = context.getDir("BLE-log", Context.MODE_PRIVATE);
            File[] logfiles = logDir.listFiles();
            if (logfiles != null) {
                // Files untouched for four days are removed; the product 345,600,000 still fits in
                // an int.
                long oldestToKeep = System.currentTimeMillis() - 4 * 24 * 3600 * 1000;
                for (File file : logfiles) {
                    if (file.lastModified() < oldestToKeep) {
                        file.delete();
                    }
                }
            }

            // Reschedules itself every twelve hours, so this runs for as long as the scheduler
            // keeps posting.
            scheduler.postDelayed(this, 12 * 3600 * 1000);
        }
    };
}
