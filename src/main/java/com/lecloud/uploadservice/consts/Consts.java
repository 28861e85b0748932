/*
 * Constant tables for the upload service. ErrorCode holds integer error codes and ErrorMessage
 * holds user-facing Chinese error texts. Most message constants share a name with an ErrorCode
 * constant, which lets a code be paired with its text by name. Both are nested interfaces, so
 * every field is implicitly public, static and final and can be read directly, for example
 * Consts.ErrorCode.NO_AUTH.
 */
package com.lecloud.uploadservice.consts;

/**
 * 静态类，定义常量
 * 
 */
public class Consts {
    /**
     * Codes are the consecutive integers 0 to 18 with no repeats, so each value maps back to
     * exactly one constant.
     */
    public interface ErrorCode {
        /** 上传文件或目录不存在 */
        int SOURCE_FILE_NOT_FOUND = 0;
        /** 上传文件目录为空 */
        int EMPTY_SOURCE_DIR = 1;
        /** 创建压缩目录失败 */
        int CREATE_ZIP_DIR_FAILED = 2;
        /** 压缩文件不存在 */
        int ZIP_FILE_NOT_FOUND = 3;
        /** 压缩目录为空 */
        int EMPTY_ZIP_DIR = 4;
        /** 压缩文件失败 */
        int COMPRESS_ERROR = 5;

        /**
         * Shares its name with ErrorMessage.SERVER_ERROR, the server internal error text.
         */
        int SERVER_ERROR = 6;
        /** 未授权错误 */
        int NO_AUTH = 7;

        int OTHER_ERROR = 8;
        /** 未知错误 */
        int UNKNOWN_ERROR = 9;
        /** URL 协议或地址错误 */
        int MALFORMED_URL = 10;
        /** 没有指定上传文件或目录 */
        int NO_FILE_TO_UPLOAD = 11;
        /** 没有指定上传任务类型 */
        int TASK_CLASS_NOT_SPECIFIED = 12;
        /** 未初始化上传服务 */
        int UPLOAD_SERVICE_NOT_INIT = 13;
        /** 非法上传协议 */
        int UNKNOWN_PROTOCOL = 14;
        /** 上传路径为空 */
        int EMPTY_SOURCE_PATH = 15;
        /** 文件参数名为空 */
        int EMPTY_PARAMETER_NAME_FOR_FILE = 16;
        /** 网络不可用 */
        int NETWORK_UNAVAILABLE = 17;
        /** 上传过程中出错 */
        int UPLOAD_ERROR = 18;
    }

    /**
     * Texts are plain Chinese strings meant to be shown as given; they are not format patterns and
     * take no arguments.
     */
    public interface ErrorMessage {
        String SOURCE_FILE_NOT_FOUND = "上传文件或目录不存在";
        String EMPTY_SOURCE_DIR = "上传目录为空";
        String CREATE_ZIP_DIR_FAILED = "创建压缩文件目录失败";
        String ZIP_FILE_NOT_FOUND = "压缩文件不存在";
        String COMPRESS_ERROR = "压缩文件或目录时出错";
        String SERVER_ERROR = "服务器内部错误";
        String NO_FILE_TO_UPLOAD = "请至少指定一个上传文件或目录";
        String TASK_CLASS_NOT_SPECIFIED = "请指定上传任务类型";
        String UPLOAD_SERVICE_NOT_INIT = "未初始化上传服务";
        String UNKNOWN_PROTOCOL = "请使用http://或https://协议进行上传";
        String MALFORMED_URL = "非法的上传地址";
        String EMPTY_SOURCE_PATH = "上传路径为空";
        String EMPTY_PARAMETER_NAME_FOR_FILE = "文件上传参数为空";
        String NETWORK_UNAVAILABLE = "网络不可用";
        String UPLOAD_ERROR = "上传出错";
        String SOURCE_FILE_ACCESS_FAILED = "无法访问上传文件或目录";
    }

}
