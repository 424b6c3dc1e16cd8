package com.talriro.jupiter.bean;

/**
 * The file of a file message: kept as the message's localText, filled in by the upload.
 */
public class FileContentBean {
    public String filePath;
    /**
     * Same name as FileUploadResponseBean.Data.kanoFileId, where the upload's answer carries it.
     */
    public String kanoFileId;
    public String fileUrl;
    public int chatType;
    public int fileType;
}
