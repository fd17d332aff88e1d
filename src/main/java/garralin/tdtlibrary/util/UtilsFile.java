package garralin.tdtlibrary.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class UtilsFile {
    public static File createFile(String path) {

        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            boolean fileflag = false;
            try {
                fileflag = file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (!fileflag) {// 创建不成功
                String folderPath = path;
                int index = folderPath.lastIndexOf('/');
                if (index > 0) {
                    folderPath = folderPath.substring(0, index);
                }
                File folder = new File(folderPath);
                folder.mkdirs();
                if (!file.createNewFile()) {
                    return null;
                }

            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean createFolder(String strFolder) {
        if (strFolder == null || strFolder.length() == 0) {
            return false;
        }
        File folder = new File(strFolder);
        if (!folder.exists() || !folder.isDirectory()) { // 判断目录是否存在
            boolean mkdirs = folder.mkdirs();// 创建目录
            if (!mkdirs) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    public static void deleteFile(String strFile) {
        File file = new File(strFile);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteFiles(String strFolder) {
        File file = new File(strFolder);
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] fileslist = file.listFiles();
        for (int i = 0; i < fileslist.length; i++) {
            if (fileslist[i].isDirectory()) {
                File[] filesinFile = fileslist[i].listFiles();
                for (int j = 0; j < filesinFile.length; j++) {
                    deleteFiles(filesinFile[j].getPath());
                    filesinFile[j].delete();
                }
            }

            fileslist[i].delete();
        }
    }

    public static String getFileSize(long size) {
        if (size < 1024l) {
            return String.format(Locale.getDefault(), "%1$d", size) + "B";
        } else if (size < 1024l * 1024l) {
            return String.format(Locale.getDefault(), "%1$.1f", (float) size / 1024l) + "KB";
        } else if (size < 1024l * 1024l * 1024l) {
            return String.format(Locale.getDefault(), "%1$.1f", (float) size / 1024l / 1024l)
                    + "MB";
        } else {
            return String.format(Locale.getDefault(), "%1$.1f", (float) size / 1024l / 1024l / 1024l)
                    + "GB";
        }
    }

    public static boolean isExists(String strPath) {
        if (strPath == null || strPath.length() == 0) {
            return false;
        }
        File file = new File(strPath);
        return file.exists();
    }

    public static String readFile(String strFile) {
        File file = new File(strFile);
        if (!file.exists()) {
            return null;
        }
        if (file.isDirectory()) {
            return null;
        }
        String strRet = "";
        String TextLine;
        try {
            InputStream instream = new FileInputStream(file);
            BufferedReader breader = new BufferedReader(
                    new InputStreamReader(instream, "GBK"));

            while ((TextLine = breader.readLine()) != null) {
                strRet += TextLine;
            }
            breader.close();
            instream.close();
            return strRet;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    public static boolean writeToFile(String strFile, InputStream inputStream) {

        try {
            File file = createFile(strFile);
            if (file == null) {
                return false;
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                int ch = 0;
                byte[] buffer = new byte[1024];

                while ((ch = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, ch);
                }
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean writeToFile(String strFile, String content) {

        try {
            File file = createFile(strFile);
            if (file == null) {
                return false;
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
