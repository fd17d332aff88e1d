package com.garralin.cloudquery_leader.configtask.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 读取文本文件的全部内容(UTF-8)。
 */
public class FileContentUtil {

    private FileContentUtil() {
    }

    public static String readContent(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
