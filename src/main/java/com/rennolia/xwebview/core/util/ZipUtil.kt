package com.rennolia.xwebview.core.util

import io.reactivex.Single
import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod

object ZipUtil {
    /**
     * 解压文件-RXJava
     * param file 压缩文件
     * param password 密码
     * param path 解压路径
     * return 是否成功
     * */
    fun rxUnZip(file: File, password: String?, path: String): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {
                // A ZipException is caught inside unZip and emitted as false; only other
                // exceptions reach onError.
                emitter.onSuccess(unZip(file, password, path))
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * 解压文件
     * param file 压缩文件
     * param password 密码
     * param path 解压路径
     * return 是否成功
     * */
    fun unZip(file: File, password: String?, path: String): Boolean {
        var result = false
        try {
            val zipFile = ZipFile(file)
            //是否加密
            if (zipFile.isEncrypted) {
                //加密时 密码存在 设置文件密码
                if (password != null && password.length > 0) {
                    zipFile.setPassword(password.toCharArray())
                }
            }
            zipFile.extractAll(path)
            result = true
        } catch (exception: ZipException) {
            // Only ZipException is caught here; any other exception propagates to the caller.
            exception.printStackTrace()
        }
        return result
    }

    /**
     * 压缩文件-RXJava
     * param zipFilePath 压缩文件所在目录
     * param zipFileName 压缩文件名称
     * param password 密码 为空不加密
     * param pathOrFileName 待压缩的文件路径或目录路径
     * param isFolder 是否压缩目录
     * return 是否成功
     * */
    fun rxZip(zipFilePath: String, zipFileName: String, password: String, pathOrFileName: String, isFolder: Boolean): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            try {
                emitter.onSuccess(Zip(zipFilePath, zipFileName, password, pathOrFileName, isFolder))
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * 压缩文件
     * param zipFilePath 压缩文件所在目录
     * param zipFileName 压缩文件名称
     * param password 密码 为空不加密
     * param pathOrFileName 待压缩的文件路径或目录路径
     * param isFolder 是否压缩目录
     * return 是否成功
     * */
    fun Zip(zipFilePath: String, zipFileName: String, password: String, pathOrFileName: String, isFolder: Boolean): Boolean {
        var result = false
        try {
            // If an archive already exists at this path, entries are added to it; otherwise zip4j
            // creates it when the first entry is added.
            val zipFile = ZipFile(File(zipFilePath, zipFileName))
            //压缩文件夹 压缩文件
            var isEncrypt = false
            if (password.length > 0) {
                isEncrypt = true
                // The password is set on the ZipFile before adding, because getZipParameters only
                // marks entries as encrypted and carries no password.
                zipFile.setPassword(password.toCharArray())
            }
            if (isFolder) {
                zipFile.addFolder(File(pathOrFileName), getZipParameters(isEncrypt))
            } else {
                zipFile.addFile(File(pathOrFileName), getZipParameters(isEncrypt))
            }
            // The comment is set after adding, once the archive file exists on disk.
            zipFile.setComment("create by h5 app")
            result = true
        } catch (exception: ZipException) {
            exception.printStackTrace()
        }
        return result
    }

    //获取压缩参数，需要时设置加密
    fun getZipParameters(needEncrypt: Boolean): ZipParameters {
        val zipParameters = ZipParameters()
        // Without encryption the default parameters are used, so entries are stored unencrypted.
        if (needEncrypt) {
            //是否加密
            zipParameters.setEncryptFiles(true)
            //加密时加密方式
            zipParameters.setEncryptionMethod(EncryptionMethod.AES)
            //密钥强度
            zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256)
        }
        return zipParameters
    }
}
