/*
 * Downloads images one at a time into a cache directory and reports each result through a
 * callback. requestImage answers at once from the cache or appends to a queue. processNext copies
 * the queue head into the url, specialName and callback fields and opens the connection on a new
 * thread. errorHandler then reports failure or starts downloadTask, which writes the file and
 * signals resultHandler. Each handler reports, clears the fields, drops the queue head and calls
 * processNext.
 */
package com.baidu.appx.util;

import android.os.Handler;
import android.os.Message;

import com.baidu.appx.crypto.HashUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片下载管理器，采用单例模式，调用requestImage进行图片加载，下载后的图片会被缓存到cache目录下，再次调用相同url返回之前缓存的图片，
 * 并且可以调用{ @code removeCachedFiles }删除缓存图片
 */
public final class ImageDownloader {

    /**
     * 图片缓存路径
     */
    private static final String cacheDir = FileUtils.getCacheDirPath(AppInfo.getContext())
            + "/com.baidu.appx.images.downloads/";

    /**
     * Each entry maps KEY_URL, KEY_CALLBACK and KEY_SPECIAL_NAME. Index 0 is the active request
     * while busy is true, and it is removed only when that request finishes.
     */
    private ArrayList<HashMap<String, Object>> requestQueue;

    /**
     * 下载结果回调接口，调用requestImage后的结果放置在onResult，有错误存放在error里面，没有错误即为null
     */
    public interface ImageCallback {

        public void onResult(Error error, String url, String savedPath);
    }

    private String url = null;

    private ImageCallback callback;

    private String specialName = null;

    /**
     * Set by processNext when a request starts and cleared by a handler after reporting, so only
     * one request is active at a time.
     */
    private boolean busy = false;

    private ImageDownloader() {

    }

    private SkippingInputStream stream = null;

    /**
     * 获取ImageDownloader的单例
     * 
     * @return ImageDownloader实例
     */
    public static ImageDownloader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 删除缓存目录中文件名包含specialName的图片文件
     * 
     * @param specialName 特殊命名
     */
    public static void removeCachedFiles(String specialName) {
        // Deletes every file whose name contains specialName as a substring; a missing directory
        // lists as null and nothing is deleted.
        File cacheDirFile = new File(cacheDir);

        File files[] = cacheDirFile.listFiles();

        for (int i = 0; files != null && i < files.length; i++) {
            File f = files[i];
            if (f.getName().contains(specialName)) {
                f.delete();
            }
        }
    }

    /**
     * Builds the name from the optional specialName, then the hash of the url bytes, then the
     * suffix after the last dot of the final path segment, with the query and fragment removed.
     * For example, a url ending in /a/pic.png?x=1 reduces to pic.png and keeps .png; a segment
     * with no dot gets no suffix. The same inputs always give the same path, which is how
     * requestImage finds cached copies.
     */
    private static String buildCachePath(String url, String specialName) {
        String special = "";
        if (specialName != null && specialName.length() > 0) {
            special = specialName;
        }
        String hash = HashUtils.hash(url.getBytes());
        String suffix = "";
        String[] suffixPart = url.replaceAll("[?#].*", "").replaceAll(".*/", "").split("\\.");
        if (suffixPart.length >= 2) {
            suffix = "." + suffixPart[suffixPart.length - 1];
        }
        return cacheDir + special + hash + suffix;
    }

