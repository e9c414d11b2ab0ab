package com.yymobile.core.resources;

/** Stand-in for the host's resource downloader: serves URLs from a local folder, no network. */

import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the host's resource downloader. No network: a URL is served from the local folder
 * set with {@link #setLocalFolder(File)}, by the URL's file name (last path segment). Requests run
 * synchronously on the calling thread.
 */
public final class YYResourcesManagerImpl {

    private static final String TAG = "YYResourcesManagerImpl";

    private static volatile File localFolder;
    private static final List<String> requestedUrls = new ArrayList<>();

    private YYResourcesManagerImpl() {
    }

    /** The folder URLs are served from; null serves nothing. */
    public static void setLocalFolder(File folder) {
        localFolder = folder;
    }

    /** Every URL passed to request, in call order. */
    public static List<String> getRequestedUrls() {
        synchronized (requestedUrls) {
            return Collections.unmodifiableList(new ArrayList<>(requestedUrls));
        }
    }

    /**
     * Serves {@code url}: if the local file is found, {@code onDownloadSuccess(file)}; then, for a
     * .zip, it is unpacked into a folder beside it named after the zip (without ".zip") and
     * {@code onUnzipSuccess(folder)} follows. If the file is missing or cannot be unpacked,
     * {@code onLoadFailed}. The two flags of the host's call are accepted and not used.
     */
    public static Feature request(String url, OnLoadResourcesListener listener, boolean flag1, boolean flag2) {
        synchronized (requestedUrls) {
            requestedUrls.add(url);
        }
        Request request = new Request();
        File file = findLocalFile(url);
        if (file == null) {
            MLog.warn(TAG, "request: no local file for %s", url);
            request.fail(listener, url, new FileNotFoundException("no local file for " + url));
            return request;
        }
        request.downloaded(listener, file);
        if (file.getName().toLowerCase().endsWith(".zip")) {
            try {
                File folder = unzip(file);
                request.unzipped(listener, folder);
            } catch (IOException e) {
                MLog.error(TAG, "request: unzip failed for %s", file, e);
                request.fail(listener, url, e);
            }
        }
        return request;
    }

    private static File findLocalFile(String url) {
        File folder = localFolder;
        if (folder == null || url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            return null;
        }
        File file = new File(folder, name);
        return file.isFile() ? file : null;
    }

    private static File unzip(File zip) throws IOException {
        String name = zip.getName();
        File folder = new File(zip.getParentFile(), name.substring(0, name.length() - ".zip".length()));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, buffer);
                }
            }
        }
        return folder;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** The handle returned by request; once cancelled it makes no further callbacks. */
    private static final class Request implements Feature {
        private volatile boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        void downloaded(OnLoadResourcesListener listener, File file) {
            if (!cancelled && listener != null) {
                listener.onDownloadSuccess(file);
            }
        }

        void unzipped(OnLoadResourcesListener listener, File folder) {
            if (!cancelled && listener != null) {
                listener.onUnzipSuccess(folder);
            }
        }

        void fail(OnLoadResourcesListener listener, String url, Exception reason) {
            if (!cancelled && listener != null) {
                listener.onLoadFailed(url, reason);
            }
        }
    }
}
