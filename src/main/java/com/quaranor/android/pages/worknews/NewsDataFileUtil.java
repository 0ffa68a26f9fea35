/*
 * Manages the news feature's on-disk image cache and its article cache. Images are stored as
 * ".bin" files in a worknews cache folder, named by the MD5 of their URL, and each file's save
 * time is kept in the app cache DB under CACHE_IMAGE_URL_INFO. imageIsExist deletes a file older
 * than 90 days, and getByteFromCache reads a file back only if it survives that check. Article
 * JSON is stored as bytes in the cache DB under the MD5 of the article id. Each path lookup calls
 * checkSavePath first, which sets the shared static folder and creates it if needed.
 */
package com.quaranor.android.pages.worknews;

import android.text.TextUtils;

import com.cysanix.lib_v1.app.AppCoreInfo;
import com.cysanix.lib_v1.app.AppUtil;
import com.cysanix.lib_v1.data.DataItemDetail;
import com.cysanix.lib_v1.data.DataJsonResult;
import com.cysanix.lib_v1.data.digest.Md5;
import com.cysanix.lib_v1.data.parser.JsonDataParser;
import com.cysanix.lib_v1.db.DataAppCacheDB;
import com.cysanix.lib_v1.device.Storage;
import com.cysanix.lib_v1.fs.FSManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NewsDataFileUtil {

    /**
     * Recurses through directories and deletes only regular files, so the directory tree itself is
     * left in place. A missing root does nothing.
     */
    public static void deleteAllFiles(String root) {
        File files = new File(root);
        if (files.exists()) {
            if (files.isDirectory()) {
                File file[] = files.listFiles();
                for (File file1 : file) {
                    deleteAllFiles(file1.getPath());
                }
            } else {
                files.delete();
            }
        }
    }


    /**
     * 保存图片的路径
     *
     */
    private static File mNewsImageDataFiles;

    /**
     * 保存缓存图片文件
     *
     */
    public static boolean setImageCache(String filename, byte[] imagedata) {

        // Names starting with "http" are hashed with MD5, so the file name matches what
        // getByteFromCache looks up; any other name is used as given.
        boolean return_state = true;
        String _filename;
        if (filename.startsWith("http")) {
            _filename = Md5.md5(filename.getBytes());
        } else {
            _filename = filename;
        }

        String _filepath = getImagesSavePositonForName(_filename
                + IMAGE_EXPANDED_NAME).getPath();
        // Null or empty data returns false and writes nothing.
        if (imagedata != null && imagedata.length >= 1) {
            File _file = new File(_filepath);
            // An existing file is kept rather than overwritten, and the method still returns true
            // without refreshing that file's saved time.
            if (!_file.exists()) {
                FileOutputStream _fileoutputstream = null;
                try {
                    _fileoutputstream = new FileOutputStream(
                            _file);
                    _fileoutputstream.write(imagedata);
                    _fileoutputstream.flush();
                    _fileoutputstream.close();
                    if (_file.exists()) {
                        DataItemDetail info = new DataItemDetail();
                        // The save time is recorded only after the write and a passing exists()
                        // check; imageIsExist reads it back as milliseconds.
                        info.setStringValue("time",System.currentTimeMillis() + "");
                        AppCoreInfo.getCacheDB().saveItemCache("CACHE_IMAGE_URL_INFO",
                                _filename,info);
                    } else {
                        return_state = false;
                    }
                } catch (Throwable t) {
                    AppUtil.print(t);
                    return_state = false;
                } finally {
                    // The stream is closed again here so it is released on the failure path too.
                    FSManager.closeFileOutPutStream(_fileoutputstream);
                }
            }
        } else {
            return_state = false;
        }
        return return_state;

    }

    /**
     * 判断图片本地文件夹是否存在对应图片，若存在则返回true，否则返回false
     * 当图片在本地查找不到则返回false
     * 当图片存在，但同时当前时间与保存时间差距大于3个月(90天)时候，保存的图片文件删除，返回false
     * 否则返回true
     *
     * @param imageUrl 图片路径地址
     */
    public static boolean imageIsExist(String imageUrl) {
        // imageUrl is used directly as the file name here, so callers pass the already hashed
        // name, as getByteFromCache does.
        File file = getImagesSavePositonForName(imageUrl + IMAGE_EXPANDED_NAME);
        // 90 days in milliseconds: 1000 × 60 × 60 × 24 × 90 = 7,776,000,000.
        long gap = 1000L * 60 * 60 * 24 * 90; //90天
        DataItemDetail info = AppCoreInfo.getCacheDB().getItemCache("CACHE_IMAGE_URL_INFO",imageUrl);
        // Without a saved-time record the file never expires, and only its presence decides the
        // result.
        if (info != null) {
            long dStartTime = System.currentTimeMillis() - Long.parseLong(info.getString("time"));
            if (dStartTime > gap)
                file.delete();
        }

            return file.exists();

    }

    /**
     * 根据图片名称生成图片地址
     *
     * @param fileName 图片名称
     */
    public static String getImagePath(String fileName) {
        // An empty name maps to an empty path instead of a bare ".bin" file.
        if ("".equals(fileName))
            return "";
        else
            return getImagesSavePositonForName(fileName + IMAGE_EXPANDED_NAME).getPath();

    }

    /**
     * 根据url缓存文件，将文件流转为数组返回
     *
     * @param url 下载地址
     * @return
     */

    public static byte[] getByteFromCache(String url) {
        byte[] byteArray = null;
        // A null or empty URL returns null without touching the disk.
        if(url == null || url.length() < 1)
            return byteArray;

        String filename = Md5.md5(url.getBytes());
        // The expiry check in imageIsExist runs first, so an expired image is deleted and null is
        // returned.
        if (imageIsExist(filename)) {
            File file = new File(getImagePath(filename));
            byte[] b;
            int n;
            InputStream in = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                in = new FileInputStream(file);
                b = new byte[1024];
                // Copies in 1024-byte chunks. If a read fails part way, the error is logged and
                // the bytes read so far are returned.
                while ((n = in.read(b)) != -1)
                    out.write(b, 0, n);

            } catch (Throwable ex) {
                AppUtil.print(ex);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        AppUtil.print(e);
                    }
                }
            }
            byteArray = out.toByteArray();
        }
        return byteArray;
    }
    /**
     * 获得文件夹大小
     *
     * @param file File实例
     * @return long 单位为字节
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        // Sums file lengths recursively, and directories add nothing themselves. For example, a
        // folder with a 10-byte file and a subfolder holding a 5-byte file gives 15.
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + fileList[i].length();
            }
        }
        return size;
    }

    /**
     * 保存文章缓存内容
     * @param itemID 文章Id
     * @param detail_json 文章内容
     */
    public static void setArticleCache(String itemID,String detail_json) {
        DataAppCacheDB _db = AppCoreInfo.getCacheDB();
        final String cache_tag = Md5.md5(itemID.getBytes());
        // Stored as the raw bytes of the JSON string under the MD5 of the id, which
        // getArticleCache recomputes from the same id.
        _db.setBinValue("CACHE_NEWS_DETAIL", cache_tag, detail_json.getBytes());
    }


    /**
     * 获取文章缓存内容
     * @param itemID 文章Id
     * @return DataJsonResult
     */
    public static DataJsonResult getArticleCache(String itemID) {
        DataJsonResult result;
        DataAppCacheDB _db = AppCoreInfo.getCacheDB();
        final String cache_tag = Md5.md5(itemID.getBytes());
        // clearBinDataType runs before hasBinItem, so any entry it removes is reported as a miss.
        _db.clearBinDataType("CACHE_NEWS_DETAIL", cache_tag, 7776000);
        if (!_db.hasBinItem("CACHE_NEWS_DETAIL", cache_tag))
            return null;
        String _string = new String(_db
                .getBinValue("CACHE_NEWS_DETAIL", cache_tag));
        result = JsonDataParser.parserJSON(_string);
        // Content that does not parse as JSON also returns null, the same as a miss.
        if (result.getHasError())
            return null;
        return result;
    }

    /**
     * 判断应存放路径是否存在
     */
    public static void checkSavePath() {
        // The shared folder field is reassigned and the folder created on each call, so it is set
        // before any path is built from it.
        mNewsImageDataFiles = new File(Storage
                .getAppImageCacheDir("worknews"));
        createFloder();
    }

    /**
     * 创建存储路径
     */
    private static void createFloder() {
        if (!mNewsImageDataFiles.exists())
            mNewsImageDataFiles.mkdirs();
    }



    /**
     * 获取图片存储路径
     */
    public static File getImagesSavePositon() {
        checkSavePath();
        return mNewsImageDataFiles;
    }

    /**
     * 根据图片名称，获取存储路径的该名称的图片
     */
    public static File getImagesSavePositonForName(String fileName) {
        // Returns null for an empty name; callers in this class always append ".bin", so they
        // never receive null.
        if (TextUtils.isEmpty(fileName))
            return null;
        else {
            checkSavePath();
            return new File(mNewsImageDataFiles.getPath() + File.separator + fileName);
        }
    }
    /**
     * Suffix added to every cached image file name.
     */
    public static final String IMAGE_EXPANDED_NAME = ".bin";
}