    private ArrayList<HashMap<String, Object>> getQueue() {
        if (requestQueue == null) {
            requestQueue = new ArrayList<HashMap<String, Object>>();
        }

        return requestQueue;
    }

    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {

            try {
                // mkdir creates only the last directory level, so the parent cache directory must
                // already exist.
                File cacheDirFile = new File(cacheDir);
                if (!cacheDirFile.exists()) {
                    cacheDirFile.mkdir();
                }

                String filePath = buildCachePath(url, specialName);
                System.out.println("!!!!!!!!!!!!! path = " + filePath);
                FileUtils.writeStreamToFile(filePath, stream);
                // A message with a null obj tells resultHandler that the download succeeded.
                resultHandler.sendMessage(resultHandler.obtainMessage());
            } catch (IOException e) {
                e.printStackTrace();
                // A partly written file is deleted so that a later requestImage does not treat it
                // as cached.
                new File(buildCachePath(url, specialName)).delete();
                Message message = new Message();
                message.obj = new Error("DownloadImageMng: IOException");
                errorHandler.sendMessage(message);
            }
        }
    };

    /**
     * Returns null for a malformed url or any status other than 200. Both timeouts are 5000 ms,
     * and connection errors propagate as IOException.
     */
    private static InputStream openUrlStream(String urlString) throws IOException {
        URL imgUrl;
        try {
            imgUrl = new URL(urlString);
        } catch (Exception e) {
            return null;
        }

        HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestMethod("GET");
        System.out.println("!!!!!!!!!!!!!!! url =" + imgUrl + " resonseCode = " + conn.getResponseCode());
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        } else {
            System.out.println("!!!!!!!!!!!!!!! connection fail");
            return null;
        }
    }

    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            // An Error in obj means failure, reported with a null path. Otherwise the path is
            // rebuilt from url and specialName, which still hold the finished request's values.
            if (msg.obj instanceof Error) {

                if (callback != null) {
                    callback.onResult((Error) msg.obj, url, null);
                }

                url = null;
                specialName = null;
                callback = null;
                busy = false;
                if (getQueue().size() > 0) {
                    getQueue().remove(0);
                }
                processNext();
            } else {
                String savePath = buildCachePath(url, specialName);

                if (callback != null) {
                    callback.onResult(null, url, savePath);
                }

                url = null;
                specialName = null;
                callback = null;
                busy = false;
                if (getQueue().size() > 0) {
                    getQueue().remove(0);
                }
                processNext();
            }
        }
    };

    private Runnable streamTask = new Runnable() {
        @Override
        public void run() {

            try {
                InputStream inputStream = openUrlStream(url);

                // The wrapped stream is handed to downloadTask through the shared stream field.
                stream = inputStream == null ? null : new SkippingInputStream(inputStream);

                // obj is an Error when no stream was obtained, and null when downloading should
                // continue.
                errorHandler.sendMessage(errorHandler.obtainMessage(0,
                        stream == null ? new Error("DownloadImageMng: no image stream") : null));
            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.obj = new Error("DownloadImageMng: getImageStream exception");
                errorHandler.sendMessage(message);
            }
        }
    };

    private Handler errorHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Error) {

                if (callback != null) {
                    callback.onResult((Error) msg.obj, url, null);
                }

                url = null;
                specialName = null;
                callback = null;
                busy = false;
                if (getQueue().size() > 0) {
                    getQueue().remove(0);
                }
                processNext();
            } else {
                // A null obj means the stream opened, so the file write runs on another thread.
                new Thread(downloadTask).start();
            }
        }
    };

    private void processNext() {
        // Does nothing while a request is active or the queue is empty.
        if (!busy && getQueue().size() > 0) {
            // 有下一个请求在等待
            HashMap<String, Object> nextRequest = getQueue().get(0);

            url = (String) nextRequest.get("KEY_URL");
            specialName = (String) nextRequest.get("KEY_SPECIAL_NAME");
            callback = (ImageCallback) nextRequest.get("KEY_CALLBACK");
            busy = true;
            new Thread(streamTask).start();
        }
    }

    /**
     * 根据url下载相对应的图片至cache目录下，调用后，下载完成即返回结果给ImageCallback函数
     * 
     * @param url 图片url
     * @param specialName 特殊名称，用于删除该类型的图片文件，为空则仅以url的哈希值作为文件名
     * @param callback 下载完成的回调函数
     */
    public void requestImage(String url, String specialName, ImageCallback callback) {

        // A null url is reported to the callback at once and never queued.
        if (url == null) {
            if (callback != null) {
                callback.onResult(new Error("DownloadImageMng: url cannot be empty!"), null, null);
            }
            return;
        }

        File targetFile = new File(buildCachePath(url, specialName));

        // A file already at the cache path is reported as success immediately on the calling
        // thread, with no network access.
        if (targetFile.exists()) {
            if (callback != null) {
                callback.onResult(null, url, buildCachePath(url, specialName));
            }
            return;
        }

        // 压入请求队列
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("KEY_URL", url);
        request.put("KEY_CALLBACK", callback);
        request.put("KEY_SPECIAL_NAME", specialName);

        getQueue().add(request);

        processNext();
    }

    /**
     * The holder class creates the single instance on the first call to getInstance.
     */
    private static final class InstanceHolder {

        static ImageDownloader instance = new ImageDownloader();
    }
}
