/*
 * Packs a file or folder into a zip archive with zip4j, and extracts an archive into a folder. A
 * non-empty password turns on AES-256 encryption. Zip and unZip run synchronously and return a
 * Boolean, catching only ZipException. rxZip and rxUnZip run them inside a Single on the
 * subscribing thread, so any other exception reaches the subscriber as onError.
 */
package com.rennolia.xwebview.util

import io.reactivex.Single
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.File

/**
 * 压缩解压文件
 */
object ZipUtil {

    fun rxZip(zipFilePath: String, zipFileName: String, password: String,pathOrFileName: String,isFolder:Boolean): Single<Boolean> {
        return Single.create<Boolean> {d ->
            try {
                d.onSuccess(Zip(zipFilePath,zipFileName,password,pathOrFileName,isFolder))

            }catch (e:Exception){
                d.onError(e)
            }

        }
    }

    /**
     * 异步解压zip文件
     * @param file zip文件
     * @param password 密码
     * @param path 保存解压后文件的文件夹路径
     */
    fun rxUnZip(file: File,password:String?,path:String): Single<Boolean> {
        return Single.create<Boolean> {d ->
            try {
                d.onSuccess(unZip(file,password,path))

            }catch (e:Exception){
                d.onError(e)
            }

        }
    }

    /**
     * 压缩文件或目录
     * @param zipFilePath 压缩文件路徑
     * @param zipFileName 压缩文件名
     * @param password 密码
     * @param pathOrFileName 目录或文件
     * @param isFolder 是否是目录
     * return 是否成功
     *
     */
    fun Zip(zipFilePath: String,zipFileName: String,password: String,pathOrFileName: String,isFolder:Boolean): Boolean {
        var isZipOk = false
        // 生成的压缩文件
        try{
            val path = File(zipFilePath,zipFileName)
            val zipFile = ZipFile(path)
            // An empty password gives a plain archive. Any other string is set on the ZipFile and
            // makes getZipParameters turn on encryption.
            val isEncrypt: Boolean = when{
                password.isNotEmpty() -> {
                    zipFile.setPassword(password.toCharArray())
                    true
                }
                else -> false
            }

            when{
                // With isFolder true, pathOrFileName must name a directory, and addFolder adds it
                // with its contents; otherwise the path is added as a single file.
                isFolder -> zipFile.addFolder(File(pathOrFileName), getZipParameters(isEncrypt))
                else -> zipFile.addFile(File(pathOrFileName),getZipParameters(isEncrypt))
            }
            zipFile.comment = "create by h5 app"  //设置注释
            // isZipOk becomes true only after both the entries and the comment were set without a
            // ZipException.
            isZipOk = true
        }catch (e:ZipException){
            e.printStackTrace()
        }
        return isZipOk
    }

    fun getZipParameters(needEncrypt: Boolean): ZipParameters{
        val parameters = ZipParameters()
        if (needEncrypt){
            parameters.isEncryptFiles = true
            parameters.encryptionMethod = EncryptionMethod.AES
            parameters.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
        }
        return parameters
    }

    /**
     * 解压文件
     * @param file zip文件
     * @param password 密码
     * @param path 保存解压后文件的文件夹路径
     */
    fun unZip(file: File,password: String?,path: String):Boolean{
        var isUnZipOk = false
        try {
            val zipFile = ZipFile(file)
            //判断压缩文件是否加密
            if (zipFile.isEncrypted && password != null && password.isNotEmpty()) {
                zipFile.setPassword(password.toCharArray())
            }
            //压缩文件进行解压
            zipFile.extractAll(path)
            //解压缩成功
            isUnZipOk = true

        }catch (e:ZipException){
            e.printStackTrace()
        }

        return isUnZipOk
    }

}
