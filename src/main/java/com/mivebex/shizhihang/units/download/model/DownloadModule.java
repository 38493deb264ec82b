package com.mivebex.shizhihang.units.download.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mivebex.shizhihang.Config;
import com.mivebex.shizhihang.model.ProductSourceBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The video downloads: each task fetches its source's file over HTTP into Config.VIDEO_DOWNLOAD_PATH/<no>/ on a
 * thread of its own and tells the registered listeners of its progress on the main thread. A stopped task keeps
 * its bytes and resumes from them (HTTP Range); a removed one loses its file.
 */
public class DownloadModule {
    private static DownloadModule instance;

    /**
     * Download threads never touch these lists; they reach listeners only through changed, on the
     * main thread.
     */
    private final List<Task> tasks = new ArrayList<>();
    private final List<OnTaskListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadModule getInstance() {
        if (instance == null) instance = new DownloadModule();
        return instance;
    }

    /**
     * Adds the download of a video source and starts it; a source already added is left as it is.
     */
    public void start(ProductSourceBean source) {
        // Keyed by source no: starting the same no again does nothing, even with another url or
        // when its task is stopped.
        if (getTask(source.no) != null) return;
        Task task = new Task();
        task.no = source.no;
        task.name = source.name;
        task.url = source.url;
        // One directory per no, with the file named after the url's last path segment: no 12 and a
        // url ending in /v/a.mp4 give VIDEO_DOWNLOAD_PATH + "12/a.mp4".
        task.file = new File(Config.VIDEO_DOWNLOAD_PATH + source.no, Uri.parse(source.url).getLastPathSegment());
        tasks.add(task);
        resume(task);
    }

    /**
     * The task of a source, or null when it was never added.
     */
    public Task getTask(String no) {
        for (Task task : tasks) {
            if (task.no.equals(no)) return task;
        }
        return null;
    }

    public List<Task> getAllNotCompleteTask() {
        List<Task> list = new ArrayList<>();
        for (Task task : tasks) {
            if (task.state != Task.STATE_COMPLETE) list.add(task);
        }
        return list;
    }

    public void stopAllTask() {
        for (Task task : getAllNotCompleteTask()) {
            synchronized (task) {
                // A bumped run makes the thread leave before its next write and without setting
                // state; the bytes so far stay for resume.
                task.run++;
                task.state = Task.STATE_STOP;
            }
            changed(task);
        }
    }

    public void resumeAllTask() {
        for (Task task : getAllNotCompleteTask()) {
            // Only stopped tasks restart; resume on a running one would bump run and start a
            // second thread.
            if (task.state == Task.STATE_STOP) resume(task);
        }
    }

    /**
     * Removes every task and deletes what it fetched.
     */
    public void removeAllTask() {
        for (Task task : tasks) {
            synchronized (task) {
                // Bumped under the lock before deleting, so the thread writes nothing more.
                // Listeners are not told.
                task.run++;
                task.file.delete();
                // File.delete leaves a directory that is not empty.
                task.file.getParentFile().delete();
            }
        }
        tasks.clear();
    }

    public void register(OnTaskListener listener) {
        // A listener added twice is told twice and needs two unRegister calls.
        listeners.add(listener);
    }

    public void unRegister(OnTaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * No page hears of the tasks any more; they go on.
     */
    public void ariaUnRegister() {
        listeners.clear();
    }

    private void resume(Task task) {
        int run;
        synchronized (task) {
            // The thread gets this run; any later stop, removal or resume makes it stale and ends
            // that thread.
            run = ++task.run;
            task.state = Task.STATE_RUNNING;
        }
        changed(task);
        new Thread(() -> download(task, run)).start();
    }

    /**
     * Fetches the rest of the task's file while the task is on this run.
     */
    private void download(Task task, int run) {
        int state = Task.STATE_COMPLETE;
        try {
            // The bytes on disk are the resume offset; File.length gives 0 when there is no file
            // yet.
            long done = task.file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
            // 206: the server sends the rest; 200: the whole file again
            boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            task.current = append ? done : 0;
            // Resuming at 1000 bytes with a 206 of 4000 gives total 5000. With no length from the
            // server (-1), total is one below current.
            task.total = task.current + connection.getContentLengthLong();
            task.file.getParentFile().mkdirs();
            // On a 200 the file is truncated and written again from the start.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(task.file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    synchronized (task) {
                        // Returning here skips the state update below: the stop or the newer run
                        // owns the state.
                        if (task.run != run) return;
                        out.write(buffer, 0, n);
                        task.current += n;
                    }
                    changed(task);
                }
            }
        } catch (IOException e) {
            // Any I/O failure leaves the task stopped with its bytes kept, for resumeAllTask.
            state = Task.STATE_STOP;
        }
        synchronized (task) {
            if (task.run != run) return;
            task.state = state;
        }
        changed(task);
    }

    private void changed(Task task) {
        handler.post(() -> {
            // Copied, so a listener may unregister while being told.
            for (OnTaskListener listener : new ArrayList<>(listeners)) listener.onTaskChanged(task);
        });
    }

    /**
     * The download of one video source.
     */
    public static class Task {
        public static final int STATE_STOP = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_COMPLETE = 2;

        public String no;
        public String name;
        public String url;
        public File file;
        /** bytes fetched, and of the whole file */
        public volatile long current, total;
        public volatile int state;
        /** which start of the task its thread belongs to: a stop or a removal ends the thread */
        int run;
    }

    /**
     * Called on the main thread, once per chunk written and on every state change.
     */
    public interface OnTaskListener {
        void onTaskChanged(Task task);
    }
}
