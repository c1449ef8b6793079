/*
 * File helpers for app storage. A small text store keeps messages by key, both in files under
 * external storage and in a static in-memory map. Other methods read whole files or streams as
 * bytes, create files and directories, and delete recursively. saveComMessage writes the file and
 * then updates the map, while getComMessage reads the map first and falls back to the file,
 * filling the map on a hit. Errors are printed and swallowed, so callers get empty or partial
 * results rather than exceptions.
 */
package com.talriza.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileUtil {

    /**应用全局持久化目录**/
    public static String folder = "/data/data/com.talriza/talriza";
    /**
     * Messages go in the "message" subfolder of this path, one file per key, named key.test.
     */
    private static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/talriza/commonMessage/";
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/";

    /**
     * A key found here is returned by getComMessage without reading its file again.
     */
    private static Map<String,String> commMessage=new HashMap<String,String>();

    private static File createNewFile(String filepath){
        File file = new File(filepath);
        // The old file is removed first, so the write starts from an empty file.
        if(file.exists())
            file.delete();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void saveComMessage(String key,String message){
        String filepath = PATH+"message";
        File dir = new File(filepath);
        if(!dir.exists()){
            boolean b = dir.mkdirs();
            Log.d("FileUtil",b+"");
        }
        File file = createNewFile(filepath+"/"+key+".test");
        FileWriter fw = null;
        try{
            fw = new FileWriter(file);
            fw.write(message);
            fw.close();
            // The map is updated only after a successful write, so a failed write leaves the
            // previously cached value.
            commMessage.put(key,message);
        }catch (IOException e){
            e.printStackTrace();
        }finally{
            close(fw);
        }

    }

    public static String getComMessage(String key){
        String result=commMessage.get(key);
        if(result==null){
            String filepath = PATH+"message"+"/"+key+".test";
            File file = new File(filepath);
            if(!file.exists()){
                // A missing file gives "" without caching it, so a file written later is still
                // read on the next call.
                result="";
            }else{
                FileReader fr = null;
                StringBuffer sb = new StringBuffer();
                try {
                    fr = new FileReader(new File(filepath));
                    BufferedReader br = new BufferedReader(fr);
                    String s;
                    // readLine drops line breaks, so stored "a\nb" comes back as "ab".
                    while ((s = br.readLine()) != null) {
                        sb.append(s);
                    }
                    fr.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    close(fr);
                }
                // If reading fails part way, the text read so far is still returned and cached.
                result=sb.toString();
                commMessage.put(key,result);
            }
        }
        return result;
    }

    public static void close(Closeable closeable){
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取一个文件的二进制文件
     */
    public static byte[] getFileBytes(String path) {
        byte[] buffer = null;
        File file = new File(path);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        FileInputStream inputStream = null;
        byte[] buffers = new byte[1024 * 10];

        try {
            if (file.isFile() && file.exists()) {
                inputStream = new FileInputStream(file);
                outputStream = new ByteArrayOutputStream();
                int len = 0;

                while ((len = inputStream.read(buffers)) != -1) {
                    outputStream.write(buffers, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(inputStream);
        }
        // A path that is not a file gives an empty array. A read error part way gives the bytes
        // read before it.
        buffer = outputStream.toByteArray();
        return buffer;
    }
    /**
     * 读取输入流的全部字节
     */
    public static byte[] getFileBytes(InputStream is) {
        byte[] buffer = null;
        ByteArrayOutputStream outputStream = null;
        byte[] buffers = new byte[1024 * 10];

        try {
            outputStream = new ByteArrayOutputStream();
            int len = 0;
            // Reads to end of stream. The stream belongs to the caller and is not closed here.
            while ((len = is.read(buffers)) != -1) {
                outputStream.write(buffers, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        buffer = outputStream.toByteArray();
        return buffer;
    }

    /**
     * 创建目录
     *
     * @param fileDir
     *            目录路径
     * @return File对象，创建失败时为 null
     */
    public static File mkdirBluetooth(String fileDir) {
        File file = null;
        try {
            file = new File(fileDir);
            // An existing path is returned unchanged. Null means mkdirs failed or threw.
            if (!file.exists())
                if (!file.mkdirs()) {
                    file = null;
                }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * 创建一个文件
     */
    public static File creatSDFile(String fileName) {
        File file = new File(SDPATH + fileName);

        try {
            // An existing file is left as it is, and the File is returned whether or not creation
            // succeeded.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;

    }

    /**
     * 创建一个目录
     */
    public static File creatSDDir(String dirName) {
        File dir = new File(SDPATH + dirName);
        // mkdir creates only the last level, so the parent must already exist. The result is not
        // checked.
        dir.mkdir();
        return dir;
    }

    /**
     * 删除文件or目录
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // Children go first because File.delete removes only empty directories.
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Removes the now empty directory. For a plain file this second delete finds nothing
            // left to remove.
            file.delete();
        }
    }
}
